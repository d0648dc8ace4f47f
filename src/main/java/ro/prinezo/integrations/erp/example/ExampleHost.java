/*
 * Reads the config text first, because the host data is parsed with the config's date format. The
 * global session, then the session for the revenue code, are opened before articles are read or
 * customers checked. One export Runnable runs right away and is then registered as a timed task,
 * while the product-sync task reopens its own session each time it fires.
 */
package ro.prinezo.integrations.erp.example;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ro.prinezo.integrations.erp.api.domain.Customer;
import ro.prinezo.integrations.erp.api.domain.ExpenseDDD;
import ro.prinezo.integrations.erp.api.domain.Order;
import ro.prinezo.integrations.erp.soft1.nextitsol.vatra.Soft1RONextItSolLogic;
import ro.prinezo.integrations.erp.soft1.nextitsol.vatra.TimerTaskBean;
import ro.prinezo.integrations.erp.soft1.nextitsol.vatra.dto.Utils;

/**
 * Example of the point-of-sale host's part, which is its maker's program and not part of this
 * plug-in: loads the plug-in, maps the customers, exports the day once, then keeps running for the
 * daily export and product sync. args: the config path and the host data path.
 */
public class ExampleHost {

	/** What the host would take from its own database. */
	static class HostData {
		String revenueCode;
		List<Order> orders;
		List<Order> consumption;
		List<Customer> customers;
		List<ExpenseDDD> expenses;
	}

	public static void main(String[] args) throws IOException {
		Soft1RONextItSolLogic erp = new Soft1RONextItSolLogic();
		erp.init(Utils.buildStringFromInputStreamNpoGZIP(new FileInputStream(args[0])));
		// Needs init to have run, since getConfig supplies the dateFormat that parses the data's
		// dates.
		HostData data = (HostData) Utils.loadFromJsonFile(args[1], HostData.class, erp.getConfig().getDateFormat());

		erp.initializeGlobalSession();
		erp.initializeSessionPublic(data.revenueCode);
		System.out.println("HOST : articles " + erp.getRemoteArticles());

		Set<Customer> added = new LinkedHashSet<>();
		Set<Customer> notAdded = new LinkedHashSet<>();
		Map<String, Customer> existing = new LinkedHashMap<>();
		// Customer defines no equals, so the set copy drops only the same object given twice.
		// Mapped or added customers get externalKey set on these same objects.
		erp.checkAndPushCustomers(data.revenueCode, new LinkedHashSet<>(data.customers), added, notAdded, existing);
		System.out.println("HOST : customers added " + added);
		System.out.println("HOST : customers not added " + notAdded);
		System.out.println("HOST : customers that exist and are mapped " + existing);

		Runnable export = () -> export(erp, data);
		export.run();

		// Integer.MAX_VALUE allowed runs keeps the task firing at every export hour; the tests
		// show that a task with 1 allowed run stops after one run.
		erp.addTask(TimerTaskBean.builder().setName("daily export").setAllowedExecutionTimes(Integer.MAX_VALUE).setRunnable(export).build());
		// Each sync reopens the session of the autosync revenue code and prints how many articles
		// are then seen; an IOException is printed and that run ends.
		erp.startPeriodicAutosyncProductsThread(TimerTaskBean.builder().setName("product sync").setRunnable(() -> {
			try {
				erp.initializeSessionPublic(erp.getConfig().getAutosyncProducts().getRevenueCode());
				System.out.println("HOST : product sync read " + erp.getRemoteArticles().size() + " articles");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}).build());
		erp.startPeriodicExportThread();
		System.out.println("HOST : running, export at " + erp.getConfig().getAutoexportAtHours() + ", product sync at "
			+ erp.getConfig().getAutosyncProducts().getHours() + "; stop with Ctrl+C");
	}

	/**
	 * Runs the four pushes in order, with one shared error list and a separate id map for each.
	 * Their boolean results are ignored, so a refusal in one push does not stop the next.
	 */
	static void export(Soft1RONextItSolLogic erp, HostData data) {
		try {
			List<String> errors = new ArrayList<>();
			Map<Integer, String> sales = new HashMap<>();
			Map<Integer, String> payments = new HashMap<>();
			Map<Integer, String> consumption = new HashMap<>();
			Map<Integer, String> expenses = new HashMap<>();
			erp.pushSaleOrders(data.revenueCode, data.orders, errors, sales);
			erp.pushMonetary(data.revenueCode, data.orders, errors, payments);
			erp.pushConsumption(data.revenueCode, data.consumption, errors, consumption);
			erp.pushExpenses(data.revenueCode, data.expenses, errors, expenses, false);
			System.out.println("HOST : sale document per order " + sales);
			System.out.println("HOST : payment document per order " + payments);
			System.out.println("HOST : consumption document per order " + consumption);
			System.out.println("HOST : expense document per expense " + expenses);
			System.out.println("HOST : errors " + errors);
		} catch (IOException e) {
			// An IOException skips the pushes after it and the printout.
			e.printStackTrace();
		}
	}
}
