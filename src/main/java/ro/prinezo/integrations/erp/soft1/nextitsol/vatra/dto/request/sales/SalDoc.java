package ro.prinezo.integrations.erp.soft1.nextitsol.vatra.dto.request.sales;

import lombok.Builder;

/**
 * Header of a sale or consumption document.
 */
@Builder(setterPrefix = "set")
public class SalDoc {
	String SERIES;
	String TRNDATE;
	/**
	 * The day and OrderType short code, plus the TRDR for a mapped customer, e.g.
	 * "<day>_BFC_1501".
	 */
	String FINCODE;
	String COMMENTS;
	String TRDR;
	int GSISQTY;
}
