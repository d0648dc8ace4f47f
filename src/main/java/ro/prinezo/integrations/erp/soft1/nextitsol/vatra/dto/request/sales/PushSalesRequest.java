package ro.prinezo.integrations.erp.soft1.nextitsol.vatra.dto.request.sales;

import lombok.Builder;

/**
 * Writes one sale or consumption document of the given object type.
 */
@Builder(setterPrefix = "set")
public class PushSalesRequest {
	final String service = "setData";
	String APPID;
	/**
	 * SALDOC or ITEDOC; must match the SaleData list that holds the header.
	 */
	SaleObjectType OBJECT;
	String CLIENTID;
	SaleData DATA;
}
