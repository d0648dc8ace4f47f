/*
 * Holds one generic client string, readable through its getter and never set here.
 */
package ro.prinezo.integrations.erp.soft1.nextitsol.vatra;

public class GenericClientsPerRevenueCode {

	String genericClient;

	public String getGenericClient() {
		return genericClient;
	}

}
