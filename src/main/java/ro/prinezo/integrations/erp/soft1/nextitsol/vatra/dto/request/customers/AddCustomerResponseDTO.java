package ro.prinezo.integrations.erp.soft1.nextitsol.vatra.dto.request.customers;

import lombok.Getter;
import lombok.ToString;

/**
 * id is the TRDR of the added customer.
 */
@Getter
@ToString
public class AddCustomerResponseDTO {
	boolean success;
	/**
	 * Written into the new customer's externalKey.
	 */
	String id;
}
