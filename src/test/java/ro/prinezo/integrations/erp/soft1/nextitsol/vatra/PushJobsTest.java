/*
 * Runs each push of the logic from StandInTestBase and checks the JSON documents that reach its
 * ERP, the ids given back per local order and the error messages. Orders, expenses and customers
 * are written as JSON text and read with fromJson. Tests that need other settings build a second
 * logic from an edited config and cancel its periodicTimer when done.
 */
package ro.prinezo.integrations.erp.soft1.nextitsol.vatra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import org.junit.jupiter.api.Test;

import ro.prinezo.integrations.erp.api.domain.Customer;
import ro.prinezo.integrations.erp.api.domain.ExpenseDDD;
import ro.prinezo.integrations.erp.api.domain.Order;

/**
 * Stored documents are counted across the whole test, extra logics included, so document(2) is the
 * third document stored in that test.
 */
class PushJobsTest extends StandInTestBase {

	/**
	 * Fresh for each test, since JUnit makes a new instance for each test method.
	 */
	List<String> errors = new ArrayList<>();
	Map<Integer, String> ids = new HashMap<>();

	/** Orders of the sample revenue code; each spec is id, type, close day, customer and the rest of the order. */
	List<Order> orders(String... specs) {
		// Each spec is split as id|type|day|customer|rest. closedate is 21:30 on that day,
		// groupingKeyValues holds the revenue code and day, and the rest is pasted in raw. A
		// revenueCode in the rest follows the default one, and order 5 of the tests depends on
		// that later value winning.
		StringBuilder json = new StringBuilder("[");
		for (String spec : specs) {
			// Limit 5 keeps any | inside the rest intact.
			String[] part = spec.split("\\|", 5);
			// json.length() > 1 holds only after the first order, since "[" alone has length 1, so
			// commas go only between orders.
			json.append(json.length() > 1 ? "," : "").append("{\"localOrderId\":").append(part[0])
				.append(",\"revenueCode\":\"" + REVENUE_CODE + "\",\"orderType\":\"").append(part[1])
				.append("\",\"closedate\":\"").append(part[2]).append(" 21:30:00\",\"groupingKeyValues\":{\"revenueCode\":\"" + REVENUE_CODE + "\",\"day\":\"")
				.append(part[2]).append("\"},\"customer\":").append(part[3]).append(",").append(part[4]).append("}");
		}
		return fromJson(json.append("]").toString(), new TypeToken<List<Order>>() { }.getType());
	}

	/**
	 * Only the article's externalCode is set; it comes out as the line's MTRL.
	 */
	static String sale(String mtrl, double qty, double price, double discount) {
		return "{\"article\":{\"externalCode\":\"" + mtrl + "\"},\"qty\":" + qty + ",\"price\":" + price + ",\"discountValue\":" + discount + ",\"localWarehouse\":\"1\"}";
	}

	/**
	 * Already mapped to TRDR 1501, so its documents carry that TRDR rather than the generic
	 * client's.
	 */
	static final String ACME = "{\"name\":\"ACME DISTRIBUTION SRL\",\"nationalId\":\"RO14399840\",\"externalKey\":\"1501\"}";

