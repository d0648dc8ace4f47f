package ro.prinezo.integrations.erp.api.domain;

/**
 * The short code goes into the FINCODE of the ERP document.
 */
public enum OrderType {
	CIF_FISCAL_RECEIPT("BFC"),
	PLAIN_FISCAL_RECEIPT("BF"),
	INVOICE_FISCAL_RECEIPT("FBF"),
	CONSUMPTION("CONS");

	private final String shortCode;

	OrderType(String shortCode) {
		// FINCODE is the day, then this code, e.g. "<day>_BF", plus "_" and the TRDR for a mapped
		// customer.
		this.shortCode = shortCode;
	}

	public String getShortCode() {
		return shortCode;
	}
}
