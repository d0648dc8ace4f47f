package ro.prinezo.integrations.erp.api.domain;

import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * A supplier expense paid from the host's cash register.
 */
@Builder(setterPrefix = "set")
@Getter
@ToString
@NoArgsConstructor
@AllArgsConstructor
public class ExpenseDDD {
	Customer customer;
	Date date;
	Double value;
	/**
	 * url goes to the cash line's COMMENTS2, comments to its COMMENTS.
	 */
	String url;
	String comments;
	/**
	 * Key of this expense in the ids map pushExpenses fills.
	 */
	int localOrderId;
}