	@Test
	void salesAreGroupedMergedAndARejectedDocumentIsReported() throws Exception {
		// Orders 1 and 2 share revenue code, day and type and have no customer, so they form one
		// generic document. Order 3 has its own customer, 4 is on another day, and 5 has another
		// revenue code.
		List<Order> orders = orders(
			"1|PLAIN_FISCAL_RECEIPT|2026-12-11|null|\"sales\":[" + sale("501", 2, 9, 0) + "," + sale("502", 1, 6.5, 0.5) + "]",
			"2|PLAIN_FISCAL_RECEIPT|2026-12-11|null|\"sales\":[" + sale("501", 1, 9, 1) + "]",
			"3|CIF_FISCAL_RECEIPT|2026-12-11|" + ACME + "|\"sales\":[" + sale("501", 1, 9, 0) + "]",
			"4|PLAIN_FISCAL_RECEIPT|2026-12-10|null|\"sales\":[" + sale("999", 1, 1, 0) + "]",
			"5|PLAIN_FISCAL_RECEIPT|2026-12-09|null|\"revenueCode\":\"OTHER\",\"sales\":[" + sale("501", 1, 9, 0) + "]");

		// 4 is refused, and 5, of another revenue code, is not sent
		assertFalse(logic.pushSaleOrders(REVENUE_CODE, orders, errors, ids));

		assertEquals(1, errors.size());
		// The error names the refused group by revenue code and day.
		assertTrue(errors.get(0).contains(REVENUE_CODE + "_2026-12-10"), errors.get(0));
		assertEquals(2, standIn.documents().size());
		// Orders 1 and 2 share one document id and 3 has its own; 4 and 5 get none.
		assertEquals(Map.of(1, ids.get(1), 2, ids.get(1), 3, ids.get(3)), ids);
		JsonObject generic = document(0);
		// FINCODE joins the day and the short code BF, COMMENTS holds the grouping key with type
		// and customer, and TRDR 100 is the generic client.
		assertEquals("{\"SERIES\":\"7061\",\"TRNDATE\":\"2026-12-11\",\"FINCODE\":\"2026-12-11_BF\",\"COMMENTS\":\"" + REVENUE_CODE
			+ "_2026-12-11_OrderType:PLAIN_FISCAL_RECEIPT_Customer:null\",\"TRDR\":\"100\",\"GSISQTY\":2}", generic.getAsJsonArray("SALDOC").get(0).toString());
		// Article 501 merges orders 1 and 2: QTY1 is 2 + 1 = 3.0 and DISC1VAL is 0 + 1 = 1.0, with
		// the price 9.0 kept.
		assertEquals("[{\"MTRL\":\"501\",\"QTY1\":\"3.0\",\"WHOUSE\":\"1\",\"PRICE\":\"9.0\",\"DISC1VAL\":\"1.0\"},"
			+ "{\"MTRL\":\"502\",\"QTY1\":\"1.0\",\"WHOUSE\":\"1\",\"PRICE\":\"6.5\",\"DISC1VAL\":\"0.5\"}]", generic.getAsJsonArray("ITELINES").toString());
		JsonObject acme = document(1).getAsJsonArray("SALDOC").get(0).getAsJsonObject();
		assertEquals("1501", acme.get("TRDR").getAsString());
		// The company receipt takes its own series, and its FINCODE adds BFC and the TRDR.
		assertEquals("7062", acme.get("SERIES").getAsString());
		assertEquals("2026-12-11_BFC_1501", acme.get("FINCODE").getAsString());
	}

