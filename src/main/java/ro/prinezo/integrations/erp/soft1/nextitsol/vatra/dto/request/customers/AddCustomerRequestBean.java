package ro.prinezo.integrations.erp.soft1.nextitsol.vatra.dto.request.customers;

import lombok.Builder;

/**
 * One new ERP customer, in the ERP's field names.
 */
@Builder(setterPrefix = "set")
public class AddCustomerRequestBean {
	String NAME;
	/**
	 * Blank for a person, who is added with no AFM.
	 */
	String AFM;
	String CITY;
	/**
	 * Left null with skipDistricts, so Gson omits it.
	 */
	String DISTRICT;
	String DISTRICT1;
	String ADDRESS;
	String COUNTRY;
	String TRDCATEGORY;
	String CMPMODE;
	String BGBULSTAT;
}
