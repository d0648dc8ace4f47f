/*
 * Header fields of one customer payment, all as text.
 */
package ro.prinezo.integrations.erp.soft1.nextitsol.vatra.dto.request.monetary;

import lombok.Builder;

/**
 * Header of a customer payment.
 */
@Builder(setterPrefix = "set")
public class MonetaryDoc {
	String series;
	String branch;
	String trdr;
	/**
	 * In the tests this is the day's last moment, 2026-12-11T23:59:59.999.
	 */
	String trndate;
	String socurrency;
}