	@Test
	void consumptionTakesTheSeriesOfItsReasonOrTheWildCard() throws Exception {
		// Orders 1 and 2 share the day and the reason PROTOCOL, so they merge; 3 has the reason
		// EXPIRED on another day.
		List<Order> orders = orders(
			"1|CONSUMPTION|2026-12-11|null|\"differentiator\":\"PROTOCOL\",\"details\":\"protocol guests\",\"sales\":[" + sale("501", 2, 9, 0) + "]",
			"2|CONSUMPTION|2026-12-11|null|\"differentiator\":\"PROTOCOL\",\"details\":\"staff\",\"sales\":[" + sale("501", 1, 9, 0) + "]",
			"3|CONSUMPTION|2026-12-10|null|\"differentiator\":\"EXPIRED\",\"details\":\"expired\",\"sales\":[" + sale("502", 4, 6.5, 0) + "]");

		assertTrue(logic.pushConsumption(REVENUE_CODE, orders, errors, ids));

		assertEquals(List.of(), errors);
		assertEquals(3, ids.size());
		JsonObject header = document(0).getAsJsonArray("ITEDOC").get(0).getAsJsonObject();
		// The series is chosen by reason from consumptionSeriesPerRevenueCode.
		assertEquals("9071", header.get("SERIES").getAsString());
		// The merged orders' details are upper-cased and joined with commas.
		assertEquals("PROTOCOL GUESTS, STAFF", header.get("COMMENTS").getAsString());
		// Consumption lines carry only MTRL, QTY1 and WHOUSE; the quantities add up as 2 + 1 =
		// 3.0.
		assertEquals("[{\"MTRL\":\"501\",\"QTY1\":\"3.0\",\"WHOUSE\":\"1\"}]", document(0).getAsJsonArray("ITELINES").toString());
		assertEquals("9070", document(1).getAsJsonArray("ITEDOC").get(0).getAsJsonObject().get("SERIES").getAsString());

		// a revenue code with no consumption entry of its own takes the "*" entry
		Soft1RONextItSolLogic wildCard = logic(c -> {
			JsonObject series = c.getAsJsonObject("consumptionSeriesPerRevenueCode");
			// Moves the entry to "*", so the lookup must fall back to the wild-card.
			series.add("*", series.remove(REVENUE_CODE));
		});
		assertTrue(wildCard.pushConsumption(REVENUE_CODE, orders.subList(0, 1), errors, ids));
		// Stops the second logic's timer so it fires nothing after the test.
		wildCard.periodicTimer.cancel();
		// document(2) is the one just pushed, and PROTOCOL still gives 9071.
		assertEquals("9071", document(2).getAsJsonArray("ITEDOC").get(0).getAsJsonObject().get("SERIES").getAsString());
	}

	@Test
	void paymentsAreSummedPerTypeAndAnUnmappedTypeIsReported() throws Exception {
		logic.initializeSessionPublic(REVENUE_CODE);
		// Orders 1 and 2 form the generic document and 3 forms ACME's; CRYPTO has no mapping, and
		// 4 has no payments.
		List<Order> orders = orders(
			"1|PLAIN_FISCAL_RECEIPT|2026-12-11|null|\"payments\":[{\"paymentType\":\"CASH\",\"value\":10},{\"paymentType\":\"CARD\",\"value\":5.5}]",
			"2|PLAIN_FISCAL_RECEIPT|2026-12-11|null|\"payments\":[{\"paymentType\":\"CASH\",\"value\":2.25},{\"paymentType\":\"CRYPTO\",\"value\":3}]",
			"3|CIF_FISCAL_RECEIPT|2026-12-11|" + ACME + "|\"payments\":[{\"paymentType\":\"VOUCHER\",\"value\":20}]",
			"4|PLAIN_FISCAL_RECEIPT|2026-12-10|null|\"payments\":[]",
			"5|PLAIN_FISCAL_RECEIPT|2026-12-09|null|\"revenueCode\":\"OTHER\",\"payments\":[{\"paymentType\":\"CASH\",\"value\":1}]");

		// 4 has no payments and 5 is of another revenue code: neither is sent
		assertTrue(logic.pushMonetary(REVENUE_CODE, orders, errors, ids));
		assertEquals(2, standIn.documents().size());

		// The unmapped type is reported, yet the push returns true and the other lines are sent.
		assertEquals(List.of("SOFT1 : Configuration key monetaryCodesPerRevenueCode.* Payment type CRYPTO is missing !!"), errors);
		assertEquals(3, ids.size());
		JsonObject generic = document(0);
		// trndate is the day's last millisecond, and socurrency is RON.
		assertEquals("{\"series\":\"3061\",\"branch\":\"1004\",\"trdr\":\"100\",\"trndate\":\"2026-12-11T23:59:59.999\",\"socurrency\":\"RON\"}",
			generic.getAsJsonArray("cfncusDoc").get(0).toString());
		// The cash of orders 1 and 2 is summed, 10 + 2.25 = 12.25, under partner 5311.
		assertEquals("[{\"trdr\":\"5311\",\"lineval\":12.25,\"socurrency\":\"RON\"}]", generic.getAsJsonArray("cashLines").toString());
		assertEquals("[{\"trdr\":\"5125\",\"lineval\":5.5,\"socurrency\":\"RON\",\"creditCards\":\"1000\"}]", generic.getAsJsonArray("cardLines").toString());
		// ACME's voucher of 20 sits in the second document.
		assertEquals("[{\"trdr\":\"5328\",\"lineval\":20.0,\"socurrency\":\"RON\"}]", document(1).getAsJsonArray("voucherLines").toString());
	}

