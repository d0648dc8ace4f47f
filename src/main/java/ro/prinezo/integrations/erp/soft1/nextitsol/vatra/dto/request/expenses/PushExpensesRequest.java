package ro.prinezo.integrations.erp.soft1.nextitsol.vatra.dto.request.expenses;

import lombok.Builder;

/**
 * Writes one supplier payment; OBJECT tells the server what is written.
 */
@Builder(setterPrefix = "set")
public class PushExpensesRequest {
	final String service = "setData";
	final String OBJECT = "CFNSUPDOC";
	String appId;
	String clientID;
	/**
	 * Holds one header and its cash lines; each expense is sent in its own request.
	 */
	PushExpensesData DATA;
}
