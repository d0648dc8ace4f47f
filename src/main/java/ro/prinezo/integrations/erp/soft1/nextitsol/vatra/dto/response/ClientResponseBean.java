package ro.prinezo.integrations.erp.soft1.nextitsol.vatra.dto.response;

import lombok.Getter;
import lombok.ToString;

/**
 * One ERP customer row. CMPMODE 501 or 502 marks a company.
 */
@Getter
@ToString
public class ClientResponseBean {
	/**
	 * Written into Customer.externalKey when a host customer is mapped to this row.
	 */
	String TRDR;
	String NAME;
	String AFM;
	String CMPMODE;

	/**
	 * TRDR is the ERP's own id of the customer, so it keys the cache.
	 */
	public String buildKey() {
		return TRDR;
	}
}
