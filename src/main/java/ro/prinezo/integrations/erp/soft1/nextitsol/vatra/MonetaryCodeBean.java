/*
 * Pairs a payment type with a trdr string; Lombok generates accessors, toString, both constructors
 * and a builder whose methods start with set.
 */
package ro.prinezo.integrations.erp.soft1.nextitsol.vatra;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Builder(setterPrefix = "set")
@Getter
@Setter
@ToString
@NoArgsConstructor
@AllArgsConstructor
public class MonetaryCodeBean {
	
	Soft1PaymentTypeEnum soft1PaymentType;
	String trdr;
	
}
