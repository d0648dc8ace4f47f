package ro.prinezo.integrations.erp.soft1.nextitsol.vatra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ro.prinezo.integrations.erp.api.domain.Article;

class SessionAndArticlesTest extends StandInTestBase {

	@Test
	void sessionReadsTheArticlesAndSkipsOneWithAnUnknownVat() throws Exception {
		// The global session is opened before the session for the revenue code, and articles are
		// read only after both.
		logic.initializeGlobalSession();
		logic.initializeSessionPublic(REVENUE_CODE);

		// toMap throws on a duplicate key, so this also proves that no external code comes back
		// twice.
		Map<String, Article> articles = logic.getRemoteArticles().stream()
			.collect(Collectors.toMap(Article::getExternalCode, Function.identity()));

		// Going by the test's name, the row with an unknown VAT is left out of these three codes
		// rather than failing the read.
		assertEquals(List.of("501", "502", "503"), articles.keySet().stream().sorted().collect(Collectors.toList()));
		Article espresso = articles.get("501");
		assertEquals("ESP", espresso.getBothPartySharedCode());
		assertEquals("ESPRESSO", espresso.getProductName());
		assertEquals("BUC", espresso.getUnitName());
		assertEquals(11, espresso.getTvaPercent());
		assertEquals(9.5, espresso.getReferencePrice());
		assertEquals("5940000000011", espresso.getEanBarcode());
		// Comparing the map's text checks both the tier names and their order, POS4 before
		// WHOLESALE.
		assertEquals("{POS4=ArticlePriceQtyBean(price=9.0), WHOLESALE=ArticlePriceQtyBean(price=7.5)}", espresso.getTierPrices().toString());
		assertEquals("KG", articles.get("503").getUnitName());
		assertEquals(21, articles.get("503").getTvaPercent());
		// no wholesale price in the row, so no such tier
		assertEquals(List.of("POS4"), List.copyOf(articles.get("502").getTierPrices().keySet()));
	}

	@Test
	void mainPrintsTheExpenseInTestModeAndReturns(@TempDir Path dir) throws Exception {
		Path config = dir.resolve("config.json");
		Files.writeString(config, configText(c -> { }));
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Output is captured and restored in finally, so a failing main can't leave later tests
		// printing into this buffer.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			Soft1RONextItSolLogic.main(new String[] {config.toString()});
		} finally {
			System.setOut(out);
		}

		String text = printed.toString("UTF-8");
		assertTrue(text.contains("\"CFNSUPDOC\": ["), text);
		assertTrue(text.contains("\"LINEVAL\": \"100.0\""), text);
		assertTrue(standIn.documents().isEmpty());
		// only this test's own plug-in timer is left: main's is ended
		assertEquals(1, timerThreadsAlive());

		// a login the stand-in refuses is printed, and main still ends its timer
		Path refused = dir.resolve("refused.json");
		// Only the password changes; main must still return normally.
		Files.writeString(refused, configText(c -> c.addProperty("loginPass", "wrong")));
		Soft1RONextItSolLogic.main(new String[] {refused.toString()});
		assertEquals(1, timerThreadsAlive());
	}

	private static long timerThreadsAlive() throws InterruptedException {
		// Waits 200 ms so cancelled timers can end, then counts the threads named S1 Timer; the
		// one left is the base class's timer, which it cancels after the test.
		Thread.sleep(200);
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("S1 Timer")).count();
	}
}
