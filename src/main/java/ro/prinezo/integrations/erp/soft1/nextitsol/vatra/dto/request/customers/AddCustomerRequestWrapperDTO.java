package ro.prinezo.integrations.erp.soft1.nextitsol.vatra.dto.request.customers;

import lombok.Builder;
import lombok.Setter;

/**
 * Adds the customer it carries; OBJECT tells the server what is written.
 */
@Builder(setterPrefix = "set")
public class AddCustomerRequestWrapperDTO {
	final String service = "setData";
	final String OBJECT = "CUSTOMER";
	String appId;
	/**
	 * Spelled clientId, not clientID, as this request sends it.
	 */
	String clientId;
	/**
	 * The setter lets the customer be set after the wrapper is built.
	 */
	@Setter
	AddCustomerRequestBean customer;
}
