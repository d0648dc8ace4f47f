package ro.prinezo.integrations.erp.api.domain;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * The host's customer. externalKey is the ERP's TRDR, blank until the customer is mapped.
 */
@Builder(setterPrefix = "set")
@Getter
@ToString
@NoArgsConstructor
@AllArgsConstructor
public class Customer {
	String name;
	String nationalId;
	/**
	 * Only externalKey has a setter: mapping or adding a customer writes its TRDR here. A blank
	 * key counts as unmapped.
	 */
	@Setter
	String externalKey;
	String countryCode;
	String countyCode;
	String city;
	String address;
	boolean company;
	boolean vat;

	/**
	 * Tells two customers apart in a grouping key, e.g. "null_RO123_ACME SRL" for an unmapped one.
	 */
	public String buildKey() {
		return externalKey + "_" + nationalId + "_" + name;
	}
}
