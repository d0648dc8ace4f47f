package ro.prinezo.integrations.erp.soft1.nextitsol.vatra;

import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Consumer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

import ro.prinezo.integrations.erp.soft1.nextitsol.vatra.dto.Utils;
import soft1stub.Soft1StandIn;

/**
 * Starts the ERP stand-in on a free port and builds the plug-in on the sample config, pointed at it.
 */
abstract class StandInTestBase {

	static final String REVENUE_CODE = "POS4_5OC_Buh_MegaMall";

	Soft1StandIn standIn;
	Soft1RONextItSolLogic logic;

	@BeforeEach
	void startStandIn() throws IOException {
		// Port 0 lets the system pick a free port, which port() then reports for serviceURL.
		standIn = new Soft1StandIn(0, "stubs/soft1-data.json");
		logic = logic(config -> { });
	}

	@AfterEach
	void stopStandIn() {
		// Cancelling the timer keeps each test from leaving an S1 Timer thread alive for the
		// thread count in later tests.
		logic.periodicTimer.cancel();
		standIn.stop();
	}

	/** The sample config, pointed at the stand-in, with the given edits. */
	String configText(Consumer<JsonObject> edit) throws IOException {
		JsonObject config = JsonParser.parseString(Files.readString(Path.of("config/soft1-config.json"))).getAsJsonObject();
		config.addProperty("serviceURL", "http://localhost:" + standIn.port() + "/");
		// Edits run after serviceURL is set, so a test can replace it as well.
		edit.accept(config);
		return config.toString();
	}

	Soft1RONextItSolLogic logic(Consumer<JsonObject> edit) throws IOException {
		Soft1RONextItSolLogic result = new Soft1RONextItSolLogic();
		result.init(configText(edit));
		return result;
	}

	/** Host objects as the host's JSON gives them, dates in the config's format. */
	@SuppressWarnings("unchecked")
	<T> T fromJson(String json, Type type) {
		// This reads the date format from the plug-in's config, so logic must already be built, as
		// startStandIn does.
		return (T) Utils.loadFromJsonString(json, type, logic.getConfig().getDateFormat());
	}

	JsonObject document(int index) {
		return standIn.documents().get(index).getAsJsonObject("DATA");
	}
}
