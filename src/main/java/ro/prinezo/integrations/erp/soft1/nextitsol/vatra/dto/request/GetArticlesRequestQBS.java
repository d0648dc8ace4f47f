package ro.prinezo.integrations.erp.soft1.nextitsol.vatra.dto.request;

import lombok.Builder;

/**
 * Reads the ERP's ARTICLES list; SqlName tells the server which list is asked for.
 */
@Builder(setterPrefix = "set")
public class GetArticlesRequestQBS {
	/**
	 * Gson writes final instance fields, so service and SqlName are sent. Field names are the JSON
	 * keys and keep their spelling.
	 */
	final String service = "SqlData";
	final String SqlName = "ARTICLES";
	String appId;
	String clientID;
}
