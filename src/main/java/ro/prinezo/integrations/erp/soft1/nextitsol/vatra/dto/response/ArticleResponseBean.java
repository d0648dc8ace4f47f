package ro.prinezo.integrations.erp.soft1.nextitsol.vatra.dto.response;

import java.util.LinkedHashMap;
import java.util.Map;

import lombok.Getter;
import lombok.ToString;

/**
 * One ERP article. The reference price is the row's PRICER, the EAN barcode its CODE1.
 */
@Getter
@ToString
public class ArticleResponseBean {
	String MTRL;
	String CODE;
	String NAME;
	String VAT;
	String MTRUNIT1;
	Double referencePrice;
	String eanBarcode;
	/**
	 * price tag name -> price, null where the row holds none for that tag
	 */
	Map<String, Double> tierPrices = new LinkedHashMap<>();

	/**
	 * priceTagsPerBranch maps each price tag name to the row field that holds its price, e.g.
	 * {"POS4": "PRICE01"} reads the POS4 tier price from the row's PRICE01.
	 */
	public static ArticleResponseBean fromMap(Map<String, String> row, Map<String, String> priceTagsPerBranch) {
		ArticleResponseBean bean = new ArticleResponseBean();
		bean.MTRL = row.get("MTRL");
		bean.CODE = row.get("CODE");
		bean.NAME = row.get("NAME");
		bean.VAT = row.get("VAT");
		bean.MTRUNIT1 = row.get("MTRUNIT1");
		bean.referencePrice = toDouble(row.get("PRICER"));
		bean.eanBarcode = row.get("CODE1");
		// With no price tags the map stays empty.
		if (priceTagsPerBranch != null) {
			// A tag whose field is missing or blank in the row still gets a key, with a null
			// price.
			priceTagsPerBranch.forEach((tagName, field) -> bean.tierPrices.put(tagName, toDouble(row.get(field))));
		}
		return bean;
	}

	/**
	 * Null or blank text gives null; other text is trimmed and parsed, e.g. " 12.5 " gives 12.5.
	 * Non-numeric text throws NumberFormatException.
	 */
	private static Double toDouble(String value) {
		return value == null || value.trim().isEmpty() ? null : Double.valueOf(value.trim());
	}
}
