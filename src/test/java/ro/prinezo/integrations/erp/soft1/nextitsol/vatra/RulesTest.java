/*
 * Checks three helpers of the plug-in without a server: rounding of doubles to a number of
 * decimals, reading a response body that may or may not be gzipped, and mapping JSON keys without
 * a table prefix onto the response beans.
 */
package ro.prinezo.integrations.erp.soft1.nextitsol.vatra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.junit.jupiter.api.Test;

import ro.prinezo.integrations.erp.soft1.nextitsol.vatra.dto.Utils;
import ro.prinezo.integrations.erp.soft1.nextitsol.vatra.dto.response.DistrictResponseBean;
import ro.prinezo.integrations.erp.soft1.nextitsol.vatra.dto.response.LoginResponse;
import ro.prinezo.integrations.erp.soft1.nextitsol.vatra.dto.response.TVAResponse;

class RulesTest {

	@Test
	void roundingIsHalfUpPastTheBinaryNoise() {
		// 2.675 and 1.005 are stored as doubles just below the half, so plain binary rounding
		// gives 2.67 and 1.00; these expectations require roundDoubleUp to round them up anyway.
		assertEquals(2.68, Soft1RONextItSolLogic.roundDoubleUp(2.675, 2));
		assertEquals(1.01, Soft1RONextItSolLogic.roundDoubleUp(1.005, 2));
		// 0.1 + 0.2 is 0.30000000000000004, which must come back as 0.3.
		assertEquals(0.3, Soft1RONextItSolLogic.roundDoubleUp(0.1 + 0.2, 3));
		// A negative half must go away from zero, to -2.68, not to -2.67.
		assertEquals(-2.68, Soft1RONextItSolLogic.roundDoubleUp(-2.675, 2));
	}

	@Test
	void answersAreReadGzippedOrPlain() throws Exception {
		// Ș takes more than one byte in UTF-8, so decoding with the wrong charset would change the
		// string.
		String json = "{\"NAME\":\"ȘTEFAN\"}";
		ByteArrayOutputStream gzipped = new ByteArrayOutputStream();
		try (GZIPOutputStream gzip = new GZIPOutputStream(gzipped)) {
			gzip.write(json.getBytes(StandardCharsets.UTF_8));
		}

		// The same call gets gzipped and plain bytes with no flag, so the helper has to tell the
		// two apart itself.
		assertEquals(json, Utils.buildStringFromInputStream(new ByteArrayInputStream(gzipped.toByteArray()), "UTF-8"));
		assertEquals(json, Utils.buildStringFromInputStream(new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)), "UTF-8"));
		// An empty stream must give an empty string, not null or an exception.
		assertEquals("", Utils.buildStringFromInputStream(new ByteArrayInputStream(new byte[0]), "UTF-8"));
	}

	@Test
	void responseRowsAcceptBareKeysAndTheFirstBranchEntryWins() {
		// The JSON has bare VAT and PROCENT keys, but they must land in the prefixed VAT_VAT and
		// VAT_PROCENT fields; null is passed where a date format goes.
		TVAResponse vat = (TVAResponse) Utils.loadFromJsonString("{\"success\":true,\"rows\":[{\"VAT\":\"1410\",\"PROCENT\":\"21\"}]}", TVAResponse.class, null);
		assertEquals("1410", vat.getRows().get(0).getVAT_VAT());
		assertEquals("21", vat.getRows().get(0).getVAT_PROCENT());

		DistrictResponseBean district = DistrictResponseBean.builder().build();
		district.fromDTO(Map.of("DISTRICT", "12", "CODE", "CJ"));
		assertEquals("12", district.getDISTRICT_DISTRICT());
		assertEquals("CJ", district.getDISTRICT_CODE());

		// Both entries have branch 1004, and the lookup must return the first one, REFID 25, not
		// 99.
		LoginResponse login = (LoginResponse) Utils.loadFromJsonString(
			"{\"success\":true,\"objs\":[{\"BRANCH\":\"1004\",\"REFID\":\"25\"},{\"BRANCH\":\"1004\",\"REFID\":\"99\"}]}", LoginResponse.class, null);
		assertEquals("25", login.getResponseBeanForBranchCode("1004").getREFID());
		// A response built with no entries must give null for a branch, not throw.
		assertNull(LoginResponse.builder().build().getResponseBeanForBranchCode("1004"));
	}
}
