/*
 * Wraps one tier price; as a Double it can be null.
 */
package ro.prinezo.integrations.erp.api.domain;

import lombok.Builder;
import lombok.ToString;

@Builder(setterPrefix = "set")
@ToString
public class ArticlePriceQtyBean {
	Double price;
}
