package ro.prinezo.integrations.erp.api.domain;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.ToString;

/**
 * A closed order of the host, with the values its grouping key formats name.
 */
@Getter
@ToString
public class Order {
	int localOrderId;
	/**
	 * Orders whose revenueCode differs from the pushed code are not sent.
	 */
	String revenueCode;
	OrderType orderType;
	Customer customer;
	String differentiator;
	String details;
	Date closedate;
	/**
	 * Orders with equal grouping keys are merged into one ERP document.
	 */
	Map<String, Object> groupingKeyValues;
	List<Sale> sales = new ArrayList<>();
	List<Payment> payments = new ArrayList<>();
}
