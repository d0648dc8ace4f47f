/*
 * Groups three serie strings for generic clients, one for each fiscal receipt case: receipt only,
 * receipt with CUI, and receipt with invoice. Each field can only be read here, through its
 * getter; none is set in this class.
 */
package ro.prinezo.integrations.erp.soft1.nextitsol.vatra;

public class SeriesPerRevenueCode {

	String genericClientFiscalReceiptOnlySerie;
	String genericClientFiscalReceiptWithCuiSerie;
	String genericClientFiscalReceiptWithInvoiceSerie;
	
	public String getGenericClientFiscalReceiptOnlySerie() {
		return genericClientFiscalReceiptOnlySerie;
	}
	
	public String getGenericClientFiscalReceiptWithCuiSerie() {
		return genericClientFiscalReceiptWithCuiSerie;
	}
	
	public String getGenericClientFiscalReceiptWithInvoiceSerie() {
		return genericClientFiscalReceiptWithInvoiceSerie;
	}

}
