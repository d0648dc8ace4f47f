/*
 * Checks both timers of the logic from StandInTestBase. Hours are set a few seconds ahead of now,
 * the test sleeps past them, and counters bumped by the tasks show how often each one ran.
 */
package ro.prinezo.integrations.erp.soft1.nextitsol.vatra;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.LocalTime;
import java.util.concurrent.atomic.AtomicInteger;

import com.google.gson.JsonArray;

import org.junit.jupiter.api.Test;

class PeriodicTasksTest extends StandInTestBase {

	/** Hours this many seconds ahead, as "HH:mm:ss". */
	static JsonArray secondsAhead(int... seconds) {
		JsonArray hours = new JsonArray();
		for (int s : seconds) {
			// withNano(0) drops the fraction; when the second is 0, LocalTime.toString gives only
			// HH:mm.
			hours.add(LocalTime.now().plusSeconds(s).withNano(0).toString());
		}
		return hours;
	}

	@Test
	void anExportTaskRunsAtEachHourWhileItHasRunsLeft() throws Exception {
		// The base logic's timer is cancelled before it is replaced by a logic with export hours 2
		// and 3 seconds ahead.
		logic.periodicTimer.cancel();
		logic = logic(c -> c.add("autoexportAtHours", secondsAhead(2, 3)));
		AtomicInteger once = new AtomicInteger();
		AtomicInteger always = new AtomicInteger();
		// Two hours pass, so once, allowed a single run, counts 1, and always counts 2.
		logic.addTask(TimerTaskBean.builder().setName("once").setAllowedExecutionTimes(1).setRunnable(once::incrementAndGet).build());
		logic.addTask(TimerTaskBean.builder().setName("always").setAllowedExecutionTimes(10).setRunnable(always::incrementAndGet).build());

		logic.startPeriodicExportThread();
		Thread.sleep(4000);

		assertEquals(1, once.get());
		assertEquals(2, always.get());
	}

	@Test
	void theProductSyncRunsAtItsHour() throws Exception {
		logic.periodicTimer.cancel();
		logic = logic(c -> c.getAsJsonObject("autosyncProducts").add("hours", secondsAhead(2)));
		AtomicInteger articlesRead = new AtomicInteger();

		logic.startPeriodicAutosyncProductsThread(TimerTaskBean.builder().setName("sync").setRunnable(() -> {
			try {
				logic.initializeSessionPublic(logic.getConfig().getAutosyncProducts().getRevenueCode());
				articlesRead.set(logic.getRemoteArticles().size());
			} catch (Exception e) {
				// Wrapping the failure leaves articlesRead at 0, so the assertion below fails.
				throw new IllegalStateException(e);
			}
		}).build());
		Thread.sleep(3500);

		assertEquals(3, articlesRead.get());
	}
}
