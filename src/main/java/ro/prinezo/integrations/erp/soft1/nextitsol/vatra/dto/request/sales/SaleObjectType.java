package ro.prinezo.integrations.erp.soft1.nextitsol.vatra.dto.request.sales;

/**
 * SALDOC is a sale document, ITEDOC a consumption document.
 */
public enum SaleObjectType {
	/**
	 * The constant's name is sent as the request's OBJECT.
	 */
	SALDOC,
	ITEDOC
}
