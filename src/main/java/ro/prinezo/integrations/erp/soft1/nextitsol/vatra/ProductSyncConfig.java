/*
 * Holds a revenue code and a list of hour strings; getHours hands out the same list object, so
 * callers can change its contents.
 */
package ro.prinezo.integrations.erp.soft1.nextitsol.vatra;

import java.util.List;

public class ProductSyncConfig {

	String revenueCode;
	List<String> hours;
	
	public String getRevenueCode() {
		return revenueCode;
	}
	
	public List<String> getHours() {
		return hours;
	}

}
