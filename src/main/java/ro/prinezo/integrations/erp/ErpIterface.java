/*
 * Groups the plug-in's entry points: setup from config text, sessions, customer mapping, pushes of
 * sales, consumption, payments and expenses for one revenue code, and the timed export and
 * product-sync threads. The example host calls init, then initializeGlobalSession, then
 * initializeSessionPublic, before any customer check or push.
 */
package ro.prinezo.integrations.erp;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ro.prinezo.integrations.erp.api.domain.Customer;
import ro.prinezo.integrations.erp.api.domain.ExpenseDDD;
import ro.prinezo.integrations.erp.api.domain.Order;
import ro.prinezo.integrations.erp.soft1.nextitsol.vatra.TimerTaskBean;

/**
 * What the point-of-sale host calls on an ERP plug-in.
 */
public interface ErpIterface {

	void init(String configFileCONTENT);

	void initializeGlobalSession() throws IOException;

	void initializeSessionPublic(String revenueCode) throws IOException;

	void checkAndPushCustomers(String revenueCode, Set<Customer> requiredCustomers, Set<Customer> successfullyAddedCustomers,
			Set<Customer> notAddedBecauseOfErrors, Map<String, Customer> resultCustomerExistsMustMap) throws IOException;

	/**
	 * Results come back through the caller's collections: errors collects messages, and the map
	 * gets a document id per localOrderId. The tests see false once a document is refused.
	 */
	boolean pushSaleOrders(String revenueCode, List<Order> orders, List<String> errors, Map<Integer, String> saleTransactionIds) throws IOException;

	boolean pushConsumption(String revenueCode, List<Order> orders, List<String> errors, Map<Integer, String> transactionIds) throws IOException;

	boolean pushMonetary(String revenueCode, List<Order> orders, List<String> errors, Map<Integer, String> monetaryTransactionIds) throws IOException;

	boolean pushExpenses(String revenueCode, List<ExpenseDDD> expenses, List<String> errors,
			Map<Integer, String> saleTransactionIds, boolean testMode) throws IOException;

	void startPeriodicExportThread();

	void startPeriodicAutosyncProductsThread(TimerTaskBean productSyncTask);
}