	@Test
	void expensesAreStoredOneDocumentEachUntilTheErpRejectsOne() throws Exception {
		// The first expense has a url; the second has none and a value of 45.555.
		String expenses = "[{\"date\":\"2026-12-11 10:00:00\",\"value\":100,\"url\":\"http://docs/1\",\"comments\":\"cleaning\",\"localOrderId\":7},"
			+ "{\"date\":\"2026-12-11 12:00:00\",\"value\":45.555,\"comments\":\"repairs\",\"localOrderId\":8}]";
		List<ExpenseDDD> list = fromJson(expenses, new TypeToken<List<ExpenseDDD>>() { }.getType());

		// With testMode false, each expense becomes its own stored document.
		assertTrue(logic.pushExpenses(REVENUE_CODE, list, errors, ids, false));

		assertEquals(Map.of(7, standIn.documents().get(0).get("id").getAsString(), 8, standIn.documents().get(1).get("id").getAsString()), ids);
		// TRDR 200 heads the payment and 5311 the cash line; the url goes to COMMENTS2, and the
		// value is written as the text 100.0.
		assertEquals("{\"CFNSUPDOC\":[{\"SERIES\":\"4061\",\"TRDR\":\"200\",\"SOCASH\":\"CASA4\",\"TRNDATE\":\"2026-12-11\",\"BRANCH\":\"1004\"}],"
			+ "\"CASHLINES\":[{\"COMMENTS\":\"cleaning\",\"COMMENTS2\":\"http://docs/1\",\"LINEVAL\":\"100.0\",\"TRDR\":\"5311\"}]}", document(0).toString());
		// 45.555 is written with two decimals, as 45.56.
		assertEquals("45.56", document(1).getAsJsonArray("CASHLINES").get(0).getAsJsonObject().get("LINEVAL").getAsString());

		// an unknown generic supplier: the first expense is refused and the second is not sent
		Soft1RONextItSolLogic unknownSupplier = logic(c -> c.getAsJsonObject("regcasaPlatiFurnizoriGenericCodePerRevenueCode").addProperty("*", "999"));
		// Cleared so that only this run's ids are checked.
		ids.clear();
		// The push stops at the first refusal and returns false.
		assertFalse(unknownSupplier.pushExpenses(REVENUE_CODE, list, errors, ids, false));
		unknownSupplier.periodicTimer.cancel();
		assertEquals(1, errors.size());
		assertEquals(Map.of(), ids);
		// Still two: nothing from this run was stored.
		assertEquals(2, standIn.documents().size());
	}

