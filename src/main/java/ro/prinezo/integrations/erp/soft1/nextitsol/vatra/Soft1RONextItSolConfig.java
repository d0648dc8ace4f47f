package ro.prinezo.integrations.erp.soft1.nextitsol.vatra;

import java.util.List;
import java.util.Map;

import lombok.Getter;

import ro.prinezo.integrations.erp.api.domain.CURRENCY;

/**
 * The plug-in's settings, read by Gson from the config file. "*" is the wild-card revenue code
 * where the logic falls back to it.
 */
public class Soft1RONextItSolConfig {

	/**
	 * dateFormat is also used by the host to parse the dates in its data file.
	 */
	@Getter
	String serviceURL, appId, loginUser, loginPass, company, module, dateFormat, charset;
	@Getter
	Long requestTimeoutMillis;
	/**
	 * Times of day as "HH:mm:ss" strings.
	 */
	@Getter
	List<String> autoexportAtHours;
	@Getter
	ProductSyncConfig autosyncProducts;
	@Getter
	String orderGroupingKeyLabelFormat, orderGroupingKeyLabelFormatShort, consumGroupingKeyLabelFormat, paymentGroupingKeyLabelFormat;
	/**
	 * Maps keyed by revenue code; a code with no entry of its own falls back to the "*" entry.
	 */
	@Getter
	Map<String, String> branchesPerRevenueCode, regcasaPlatiFurnizoriCashLinesPerRevenueCode,
		regcasaPlatiFurnizoriGenericCodePerRevenueCode, regcasaPlatiFurnizoriCodCasieriePerRevenueCode;
	/**
	 * revenue code -> consumption reason -> series
	 */
	@Getter
	Map<String, Map<String, String>> consumptionSeriesPerRevenueCode;
	@Getter
	Map<String, GenericClientsPerRevenueCode> genericClientsPerRevenueCode;
	/**
	 * revenue code -> host payment type -> ERP payment kind and partner
	 */
	@Getter
	Map<String, Map<String, MonetaryCodeBean>> monetaryCodesPerRevenueCode;
	/**
	 * price tag name -> the article row field that holds that price
	 */
	@Getter
	Map<String, String> priceTagsPerBranch;

	Map<CURRENCY, String> currencies;
	Map<String, SeriesPerRevenueCode> salesSeriesPerRevenueCode, monetarySeriesPerRevenueCode;
	Map<String, String> regcasaPlatiFurnizoriSeriesPerRevenueCode;
	/**
	 * When true, customers are added with no DISTRICT field.
	 */
	boolean skipDistricts;
}
