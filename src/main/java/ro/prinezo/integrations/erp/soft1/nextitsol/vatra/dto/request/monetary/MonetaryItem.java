package ro.prinezo.integrations.erp.soft1.nextitsol.vatra.dto.request.monetary;

import lombok.Builder;
import lombok.Setter;

/**
 * One line of a customer payment: the value paid to the partner of a payment kind.
 */
@Builder(setterPrefix = "set")
public class MonetaryItem {
	String trdr;
	Double lineval;
	String socurrency;
	@Setter
	String creditCards;
}
