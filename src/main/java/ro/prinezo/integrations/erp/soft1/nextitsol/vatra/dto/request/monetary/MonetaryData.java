/*
 * Body of one customer payment: a header list plus one line list per payment kind, each empty
 * rather than null when built with the builder.
 */
package ro.prinezo.integrations.erp.soft1.nextitsol.vatra.dto.request.monetary;

import java.util.ArrayList;
import java.util.List;

import lombok.Builder;
import lombok.Getter;

@Builder(setterPrefix = "set")
@Getter
public class MonetaryData {
	@Builder.Default
	List<MonetaryDoc> cfncusDoc = new ArrayList<>();
	@Builder.Default
	List<MonetaryItem> cashLines = new ArrayList<>();
	/**
	 * In the tests, only card lines carry creditCards.
	 */
	@Builder.Default
	List<MonetaryItem> cardLines = new ArrayList<>();
	@Builder.Default
	List<MonetaryItem> voucherLines = new ArrayList<>();
	@Builder.Default
	List<MonetaryItem> chequeLines = new ArrayList<>();
}
