/*
 * Body of one supplier payment; lists made by the builder start empty, never null, so the header
 * and cash lines can be added directly.
 */
package ro.prinezo.integrations.erp.soft1.nextitsol.vatra.dto.request.expenses;

import java.util.ArrayList;
import java.util.List;

import lombok.Builder;
import lombok.Getter;

@Builder(setterPrefix = "set")
@Getter
public class PushExpensesData {
	@Builder.Default
	List<CfnsupDoc> CFNSUPDOC = new ArrayList<>();
	@Builder.Default
	List<ExpenseLineItem> CASHLINES = new ArrayList<>();
}
