/*
 * All fields are sent as text, the date included.
 */
package ro.prinezo.integrations.erp.soft1.nextitsol.vatra.dto.request.expenses;

import lombok.Builder;

/**
 * Header of a supplier payment.
 */
@Builder(setterPrefix = "set")
public class CfnsupDoc {
	String SERIES;
	String TRDR;
	String SOCASH;
	/**
	 * Date only, for example 2026-12-11 for an expense at 2026-12-11 10:00:00.
	 */
	String TRNDATE;
	String BRANCH;
}
