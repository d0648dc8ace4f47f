/*
 * Holds one serie string, readable through its getter and never set here.
 */
package ro.prinezo.integrations.erp.soft1.nextitsol.vatra;

public class MonetarySeriesPerRevenueCode {

	String serie;

	public String getSerie() {
		return serie;
	}
}
