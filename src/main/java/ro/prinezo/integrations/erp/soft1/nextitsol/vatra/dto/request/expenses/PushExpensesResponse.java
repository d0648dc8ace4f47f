/*
 * Reply to an expense write; id is stored against the expense's localOrderId.
 */
package ro.prinezo.integrations.erp.soft1.nextitsol.vatra.dto.request.expenses;

import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
public class PushExpensesResponse {
	boolean success;
	String id;
}
