/*
 * Currencies the config can map; payment documents in the tests carry RON.
 */
package ro.prinezo.integrations.erp.api.domain;

public enum CURRENCY {
	RON
}
