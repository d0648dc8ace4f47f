package ro.prinezo.integrations.erp.soft1.nextitsol.vatra.dto.request.expenses;

import lombok.Builder;

/**
 * Cash line of a supplier payment.
 */
@Builder(setterPrefix = "set")
public class ExpenseLineItem {
	String COMMENTS;
	String COMMENTS2;
	/**
	 * Two decimals as text, e.g. 45.555 is sent as "45.56".
	 */
	String LINEVAL;
	String TRDR;
}
