/*
 * One payment of an order; payments are summed per paymentType into ERP lines.
 */
package ro.prinezo.integrations.erp.api.domain;

import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
public class Payment {
	String paymentType;
	double value;
}
