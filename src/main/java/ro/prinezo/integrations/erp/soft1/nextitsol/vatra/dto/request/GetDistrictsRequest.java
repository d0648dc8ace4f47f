package ro.prinezo.integrations.erp.soft1.nextitsol.vatra.dto.request;

import lombok.Builder;

/**
 * Reads the ERP's DISTRICTS list; SqlName tells the server which list is asked for.
 */
@Builder(setterPrefix = "set")
public class GetDistrictsRequest {
	/**
	 * Field names are the JSON keys the server reads, so their spelling and case stay as they are.
	 */
	final String service = "SqlData";
	final String SqlName = "DISTRICTS";
	String appId;
	String clientID;
}