	@Test
	void customersAreMappedAddedOrRefused() throws Exception {
		// Five inputs: one the ERP already has, under a mixed-case name and a blank key; a
		// company; a person; a company with an empty name; and one already mapped.
		String json = "[{\"name\":\"Acme Distribution SRL\",\"nationalId\":\"RO14399840\",\"externalKey\":\" \"},"
			+ "{\"name\":\"BETA SRL\",\"nationalId\":\"RO123456\",\"countryCode\":\"RO\",\"countyCode\":\"RO-CJ\",\"city\":\"Cluj\",\"address\":\"Str. A 1\",\"company\":true,\"vat\":true},"
			+ "{\"name\":\"ION POP\",\"nationalId\":\"1800101000000\",\"countryCode\":\"RO\",\"city\":\"Voluntari\",\"address\":\"Str. B 2\"},"
			+ "{\"name\":\"\",\"nationalId\":\"RO999\",\"countryCode\":\"RO\",\"countyCode\":\"RO-B\",\"company\":true},"
			+ "{\"name\":\"MAPPED SRL\",\"nationalId\":\"RO777\",\"externalKey\":\"1777\"}]";
		List<Customer> customers = fromJson(json, new TypeToken<List<Customer>>() { }.getType());
		Set<Customer> added = new LinkedHashSet<>();
		Set<Customer> notAdded = new LinkedHashSet<>();
		Map<String, Customer> existing = new LinkedHashMap<>();

		logic.checkAndPushCustomers(REVENUE_CODE, new LinkedHashSet<>(customers), added, notAdded, existing);

		// The first customer is found in the ERP, gets TRDR 1501 and is keyed by its national id.
		assertEquals(Map.of("RO14399840", customers.get(0)), existing);
		assertEquals("1501", customers.get(0).getExternalKey());
		// Linked sets keep input order, so BETA comes before ION.
		assertEquals(List.of(customers.get(1), customers.get(2)), List.copyOf(added));
		// The nameless company is refused.
		assertEquals(Set.of(customers.get(3)), notAdded);
		// A key that is already set is kept, and that customer appears in none of the three
		// results.
		assertEquals("1777", customers.get(4).getExternalKey());
		// An added customer's externalKey is the id the ERP returned.
		assertEquals(standIn.documents().get(0).get("id").getAsString(), customers.get(1).getExternalKey());
		// Company fields: AFM is kept, CMPMODE is 501 and BGBULSTAT is RO, and the county and
		// country are sent as the ERP ids 12 and 1000.
		assertEquals("{\"NAME\":\"BETA SRL\",\"AFM\":\"RO123456\",\"CITY\":\"Cluj\",\"DISTRICT\":\"12\",\"DISTRICT1\":\"\",\"ADDRESS\":\"Str. A 1\","
			+ "\"COUNTRY\":\"1000\",\"TRDCATEGORY\":\"3000\",\"CMPMODE\":\"501\",\"BGBULSTAT\":\"RO\"}", document(0).toString());
		// a person has no AFM, and with no county is placed in RO-IF
		assertEquals("{\"NAME\":\"ION POP\",\"AFM\":\"\",\"CITY\":\"Voluntari\",\"DISTRICT\":\"23\",\"DISTRICT1\":\"\",\"ADDRESS\":\"Str. B 2\","
			+ "\"COUNTRY\":\"1000\",\"TRDCATEGORY\":\"3004\",\"CMPMODE\":\"11\",\"BGBULSTAT\":\"\"}", document(1).toString());

		// the next read returns the added company, so it is mapped, not added again
		Customer again = fromJson("{\"name\":\"BETA SRL\",\"nationalId\":\"RO123456\"}", Customer.class);
		existing.clear();
		logic.checkAndPushCustomers(REVENUE_CODE, Set.of(again), added, notAdded, existing);
		assertEquals(customers.get(1).getExternalKey(), again.getExternalKey());

		// with skipDistricts a customer is added with no district
		Soft1RONextItSolLogic noDistricts = logic(c -> c.addProperty("skipDistricts", true));
		Customer gamma = fromJson("{\"name\":\"GAMMA SRL\",\"nationalId\":\"RO555\",\"countryCode\":\"RO\",\"countyCode\":\"RO-CJ\",\"company\":true}", Customer.class);
		noDistricts.checkAndPushCustomers(REVENUE_CODE, Set.of(gamma), added, notAdded, existing);
		noDistricts.periodicTimer.cancel();
		assertTrue(added.contains(gamma));
		// GAMMA is the third stored document; with skipDistricts it has no DISTRICT key at all.
		assertFalse(document(2).has("DISTRICT"));
	}
}
