/*
 * One order line; equal articles in one document are merged, with their quantities and discounts
 * added.
 */
package ro.prinezo.integrations.erp.api.domain;

import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
public class Sale {
	Article article;
	double qty;
	double price;
	double discountValue;
	String localWarehouse;
}
