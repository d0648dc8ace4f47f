package ro.prinezo.integrations.erp.soft1.nextitsol.vatra.dto.request.monetary;

import lombok.Builder;

/**
 * Writes one customer payment; OBJECT tells the server what is written.
 */
@Builder(setterPrefix = "set")
public class PushMonetaryRequest {
	final String service = "setData";
	final String OBJECT = "CFNCUSDOC";
	String appId;
	/**
	 * Spelled clientId, as this request sends it.
	 */
	String clientId;
	MonetaryData data;
}
