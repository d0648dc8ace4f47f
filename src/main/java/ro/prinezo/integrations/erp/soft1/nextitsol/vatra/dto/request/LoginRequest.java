/*
 * Login body; the caller sets the service name alongside the credentials.
 */
package ro.prinezo.integrations.erp.soft1.nextitsol.vatra.dto.request;

import lombok.Builder;

@Builder(setterPrefix = "set")
public class LoginRequest {
	String service;
	String username;
	String password;
	String appId;
}
