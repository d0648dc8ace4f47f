package ro.prinezo.integrations.erp.soft1.nextitsol.vatra.dto.request;

import lombok.Builder;
import lombok.ToString;

/**
 * Opens a session for one company, branch and module of the logged-in user.
 */
@Builder(setterPrefix = "set")
@ToString
public class SessionInitRequest {
	String service;
	String clientID;
	/**
	 * Upper-case names are the JSON keys and must keep their case.
	 */
	String COMPANY;
	String BRANCH;
	String MODULE;
	String REFID;
	String USERID;
}
