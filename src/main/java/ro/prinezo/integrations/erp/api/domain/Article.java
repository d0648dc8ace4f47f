/*
 * Carries one article between the ERP and the host; an article made by the builder starts with an
 * empty, insertion-ordered tierPrices map rather than null.
 */
package ro.prinezo.integrations.erp.api.domain;

import java.util.LinkedHashMap;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * The host's article. tierPrices holds one price per price tag name.
 */
@Builder(setterPrefix = "set")
@Getter
@ToString
@NoArgsConstructor
@AllArgsConstructor
public class Article {
	/**
	 * The tests put the ERP MTRL here, and it comes out as a line's MTRL.
	 */
	String externalCode;
	String bothPartySharedCode;
	String productName;
	String unitName;
	int tvaPercent;
	Double referencePrice;
	String eanBarcode;
	@Builder.Default
	Map<String, ArticlePriceQtyBean> tierPrices = new LinkedHashMap<>();
}
