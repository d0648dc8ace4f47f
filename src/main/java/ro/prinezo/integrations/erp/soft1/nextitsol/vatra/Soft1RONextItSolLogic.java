/*
 * Connects a point-of-sale order flow to a remote ERP over JSON posts. It logs in, opens a session
 * for each revenue code and caches reference data: VAT rates, units, customers, articles,
 * districts and countries. It then sends sales, consumption, payments, expenses and new customers
 * as documents. Each push except pushMonetary first calls initializeSessionPrivate, which runs
 * login, openSession and the cache refreshes in that order, because each step needs the previous
 * step's client id. Orders are grouped by a formatted key, each group is sent as one document, and
 * the returned document id is recorded against every local order id in the group. A single shared
 * Timer runs the queued export tasks and a product-sync task daily at configured hours.
 */
package ro.prinezo.integrations.erp.soft1.nextitsol.vatra;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.stream.Collectors;

import net.andreinc.aleph.AlephFormatter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.prinezo.integrations.erp.ErpIterface;
import ro.prinezo.integrations.erp.api.domain.Article;
import ro.prinezo.integrations.erp.api.domain.ArticlePriceQtyBean;
import ro.prinezo.integrations.erp.api.domain.CURRENCY;
import ro.prinezo.integrations.erp.api.domain.Customer;
import ro.prinezo.integrations.erp.api.domain.ExpenseDDD;
import ro.prinezo.integrations.erp.api.domain.Order;
import ro.prinezo.integrations.erp.api.domain.OrderType;
import ro.prinezo.integrations.erp.api.domain.Payment;
import ro.prinezo.integrations.erp.api.domain.Sale;
import ro.prinezo.integrations.erp.soft1.nextitsol.vatra.dto.Utils;
import ro.prinezo.integrations.erp.soft1.nextitsol.vatra.dto.request.GetArticlesRequestQBS;
import ro.prinezo.integrations.erp.soft1.nextitsol.vatra.dto.request.GetCountriesRequest;
import ro.prinezo.integrations.erp.soft1.nextitsol.vatra.dto.request.GetDistrictsRequest;
import ro.prinezo.integrations.erp.soft1.nextitsol.vatra.dto.request.GetTvaRequest;
import ro.prinezo.integrations.erp.soft1.nextitsol.vatra.dto.request.GetUMRequest;
import ro.prinezo.integrations.erp.soft1.nextitsol.vatra.dto.request.LoginRequest;
import ro.prinezo.integrations.erp.soft1.nextitsol.vatra.dto.request.SessionInitRequest;
import ro.prinezo.integrations.erp.soft1.nextitsol.vatra.dto.request.customers.AddCustomerRequestBean;
import ro.prinezo.integrations.erp.soft1.nextitsol.vatra.dto.request.customers.AddCustomerRequestWrapperDTO;
import ro.prinezo.integrations.erp.soft1.nextitsol.vatra.dto.request.customers.AddCustomerResponseDTO;
import ro.prinezo.integrations.erp.soft1.nextitsol.vatra.dto.request.customers.GetClientsRequestQBS;
import ro.prinezo.integrations.erp.soft1.nextitsol.vatra.dto.request.expenses.CfnsupDoc;
import ro.prinezo.integrations.erp.soft1.nextitsol.vatra.dto.request.expenses.ExpenseLineItem;
import ro.prinezo.integrations.erp.soft1.nextitsol.vatra.dto.request.expenses.PushExpensesData;
import ro.prinezo.integrations.erp.soft1.nextitsol.vatra.dto.request.expenses.PushExpensesRequest;
import ro.prinezo.integrations.erp.soft1.nextitsol.vatra.dto.request.expenses.PushExpensesResponse;
import ro.prinezo.integrations.erp.soft1.nextitsol.vatra.dto.request.monetary.MonetaryData;
import ro.prinezo.integrations.erp.soft1.nextitsol.vatra.dto.request.monetary.MonetaryDoc;
import ro.prinezo.integrations.erp.soft1.nextitsol.vatra.dto.request.monetary.MonetaryItem;
import ro.prinezo.integrations.erp.soft1.nextitsol.vatra.dto.request.monetary.PushMonetaryRequest;
import ro.prinezo.integrations.erp.soft1.nextitsol.vatra.dto.request.sales.PushSalesRequest;
import ro.prinezo.integrations.erp.soft1.nextitsol.vatra.dto.request.sales.SalDoc;
import ro.prinezo.integrations.erp.soft1.nextitsol.vatra.dto.request.sales.SaleData;
import ro.prinezo.integrations.erp.soft1.nextitsol.vatra.dto.request.sales.SaleItem;
import ro.prinezo.integrations.erp.soft1.nextitsol.vatra.dto.request.sales.SaleObjectType;
import ro.prinezo.integrations.erp.soft1.nextitsol.vatra.dto.response.ArticleResponseBean;
import ro.prinezo.integrations.erp.soft1.nextitsol.vatra.dto.response.ClientResponseBean;
import ro.prinezo.integrations.erp.soft1.nextitsol.vatra.dto.response.ClientResponseQBS;
import ro.prinezo.integrations.erp.soft1.nextitsol.vatra.dto.response.CountriesResponse;
import ro.prinezo.integrations.erp.soft1.nextitsol.vatra.dto.response.CountryResponseBean;
import ro.prinezo.integrations.erp.soft1.nextitsol.vatra.dto.response.DistrictResponse;
import ro.prinezo.integrations.erp.soft1.nextitsol.vatra.dto.response.DistrictResponseBean;
import ro.prinezo.integrations.erp.soft1.nextitsol.vatra.dto.response.LoginResponse;
import ro.prinezo.integrations.erp.soft1.nextitsol.vatra.dto.response.LoginResponseBeans;
import ro.prinezo.integrations.erp.soft1.nextitsol.vatra.dto.response.PushMonetaryResponse;
import ro.prinezo.integrations.erp.soft1.nextitsol.vatra.dto.response.PushSaleResponse;
import ro.prinezo.integrations.erp.soft1.nextitsol.vatra.dto.response.QBS.ArticleResponseQBS;
import ro.prinezo.integrations.erp.soft1.nextitsol.vatra.dto.response.SessionInitResponse;
import ro.prinezo.integrations.erp.soft1.nextitsol.vatra.dto.response.TVAResponse;
import ro.prinezo.integrations.erp.soft1.nextitsol.vatra.dto.response.TVAResponseBean;
import ro.prinezo.integrations.erp.soft1.nextitsol.vatra.dto.response.UMBean;
import ro.prinezo.integrations.erp.soft1.nextitsol.vatra.dto.response.UMResponse;

/**
 * All caches below are instance fields shared by every revenue code. Each session initialisation
 * adds or overwrites entries and never removes any, so after several revenue codes the maps hold
 * the union of what every session returned. Only clientIdPerRevenueCode is kept per revenue code.
 */
public class Soft1RONextItSolLogic implements ErpIterface {

    private static final Logger log = LoggerFactory.getLogger(Soft1RONextItSolLogic.class);

    /**
     * Used for monetary document headers. It gives a date and a time to the millisecond, separated
     * by a literal T.
     */
    public static final SimpleDateFormat MONETARY_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");

    /**
     * Day-only date used as TRNDATE on sales, consumption and expense headers.
     */
    public static final SimpleDateFormat TRN_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Fallback key used in every per-revenue-code configuration map read here, when that revenue
     * code has no entry of its own.
     */
    public static final String WILD_CARD = "*";
    /**
     * Set only by init. Every other method reads it, so init must run first.
     */
    Soft1RONextItSolConfig config;

    /**
     * Keyed by ClientResponseBean.buildKey(). Filled by refreshCustomersFromSoft1 and not read
     * elsewhere in this class.
     */
    Map<String, ClientResponseBean> customerDTOMap = new ConcurrentHashMap<>();
    /**
     * Remote customers keyed by their AFM value. checkAndPushCustomers uses it to match a local
     * national id to an existing remote customer. Rows with a null AFM are left out.
     */
    Map<String, Customer> customersByCUIMap = new ConcurrentHashMap<>();
    /**
     * Article rows keyed by MTRL. Filled by refreshArticlesWithRemoteDataQBS and read by
     * getRemoteArticles.
     */
    Map<String, ArticleResponseBean> articleDTOMap = new ConcurrentHashMap<>();
    /**
     * VAT rows keyed by VAT_VAT. Articles look them up through their VAT field.
     */
    Map<String, TVAResponseBean> tvaDTOMap = new ConcurrentHashMap<>();
    /**
     * Unit rows keyed by MTRUNIT_IDUM. Articles look them up through their MTRUNIT1 field.
     */
    Map<String, UMBean> umDTOMap = new ConcurrentHashMap<>();
    /**
     * Keyed by DISTRICT_CODE. Stays empty when config.skipDistricts is set.
     */
    Map<String, DistrictResponseBean> districtsDTOMap = new ConcurrentHashMap<>();
    /**
     * Keyed by the country shortcut. mapCustomerToAddRequestDTO looks a customer's country code up
     * here.
     */
    Map<String, CountryResponseBean> countriesDTOMap = new ConcurrentHashMap<>();
    /**
     * Client id from the last successful login. openSession sends it in the authenticate request.
     */
    String loginClientId;
    /**
     * Last successful login answer. openSession reads the REFID for the configured branch from it.
     */
    LoginResponse loginResponse;
    /**
     * Session client id per revenue code, stored by a successful authenticate in openSession.
     * Every data request and push reads its client id from here. An authenticate that fails leaves
     * the entry as it was.
     */
    Map<String, String> clientIdPerRevenueCode = new HashMap<>();

    /**
     * Filled by addTask and walked in insertion order on every daily export tick.
     */
    List<TimerTaskBean> exportTasksToBeExecuted = new ArrayList<>();

    /**
     * One Timer, and so one background thread, shared by both scheduling methods, so their tasks
     * run one after another. The Timer thread is not a daemon, which is why main cancels it.
     */
    Timer periodicTimer = new Timer("S1 Timer");

    /**
     * Each configured hour, parsed with LocalTime.parse (for example "02:30"), gets its own daily
     * timer entry. With two hours configured, the whole task list is walked twice a day.
     */
    @Override
    public void startPeriodicExportThread() {
        // 24 × 60 × 60 × 1000 ms. It is used as the repeat period of Timer.schedule, which times
        // each run from the previous actual run.
        final long dayMillis = 86400000L;
        for (String hour : config.getAutoexportAtHours()) {
            LocalTime timePart = LocalTime.parse(hour);
            LocalDateTime datetime = LocalDateTime.of(LocalDate.now(), timePart);
            // A first run time already in the past is moved to tomorrow. Otherwise Timer would
            // fire it at once. For example, at 10:00 a configured "02:00" first runs tomorrow at
            // 02:00.
            if (datetime.isBefore(LocalDateTime.now())) {
                datetime = datetime.plusDays(1);
            }
            // The local date and time are read in the system default zone to get the instant the
            // Timer needs.
            Date convertedDatetime =
                Date.from(datetime.atZone(ZoneId.systemDefault()).toInstant());

            System.err.println("startPeriodicExportThread: For config hour : " + hour + " timePart is " + timePart + " datetime " + datetime + " convertedDatetime " + convertedDatetime);

            periodicTimer.schedule(
                new TimerTask()
                    {
                        @Override
                        public void run() {
                            // A task runs only while its allowedExecutionTimes is above zero, and
                            // the counter drops before the run. A task with 2 runs at the first
                            // two ticks and is skipped after that. All configured hours share this
                            // list, so the budget is spent across every hour.
                            for (TimerTaskBean task : exportTasksToBeExecuted) {
                                if (task.allowedExecutionTimes > 0) {
                                    task.allowedExecutionTimes--;
                                    System.out.println("SOUT : Executing task " + task.name + " executions left " + task.allowedExecutionTimes);
                                    log.debug("SL4J : Executing task {} executions left {}",task.name, task.allowedExecutionTimes);
                                    task.getRunnable().run();
                                }
                            }
                        }
                    },
                convertedDatetime,
                dayMillis
            );
        }
    }

    /**
     * Schedules the given product-sync task once a day at each hour in the autosync config, using
     * the same next-occurrence rule as the export timer. Unlike the export tasks, it has no
     * execution counter and runs at every tick.
     */
    @Override
    public void startPeriodicAutosyncProductsThread(TimerTaskBean productSyncTask) {
        final long dayMillis = 86400000L;
        ProductSyncConfig productSyncConfig = config.getAutosyncProducts();

        // Each entry in productSyncConfig.hours becomes a separate daily timer entry.
        for (String hour : productSyncConfig.hours) {
            LocalTime timePart = LocalTime.parse(hour);
            LocalDateTime datetime = LocalDateTime.of(LocalDate.now(), timePart);
            if (datetime.isBefore(LocalDateTime.now())) {
                datetime = datetime.plusDays(1);
            }
            Date convertedDatetime =
                Date.from(datetime.atZone(ZoneId.systemDefault()).toInstant());

            System.err.println("startPeriodicAutosyncProductsThread: For config hour : " + hour + " timePart is " + timePart + " datetime " + datetime + " convertedDatetime " + convertedDatetime);

            periodicTimer.schedule(
                new TimerTask() {
                    @Override
                    public void run() {
                        // The runnable runs on the shared Timer thread, so it waits for any export
                        // tick still running.
                        productSyncTask.getRunnable().run();
                    }
                },
                convertedDatetime,
                dayMillis
            );
        }
    }

    /**
     * Tasks can be added after scheduling, because each tick reads the list when it runs.
     */
    public void addTask(TimerTaskBean r) {
        exportTasksToBeExecuted.add(r);
    }

    /**
     * Manual run: args[0] is a path to the configuration file. It builds one sample expense and
     * calls pushExpenses with testMode true, so the expense request is only printed. The login,
     * session and cache refresh requests are still posted.
     */
    public static final void main(String[] args) {
        Soft1RONextItSolLogic soft1RONextItSolLogic = new Soft1RONextItSolLogic();
        try {
            // The whole file is read into one string through Utils and then parsed by init.
            String configFileCONTENT = Utils.buildStringFromInputStreamNpoGZIP(new FileInputStream(args[0]));
            soft1RONextItSolLogic.init(configFileCONTENT);

            ExpenseDDD e1 = ExpenseDDD.builder().
                setCustomer(null).
                setDate(new Date()).
                setValue(100D).
                setUrl("url").
                setComments("comm1").
                setLocalOrderId(1).
                build();
            ArrayList<ExpenseDDD> objects = new ArrayList<>();
            objects.add(e1);

            // Empty lists and maps are passed because this run doesn't inspect errors or returned
            // ids.
            soft1RONextItSolLogic.pushExpenses("POS4_5OC_Buh_MegaMall", objects, new ArrayList<>(), new HashMap<>(),true);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs even on failure. The non-daemon Timer thread exists from construction and would
            // otherwise keep the process alive.
            soft1RONextItSolLogic.periodicTimer.cancel();
        }
    }

    /**
     * Parses the JSON configuration into config and passes null as the date format. It must be
     * called before any other method.
     */
    @Override
    public void init(String configFileCONTENT) {
        config = (Soft1RONextItSolConfig) Utils.loadFromJsonString(configFileCONTENT, Soft1RONextItSolConfig.class, null);
    }

    public Soft1RONextItSolConfig getConfig() {
        return config;
    }

    /**
     * Only logs in. No revenue code gets a session client id or refreshed caches here.
     */
    @Override
    public void initializeGlobalSession() throws IOException {
        login();
    }

    /**
     * Unlike the other pushes, it does not initialise a session. It relies on an earlier call
     * having stored a client id for revenueCode.
     */
    @Override
    public boolean pushMonetary(String revenueCode, List<Order> orders, List<String> errors, Map<Integer, String> monetaryTransactionIds) throws IOException {
        return pushPayments(orders, errors, revenueCode,monetaryTransactionIds);
    }

    /**
     * Sends a SALDOC per group, with prices and discounts, grouped by the order grouping format.
     */
    @Override
    public boolean pushSaleOrders(String revenueCode, List<Order> orders, List<String> errors, Map<Integer, String> saleTransactionIds) throws IOException {
        initializeSessionPrivate(revenueCode);
        return pushSales(orders, errors, revenueCode, SaleObjectType.SALDOC,true, config.getOrderGroupingKeyLabelFormat(), saleTransactionIds);
    }

    /**
     * Sends an ITEDOC per group with quantities only: no price or discount, and the consumption
     * grouping format.
     */
    @Override
    public boolean pushConsumption(String revenueCode, List<Order> orders, List<String> errors, Map<Integer, String> transactionIds) throws IOException {
        initializeSessionPrivate(revenueCode);
        return pushSales(orders, errors, revenueCode, SaleObjectType.ITEDOC,false,config.getConsumGroupingKeyLabelFormat(),transactionIds);
    }

    /**
     * In testMode each expense request is printed, not posted, but the session setup before it
     * still calls the service.
     */
    @Override
    public boolean pushExpenses(String revenueCode, List<ExpenseDDD> expenses, List<String> errors,
                                Map<Integer, String> saleTransactionIds, boolean testMode) throws IOException {
        initializeSessionPrivate(revenueCode);
        return pushExpensesPrivate(expenses, errors, saleTransactionIds, revenueCode,testMode);
    }

    /**
     * Sends one request per expense. A rejected answer adds an error and returns false at once, so
     * later expenses are not sent. A post that fails at transport level adds no error and the loop
     * goes on with the next expense.
     */
    private boolean pushExpensesPrivate(List<ExpenseDDD> orderList, List<String> errors,
                                        Map<Integer, String> saleTransactionIds, String revenueCode, boolean testMode) throws IOException {

        // This lookup has no wildcard fallback, unlike the series and supplier code. A revenue
        // code without an entry sends a null TRDR on the cash line.
        String trdr = config.getRegcasaPlatiFurnizoriCashLinesPerRevenueCode().get(revenueCode);

        // Series falls back to the "*" entry when the revenue code has none.
        String series = config.regcasaPlatiFurnizoriSeriesPerRevenueCode.get(revenueCode);
        if (series == null) {
            series = config.regcasaPlatiFurnizoriSeriesPerRevenueCode.get(WILD_CARD);
        }
        for (ExpenseDDD expenseDDD : orderList) {

            // The generic supplier code goes into the header TRDR, with the same "*" fallback. The
            // lookup gives the same result for every expense in the list.
            Map<String, String> genericSuppliersPerRevenueCodeMap = config.getRegcasaPlatiFurnizoriGenericCodePerRevenueCode();
            String supplierCode = genericSuppliersPerRevenueCodeMap.get(revenueCode);
            if (supplierCode == null) {
                supplierCode = genericSuppliersPerRevenueCodeMap.get(WILD_CARD);
            }
            Date closedate = expenseDDD.getDate();
            // The date is moved by Utils.getEndOfDay and then formatted as a day only, so only the
            // calendar date of the expense reaches TRNDATE.
            Date endOfDay = Utils.getEndOfDay(closedate);
            String dataS = TRN_DATE_FORMAT.format(endOfDay);
            // Cash desk and branch are looked up by the exact revenue code, with no wildcard
            // fallback.
            CfnsupDoc expenseDoc = CfnsupDoc.
                builder().
                    setSERIES(series).
                    setTRDR(supplierCode).
                    setSOCASH(config.getRegcasaPlatiFurnizoriCodCasieriePerRevenueCode().get(revenueCode)).
                    setTRNDATE(dataS).
                    setBRANCH(config.getBranchesPerRevenueCode().get(revenueCode)).
                    build();

            PushExpensesData pushExpensesData = PushExpensesData.
                builder().
                    build();

            // The amount is rounded to 2 decimals and turned into text through double
            // concatenation. For example, 12.345 becomes "12.35" and 100 becomes "100.0".
            ExpenseLineItem dtoItem = ExpenseLineItem.
                builder().
                    setCOMMENTS(expenseDDD.getComments()).
                    setCOMMENTS2(expenseDDD.getUrl()).
                    setLINEVAL(roundDoubleUp(expenseDDD.getValue(),2) + "").
                    setTRDR(trdr).
                    build();

            // Each request holds exactly one cash line and one header, both for this expense.
            pushExpensesData.getCASHLINES().add(dtoItem);

            pushExpensesData.getCFNSUPDOC().add(expenseDoc);
            //construieste un request
            PushExpensesRequest pushExpensesRequest = PushExpensesRequest.
                builder().
                    setAppId(config.getAppId()).
                    setClientID(clientIdPerRevenueCode.get(revenueCode)).
                    setDATA(pushExpensesData).
                    build();

            StringBuffer resultSB = new StringBuffer();

            System.out.println("SOFT1 : SEND EXPENSES");
            // Test mode pretty-prints the request with the configured date format and skips the
            // post, so no transaction id is recorded.
            if (testMode) {
                Gson gson = new GsonBuilder().
                    setPrettyPrinting().
                    setDateFormat(config.getDateFormat()).
                    disableHtmlEscaping().
                    create();
                if (pushExpensesRequest != null) {
                    String value = gson.toJson(pushExpensesRequest);
                    System.out.println(value);
                } else {
                    System.out.println("pushExpensesRequest IS NULL");
                }
                continue;
            }
            // The response body is appended to resultSB. The boolean reports only whether the post
            // itself worked.
            boolean pushOK = Utils.postJsonObjectAsApplicationJson(pushExpensesRequest, config.getServiceURL(), config.getDateFormat(), new HashMap<>(),
                resultSB, config.getRequestTimeoutMillis(),config.getCharset());


            if (pushOK) {
                String text = resultSB.toString();
                // The body is first given a leading "{\"" when it does not start with "{", before
                // parsing.
                text = fixResponse(text);

                PushExpensesResponse response = (PushExpensesResponse) Utils.loadFromJsonString(text, PushExpensesResponse.class, config.dateFormat);
                if (response.isSuccess()) {
                    System.out.println("SOFT1 : Push for expenseDDD " + expenseDDD + " : OK ");
                    int localOrderId = expenseDDD.getLocalOrderId();
                    // Maps the expense's local order id to the document id returned by the ERP.
                    saleTransactionIds.put(localOrderId, response.getId());
                    continue;
                } else {
                    String x = "SOFT1 : FATAL : Push for expenseDDD " + expenseDDD + " : ERROR  : " + response.toString();
                    errors.add(x);
                    System.out.println(x);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Runs login, authenticate and cache refresh for the revenue code without pushing anything.
     */
    @Override
    public void initializeSessionPublic(String revenueCode) throws IOException {
        initializeSessionPrivate(revenueCode);
    }

    /**
     * Only customers with a null or blank external key are handled. A customer whose national id
     * matches a cached remote AFM gets that remote key and goes into resultCustomerExistsMustMap.
     * Every other customer is created remotely and lands in either the success or the error set.
     * Customers that already have a key appear in no output collection.
     */
    @Override
    public void checkAndPushCustomers(String revenueCode, Set<Customer> requiredCustomers, Set<Customer> successfullyAddedCustomers,
                                      Set<Customer> notAddedBecauseOfErrors, Map<String, Customer> resultCustomerExistsMustMap) throws IOException {
        initializeSessionPrivate(revenueCode);

        // Keeps the input order and drops duplicates according to Customer equality.
        Set<Customer> toAddSet = new LinkedHashSet<>();

        for (Customer requiredCustomer : requiredCustomers) {
            if(requiredCustomer.getExternalKey() == null || requiredCustomer.getExternalKey().trim().length() == 0) {
                toAddSet.add(requiredCustomer);
            }
        }

        for (Customer toAdd : toAddSet) {
            // The national id must not be null, because ConcurrentHashMap.get rejects null keys.
            Customer existingCustomerMustMap = customersByCUIMap.get(toAdd.getNationalId());
            if(existingCustomerMustMap != null) {
                //though customer was not successfully added, it exists, so it must be mapped !
                toAdd.setExternalKey(existingCustomerMustMap.getExternalKey());

                String externalName = existingCustomerMustMap.getName();
                String localName = toAdd.getName();
                // A name mismatch only logs a warning. The remote key is still taken.
                if(!externalName.equalsIgnoreCase(localName)) {
                    log.warn("External name {} differs from local name {}",externalName,localName);
                }
                resultCustomerExistsMustMap.put(toAdd.getNationalId(),toAdd);
            } else {
                // The cache is not updated after an add, so a later national-id lookup in this
                // call won't see customers created here.
                AddCustomerResponseDTO addCustomerResponse = addCustomerToSoft1(toAdd,revenueCode);

                // A null response means the post failed, and it is treated the same as a rejected
                // add.
                if(addCustomerResponse != null && addCustomerResponse.isSuccess()) {
                    toAdd.setExternalKey(addCustomerResponse.getId());
                    successfullyAddedCustomers.add(toAdd);
                } else {
                    notAddedBecauseOfErrors.add(toAdd);
                }
            }
        }
    }

    /**
     * Groups orders into documents and sends one request per group, only for groups whose first
     * order has revenueCodeAllowed. A rejected group adds an error and sets the result to false,
     * but later groups are still sent. A post that fails at transport level is skipped with no
     * error.
     */
    private boolean pushSales(List<Order> orders, List<String> errors, String revenueCodeAllowed,
                              SaleObjectType saleObjectType, boolean exportPriceAndValues,
                              String groupingKeyFormat, Map<Integer, String> transactionIds) throws IOException {

        // The LinkedHashMap keeps first-seen group order, so documents are built and posted in the
        // order their first orders arrived.
        Map<String, List<Order>> ordersGroupedForSaleExport = Collections.synchronizedMap(new LinkedHashMap<>());

        Map<String, String> shortFormatByLongFormatMap = new HashMap<>();


        for (Order order : orders) {
            // The format's #{name} placeholders are filled from the order's grouping values. For
            // example, format "#{a}" with a = "7", a PLAIN_FISCAL_RECEIPT and no customer gives
            // "7_OrderType:PLAIN_FISCAL_RECEIPT_Customer:null". Order type and customer always
            // split groups, whatever the format says.
            String groupKeyString = AlephFormatter.str(groupingKeyFormat).args(order.getGroupingKeyValues()).fmt();
            groupKeyString = groupKeyString + "_OrderType:" + order.getOrderType().name();
            groupKeyString = groupKeyString + "_Customer:" + (order.getCustomer() != null?order.getCustomer().buildKey():"null");


            // The put is needed only for the first order of a key. Later orders are appended to
            // the list already stored.
            List<Order> orderListForThisGroupingKey = ordersGroupedForSaleExport.getOrDefault(groupKeyString, new ArrayList<>());
            orderListForThisGroupingKey.add(order);

            ordersGroupedForSaleExport.put(groupKeyString, orderListForThisGroupingKey);

            //--------------------------------------------------------------

            String groupKeyStringShort = AlephFormatter.str(config.getOrderGroupingKeyLabelFormatShort()).args(order.getGroupingKeyValues()).fmt();
            // The short label becomes the document FINCODE. It is built from the short order
            // format, even for consumption, plus the order type short code and, when there is a
            // customer, its external key. For a given long key, the last order's short label wins.
            groupKeyStringShort = groupKeyStringShort + "_" + order.getOrderType().getShortCode();
            if(order.getCustomer() != null) {
                groupKeyStringShort = groupKeyStringShort + "_" + order.getCustomer().getExternalKey();
            }

            shortFormatByLongFormatMap.put(groupKeyString,groupKeyStringShort);
        }

        //HEADERS

        //for each grouping key grouped there are some values which are calculated from lines which can be added to the header. we calculate ouer here
        Map<String, SalDoc> headersGrouped = Collections.synchronizedMap(new LinkedHashMap<>());
        // Builds one header per group. Groups for another revenue code get none, and the line loop
        // uses that to skip them.
        for (String groupingKey : ordersGroupedForSaleExport.keySet()) {
            List<Order> orderList = ordersGroupedForSaleExport.get(groupingKey);
            // Revenue code, close date, customer and order type are all read from the group's
            // first order.
            Order order = orderList.get(0);

            // GSISQTY is the count of orders that are not invoices
            List<Order> noInvoicesOrders = orderList.stream().filter( k -> k.getOrderType() != OrderType.INVOICE_FISCAL_RECEIPT).collect(Collectors.toList());

            String revenueCode = order.getRevenueCode();

            // Compared without case. A group for any other revenue code is left out entirely.
            if (!revenueCode.equalsIgnoreCase(revenueCodeAllowed)) {
                // not pushing orders for revenue code different from authentification one
                continue;
            }

            // Series settings fall back to the "*" entry when the revenue code has none.
            SeriesPerRevenueCode seriesPerRevenueCode = config.salesSeriesPerRevenueCode.get(revenueCode);
            if (seriesPerRevenueCode == null) {
                seriesPerRevenueCode = config.salesSeriesPerRevenueCode.get(WILD_CARD);
            }

            String series = "";
            // Picks the series by order type. A type not listed here leaves the series as "".
            switch (order.getOrderType()) {
                case CIF_FISCAL_RECEIPT:
                    series = seriesPerRevenueCode.getGenericClientFiscalReceiptWithCuiSerie();
                    break;
                case PLAIN_FISCAL_RECEIPT:
                    series = seriesPerRevenueCode.getGenericClientFiscalReceiptOnlySerie();
                    break;
                case INVOICE_FISCAL_RECEIPT:
                    series = seriesPerRevenueCode.getGenericClientFiscalReceiptWithInvoiceSerie();
                    break;
                case CONSUMPTION: {
                    // A null differentiator is treated as "". A revenue code that is not
                    // configured falls back to "*", and a reason that is not configured to the
                    // "*" series of this revenue code.
                    Map<String, String> perRevenueCode = config.getConsumptionSeriesPerRevenueCode().get(revenueCode);
                    if (perRevenueCode == null) {
                        perRevenueCode = config.getConsumptionSeriesPerRevenueCode().get(WILD_CARD);
                    }
                    String differentiator = order.getDifferentiator() != null ? order.getDifferentiator() : "";
                    series = perRevenueCode.getOrDefault(differentiator, perRevenueCode.get(WILD_CARD));
                    break;
                }
            }
            // Uses the customer's external key, or the configured generic client when the order
            // has no customer.
            String customerCode = getCustomerCode(order, revenueCode);


            String docNameShort = shortFormatByLongFormatMap.get(groupingKey);

            // for consumption the comments hold the consumption reasons

            String comments = "";
            // Receipt documents carry the full long grouping key as their comment.
            switch (order.getOrderType()) {
                case CIF_FISCAL_RECEIPT:
                case PLAIN_FISCAL_RECEIPT:
                case INVOICE_FISCAL_RECEIPT:
                    comments = groupingKey;
                    break;
                case CONSUMPTION:
                    // For example, details "waste", "Waste" and "staff" give "WASTE, STAFF", in
                    // first-seen order.
                    comments = orderList.stream()
                        .map(Order::getDetails)
                        .map(String::toUpperCase)
                        .distinct()
                        .collect(Collectors.joining(", "));
                    break;
            }

            // Every order in a group shares one order type, because the type is part of the key.
            // GSISQTY is therefore 0 for an invoice group and the group's order count for any
            // other group.
            SalDoc salDoc = SalDoc.
                builder().
                    setSERIES(series).
                    setTRNDATE(TRN_DATE_FORMAT.format(order.getClosedate())).
                    setFINCODE(docNameShort).
                    setCOMMENTS(comments).
                    setTRDR(customerCode).
                    setGSISQTY(noInvoicesOrders.size()).
                    build();

            headersGrouped.put(groupingKey, salDoc);
        }

        boolean result = true;
        //LINES

        final String productsGroupingKeyFormat = "#{mtrl}_#{price}_#{whouse}";
        // Builds lines and sends one request per group that got a header.
        for (String groupingKey : ordersGroupedForSaleExport.keySet()) {
            // groups of another revenue code got no header and are not sent
            if (!headersGrouped.containsKey(groupingKey)) {
                continue;
            }
            Map<String, SaleItem> saleItemGrouped = new LinkedHashMap<>();

            List<Order> ordersForThisGroupingKey = ordersGroupedForSaleExport.get(groupingKey);

            // totalVz1 sums qty × price − discount over all sales, rounding to 2 decimals after
            // each step. It is only printed. For example, 2 × 1.50 − 0.10 and then 1 × 3.333 give
            // 2.9 and then 6.23.
            Double totalVz1 = 0D;
            for (Order order : ordersForThisGroupingKey) {
                for (Sale s : order.getSales()) {
                    totalVz1 = totalVz1 + (s.getQty() * s.getPrice() - s.getDiscountValue());
                    totalVz1 = roundDoubleUp(totalVz1,2);
                }
            }
            System.out.println("SOFT1 : " + saleObjectType.name() + " total1 pt document " + groupingKey + " : " + totalVz1);

            for (Order order : ordersForThisGroupingKey) {

                for (Sale sale : order.getSales()) {

                    Map<String, Object> params = new HashMap<>();
                    params.put("mtrl", sale.getArticle().getExternalCode());
                    // The price is rounded to 2 decimals before it becomes part of the key, so
                    // prices that differ further down merge. For example, 1.499 and 1.5 both
                    // become "1.5".
                    double price = roundDoubleUp(sale.getPrice(),2);
                    params.put("price", price + "");
                    params.put("whouse", sale.getLocalWarehouse());

                    // One line per article, price and warehouse. For example, mtrl "100", price
                    // 1.5 and warehouse W give "100_1.5_W". The same article at two prices gives
                    // two lines.
                    String key = AlephFormatter.str(productsGroupingKeyFormat).args(params).fmt();

                    // Builds a zero-quantity line. Price and a "0" discount are set only for
                    // priced exports, so consumption lines carry no PRICE or DISC1VAL.
                    Function<String, SaleItem> getEmptyLine = key2 -> {
                        SaleItem v1 = SaleItem.
                            builder().
                                setMTRL(sale.getArticle().getExternalCode()).
                                setQTY1("0").
                                setWHOUSE(sale.getLocalWarehouse()).
                                build();
                        if (exportPriceAndValues) {
                            v1.setPRICE(price + "");
                            v1.setDISC1VAL("0");
                        }
                        return v1;
                    };

                    // getOrDefault evaluates its default first, so a fresh empty line is built for
                    // every sale. It is kept only when the key is new.
                    SaleItem existing = saleItemGrouped.getOrDefault(key, getEmptyLine.apply(key));

                    // The stored text quantity is parsed back, increased and rounded to 3
                    // decimals. For example, "0" + 2 gives "2.0", and adding 0.5 gives "2.5".
                    double newQty = roundDoubleUp(Double.parseDouble(existing.getQTY1()) + sale.getQty(),3);
                    existing.setQTY1(newQty + "");

                    if (exportPriceAndValues) {
                        // This is guarded because only priced lines start with DISC1VAL "0". On a
                        // consumption line the field would be unset and could not be parsed.
                        double newDiscountValue = roundDoubleUp(Double.parseDouble(existing.getDISC1VAL()) + sale.getDiscountValue(),2);
                        existing.setDISC1VAL(newDiscountValue + "");
                    }

                    // The put is needed for a new key. For an existing key it stores the same
                    // object again.
                    saleItemGrouped.put(key, existing);
                }
            }

            SaleData saleData = SaleData.
                builder().
                    build();

            // Lines keep the first-seen order of their keys.
            saleData.getITELINES().addAll(saleItemGrouped.values());

            // total2 recomputes the total from the merged lines, with no rounding at the end. It
            // is printed next to totalVz1 for comparison and is neither sent nor checked.
            if (exportPriceAndValues) {
                // skip calculations for consumption export
                Double total2 = saleData.getITELINES().stream().
                    collect(Collectors.summingDouble(i-> Double.valueOf(i.getPRICE()) * Double.valueOf(i.getQTY1()) -  Double.valueOf(i.getDISC1VAL())));
                System.out.println("SOFT1 : " + saleObjectType.name() + " : total2 (saleData) pt document " + groupingKey + " : " + total2);
            }

            // ASSEMBLE PUSH REQUEST

            SalDoc salDoc = headersGrouped.get(groupingKey);
            // The header goes into SALDOC or ITEDOC depending on the object type. The lines go
            // into ITELINES either way.
            switch (saleObjectType) {
                case SALDOC:
                    saleData.getSALDOC().add(salDoc);
                    break;
                case ITEDOC:
                    saleData.getITEDOC().add(salDoc);
                    break;
            }

            PushSalesRequest toPush = PushSalesRequest.
                builder().
                    setAPPID(config.getAppId()).
                    setOBJECT(saleObjectType).
                    setCLIENTID(clientIdPerRevenueCode.get(revenueCodeAllowed)).
                    setDATA(saleData).
                    build();

            //send push request (sal header + lines)
            System.out.println("SOFT1 : SEND " + saleObjectType.name());
            StringBuffer resultSB = new StringBuffer();
            boolean salePushOK = Utils.postJsonObjectAsApplicationJson(toPush, config.getServiceURL(), config.getDateFormat(), new HashMap<>(),
                resultSB, config.getRequestTimeoutMillis(),config.getCharset());

            if (salePushOK) {
                String text = resultSB.toString();
                text = fixResponse(text);

                // The body is passed through fixResponse before it is parsed.
                PushSaleResponse response = (PushSaleResponse) Utils.loadFromJsonString(text, PushSaleResponse.class, config.dateFormat);
                if (response.isSuccess()) {
                    System.out.println("SOFT1: EXPORT SUCCESS : Push for groupingKey " + groupingKey + " : OK ");
                    // All orders of the group are mapped to the single document id returned.
                    for (Order order : ordersForThisGroupingKey) {
                        transactionIds.put(order.getLocalOrderId(), response.getId());
                    }
                    continue;
                } else {
                    String x = "\n\nSOFT1 : EXPORT FATAL : Push for groupingKey " + groupingKey + " : ERROR  : " + response.toString() + "\n\n";
                    errors.add(x);
                    System.out.println(x);
                    // Unlike payments and expenses, a rejection does not stop the loop. Remaining
                    // groups are still sent, and only the result records the failure.
                    result = false;
                }
            }

        }
        return result;
    }

    /**
     * Payments are grouped like sales using the payment grouping format. Each group with payments
     * becomes one monetary document whose lines hold the total paid per payment type. A rejected
     * document stops the loop and returns false.
     */
    private boolean pushPayments(List<Order> orders, List<String> errors, String revenueCodeAllowed,
                                 Map<Integer, String> transactionIds) throws IOException {
        // Groups are built the same way as sales, but with the payment grouping format and no
        // short label.
        Map<String, List<Order>> ordersGroupedForPaymentsExport = Collections.synchronizedMap(new LinkedHashMap<>());


        for (Order order : orders) {
            String groupKeyString = AlephFormatter.str(config.getPaymentGroupingKeyLabelFormat()).args(order.getGroupingKeyValues()).fmt();
            groupKeyString = groupKeyString + "_OrderType:" + order.getOrderType().name();
            groupKeyString = groupKeyString + "_Customer:" + (order.getCustomer() != null?order.getCustomer().buildKey():"null");


            List<Order> orderListForThisGroupingKey = ordersGroupedForPaymentsExport.getOrDefault(groupKeyString, new ArrayList<>());
            orderListForThisGroupingKey.add(order);

            ordersGroupedForPaymentsExport.put(groupKeyString, orderListForThisGroupingKey);
        }

        // The RON code from configuration goes on every header and every line, whatever the
        // payment.
        String ron = config.currencies.get(CURRENCY.RON);
        //HEADERS

        Map<String, MonetaryDoc> headersGrouped = Collections.synchronizedMap(new LinkedHashMap<>());
        for (String groupingKey : ordersGroupedForPaymentsExport.keySet()) {
            List<Order> orderList = ordersGroupedForPaymentsExport.get(groupingKey);
            // The header is taken from the group's first order, and only groups for
            // revenueCodeAllowed get one.
            Order order = orderList.get(0);

            String revenueCode = order.getRevenueCode();

            if (!revenueCode.equalsIgnoreCase(revenueCodeAllowed)) {
                // not pushing orders for revenue code different from authentification one
                continue;
            }

            // Monetary series settings, with the "*" fallback.
            SeriesPerRevenueCode seriesPerRevenueCode = config.monetarySeriesPerRevenueCode.get(revenueCode);
            if (seriesPerRevenueCode == null) {
                seriesPerRevenueCode = config.monetarySeriesPerRevenueCode.get(WILD_CARD);
            }

            String series = "";
            // Only the three receipt types get a series. Any other type, such as consumption,
            // keeps "".
            switch (order.getOrderType()) {
                case CIF_FISCAL_RECEIPT:
                    series = seriesPerRevenueCode.getGenericClientFiscalReceiptWithCuiSerie();
                    break;
                case PLAIN_FISCAL_RECEIPT:
                    series = seriesPerRevenueCode.getGenericClientFiscalReceiptOnlySerie();
                    break;
                case INVOICE_FISCAL_RECEIPT:
                    series = seriesPerRevenueCode.getGenericClientFiscalReceiptWithInvoiceSerie();
                    break;
            }
            String customerCode = getCustomerCode(order, revenueCode);


            // The close date is moved by Utils.getEndOfDay and formatted with time and
            // milliseconds.
            Date closedate = order.getClosedate();
            Date endOfDay = Utils.getEndOfDay(closedate);
            String dataS = MONETARY_DATE_FORMAT.format(endOfDay);


            MonetaryDoc monetaryDoc = MonetaryDoc.
                builder().
                    setSeries(series).
                    setBranch(config.getBranchesPerRevenueCode().get(revenueCode)).
                    setTrdr(customerCode).
                    setTrndate(dataS).
                    setSocurrency(ron).
                    build();

            headersGrouped.put(groupingKey, monetaryDoc);
        }

        //LINES

        // sum of paid values per grouping key and payment type
        Map<String, Map<String, Double>> valuesPaidByPaymentTypeAndOrderGroupingKey = new HashMap<>();
        // Sums payments per group and payment type, rounding after each addition. For example,
        // cash 10.005 and then cash 5 give 10.01 and then 15.01. A group whose orders have no
        // payments gets no entry at all.
        for (String groupingKey : ordersGroupedForPaymentsExport.keySet()) {
            List<Order> ordersForThisGroupingKey = ordersGroupedForPaymentsExport.get(groupingKey);
            for (Order order : ordersForThisGroupingKey) {

                for (Payment payment : order.getPayments()) {
                    Map<String, Double> perGroupingKeyMap = valuesPaidByPaymentTypeAndOrderGroupingKey.getOrDefault(groupingKey, new HashMap<>());
                    // The put stores the inner map the first time a group is seen. Later it
                    // re-stores the same map.
                    valuesPaidByPaymentTypeAndOrderGroupingKey.put(groupingKey, perGroupingKeyMap);

                    Double currentValue = perGroupingKeyMap.getOrDefault(payment.getPaymentType(), 0D);
                    currentValue = currentValue + payment.getValue();
                    currentValue = roundDoubleUp(currentValue, 2);

                    perGroupingKeyMap.put(payment.getPaymentType(), currentValue);
                }
            }
        }

        for (String groupingKey : ordersGroupedForPaymentsExport.keySet()) {
            // Groups of another revenue code got no header, and groups whose orders have no
            // payments have nothing to send.
            if (!headersGrouped.containsKey(groupingKey) || !valuesPaidByPaymentTypeAndOrderGroupingKey.containsKey(groupingKey)) {
                continue;
            }
            MonetaryData monetaryData = MonetaryData.
                builder().
                    build();


            List<Order> ordersForThisGroupingKey = ordersGroupedForPaymentsExport.get(groupingKey);
            Order firstOrder = ordersForThisGroupingKey.get(0);
            String revenueCode = firstOrder.getRevenueCode();

            Map<String, Double> paymentsAccumulated = valuesPaidByPaymentTypeAndOrderGroupingKey.get(groupingKey);


            for (String paymentTypeName : paymentsAccumulated.keySet()) {

                // Payment-type codes come from the revenue code of the group's first order, with
                // the "*" fallback. configurationKey names the entry that was used, for example
                // "monetaryCodesPerRevenueCode.*", for the error message.
                Map<String, Map<String, MonetaryCodeBean>> monetaryCodesPerRevenueCode = config.getMonetaryCodesPerRevenueCode();
                String configurationKey = "monetaryCodesPerRevenueCode.";
                Map<String, MonetaryCodeBean> codeBeansByRevenueCode = monetaryCodesPerRevenueCode.get(revenueCode);
                if (codeBeansByRevenueCode == null) {
                    codeBeansByRevenueCode = monetaryCodesPerRevenueCode.get(WILD_CARD);
                    configurationKey = configurationKey + WILD_CARD;
                } else {
                    configurationKey = configurationKey + revenueCode;
                }


                // A payment type with no configured code adds an error, but the document is still
                // sent without that line. These errors do not make the method return false.
                MonetaryCodeBean monetaryCodeBean = codeBeansByRevenueCode.get(paymentTypeName);
                if (monetaryCodeBean != null) {
                    Soft1PaymentTypeEnum soft1PaymentType = monetaryCodeBean.getSoft1PaymentType();
                    String beanTrdr = monetaryCodeBean.getTrdr();

                    MonetaryItem build = MonetaryItem.
                        builder().
                            setTrdr(beanTrdr).
                            setLineval(paymentsAccumulated.get(paymentTypeName)).
                            setSocurrency(ron).
                            build();

                    // The line list is chosen by the configured payment type. Card lines also get
                    // creditCards set to a fixed value.
                    switch (soft1PaymentType) {
                        case Cash:
                            monetaryData.getCashLines().add(build);
                            break;
                        case Card:
                            build.setCreditCards("1000");
                            monetaryData.getCardLines().add(build);
                            break;
                        case Voucher:
                            monetaryData.getVoucherLines().add(build);
                            break;
                        case Cheque:
                            monetaryData.getChequeLines().add(build);
                            break;
                    }
                } else {
                    String e = "SOFT1 : Configuration key " + configurationKey + " Payment type " + paymentTypeName + " is missing !!";
                    System.err.println(e);
                    errors.add(e);
                }
            }

            MonetaryDoc monetaryHeader = headersGrouped.get(groupingKey);

            // Each request carries exactly one header and the lines for its group.
            monetaryData.getCfncusDoc().add(monetaryHeader);

            PushMonetaryRequest monetaryRequest = PushMonetaryRequest.
                builder().
                    setAppId(config.getAppId()).
                    setClientId(clientIdPerRevenueCode.get(revenueCodeAllowed)).
                    setData(monetaryData).
                    build();

            StringBuffer resultSB = new StringBuffer();

            System.out.println("SOFT1 : SEND MONETARY");
            boolean monetaryPushOK = Utils.postJsonObjectAsApplicationJson(monetaryRequest, config.getServiceURL(),
                config.getDateFormat(), new HashMap<>(), resultSB, config.getRequestTimeoutMillis(),config.getCharset());


            if (monetaryPushOK) {
                String text = resultSB.toString();
                text = fixResponse(text);

                PushMonetaryResponse response = (PushMonetaryResponse) Utils.loadFromJsonString(text, PushMonetaryResponse.class, config.dateFormat);
                if (response.isSuccess()) {
                    System.out.println("SOFT1 : Push for groupingKey " + groupingKey + " : OK ");
                    for (Order order : ordersForThisGroupingKey) {
                        transactionIds.put(order.getLocalOrderId(), response.getId());
                    }
                    continue;
                } else {
                    String x = "SOFT1 : FATAL : Push for groupingKey " + groupingKey + " : ERROR  : " + response.toString();
                    errors.add(x);
                    System.out.println(x);
                    // The first rejected document ends the method. Later groups are not sent, and
                    // their orders get no transaction id.
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Reads all remote customers and fills both customer caches. It returns true only when the
     * post works and the answer is successful. Unlike the push methods, the body is parsed without
     * fixResponse.
     */
    private boolean refreshCustomersFromSoft1(String sessionClientId) throws IOException {
        GetClientsRequestQBS clientsRequest = GetClientsRequestQBS.
            builder().
                setAppId(config.getAppId()).
                setClientID(sessionClientId).
                build();

        StringBuffer resultSB = new StringBuffer();
        System.out.println("SOFT1 : READ CUSTOMERS");
        boolean ok = Utils.postJsonObjectAsApplicationJson(clientsRequest, config.getServiceURL(), config.getDateFormat(), new HashMap<>(),
            resultSB,config.getRequestTimeoutMillis(),config.getCharset());

        if (ok) {
            Type t = new TypeToken<ClientResponseQBS>() {
            }.getType();
            String text = resultSB.toString();
            ClientResponseQBS rc = (ClientResponseQBS) Utils.loadFromJsonString(text, t, config.dateFormat);

            System.out.println("READ CUSTOMERS RESULT : " + text);
            if (rc.isSuccess()) {
                // Every row is stored by buildKey. It is stored by national id only when AFM is
                // present, and a later row with the same AFM replaces an earlier one.
                rc.getRows().stream().forEach(k -> {
                    customerDTOMap.put(k.buildKey(), k);
                    Customer customer = mapClientResponseBeanToCustomer(k);

                    String afm = k.getAFM();
                    if(afm != null) {
                        customersByCUIMap.put(afm, customer);
                    } else {
                        log.warn("AFM is null for read bean {}",k);
                    }
                });
                return true;
            }
        }
        return false;
    }

    /**
     * Only name, national id and external key are copied. The other Customer fields stay at
     * builder defaults.
     */
    private Customer mapClientResponseBeanToCustomer(ClientResponseBean bean) {
        String codFiscal = bean.getAFM();

        Customer result = Customer.
            builder().
                setName(bean.getNAME()).
                setNationalId(codFiscal).
                setExternalKey(bean.getTRDR()).
                build();
        return result;
    }

    /**
     * The country code must be non-null and present in countriesDTOMap, because its bean's country
     * is read without a check. The "RO" test ignores case. A company in "ro" gets "501", a company
     * in "DE" gets "502", and a person anywhere gets "11".
     */
    private AddCustomerRequestBean mapCustomerToAddRequestDTO(Customer source) {
        String countryCode = source.getCountryCode();
        CountryResponseBean countryResponseBean = countriesDTOMap.get(countryCode);
        boolean ro = countryCode.equalsIgnoreCase("RO");
        String cmpMode = source.isCompany() ? (ro ? "501" : "502") : "11";

        /*
        juridica resident = 501
        juridica nonresident = 502
        fizica = 11
        */
        System.out.println("Mapping customer  to addRequestBean : " + source.toString());
        // A missing county code defaults to "RO-IF".
        String countyCodeNormalized = source.getCountyCode();
        log.trace("LOG country Code #1 {}",countyCodeNormalized);
        System.out.println("MAP #1 " + countyCodeNormalized);
        if(countyCodeNormalized == null) {
            countyCodeNormalized = "RO-IF";
            log.trace("MAP #1 LOG country Code was null, set to RO-B");
            System.out.println("MAP #1 LOG country Code was null, set to RO-B");
        }

        // Removes "RO-" wherever it occurs. For example, "RO-CJ" becomes "CJ", which is the key
        // used in the districts cache.
        String countyCodeNoROPrefix = countyCodeNormalized.replace("RO-","");
        log.trace("LOG country Code #2 {}",countyCodeNoROPrefix);
        System.out.println("MAP #2 " + countyCodeNoROPrefix);
        DistrictResponseBean districtResponseBean =     districtsDTOMap.get(countyCodeNoROPrefix);
        log.trace("LOG country Code #3 bean : {}",districtResponseBean);
        System.out.println("MAP #3 " + districtResponseBean);
        // with skipDistricts, or a county the ERP doesn't list, no district is sent
        String districtID =  districtResponseBean != null ? districtResponseBean.getDISTRICT_DISTRICT() : null;
        log.trace("LOG country Code #4 id : {}",districtID);
        System.out.println("MAP #4 " + districtID);
        // Persons send an empty AFM. BGBULSTAT is "RO" only for a company in RO whose VAT flag is
        // set, and TRDCATEGORY is chosen by the company flag alone.
        AddCustomerRequestBean addCustomerRequest = AddCustomerRequestBean.
            builder().
                setNAME(source.getName()).
                setAFM(source.isCompany() ? source.getNationalId() : "").
                setCITY(source.getCity()).
                setDISTRICT(districtID).
                setDISTRICT1("").
                setADDRESS(source.getAddress()).
                setCOUNTRY(countryResponseBean.getCountry()).
                setTRDCATEGORY(source.isCompany() ? "3000" : "3004").
                setCMPMODE(cmpMode).
                setBGBULSTAT(source.isCompany() && ro && source.isVat() ? "RO" : "").
                build();
        return addCustomerRequest;
    }

    /**
     * Posts a single new customer under the revenue code's session. It returns the parsed answer,
     * or null when the post fails.
     */
    private AddCustomerResponseDTO addCustomerToSoft1(Customer toAdd, String revenueCode) throws IOException {
        AddCustomerRequestBean addCustomerRequestDTO = mapCustomerToAddRequestDTO(toAdd);

        String clientID = clientIdPerRevenueCode.get(revenueCode);
        AddCustomerRequestWrapperDTO wrapperDTO = AddCustomerRequestWrapperDTO.
            builder().
                setAppId(config.getAppId()).
                setClientId(clientID).
                build();

        wrapperDTO.setCustomer(addCustomerRequestDTO);

        StringBuffer resultSB = new StringBuffer();

        System.out.println("SOFT1 : ADD CUSTOMER");
        boolean ok = Utils.postJsonObjectAsApplicationJson(wrapperDTO, config.getServiceURL(), config.getDateFormat(), new HashMap<>(),
            resultSB, config.getRequestTimeoutMillis(),config.getCharset());

        if (ok) {
            Type t = new TypeToken<AddCustomerResponseDTO>() {
            }.getType();
            String text = resultSB.toString();
            // some responses do not start with '{', fixResponse restores the JSON prefix
            text = fixResponse(text);
            return (AddCustomerResponseDTO) Utils.loadFromJsonString(text, t, config.dateFormat);
        }
        return null;
    }

    /**
     * For example, a body `success":true}` becomes `{"success":true}`. Any body not starting with
     * "{", including an empty one or one with leading whitespace, gets the prefix.
     */
    private String fixResponse(String text) {
        if (!text.startsWith("{")) {
            text = "{\"" + text;
        }
        return text;
    }

    /**
     * Delegates to the overload using the order's customer, which may be null.
     */
    private String getCustomerCode(Order order, String revenueCode) {
        Customer customer = order.getCustomer();

        return getCustomerCode(revenueCode, customer);
    }

    /**
     * A null customer resolves to the configured generic client, with the "*" fallback. Otherwise
     * the customer's external key is returned as it is, even when blank.
     */
    private String getCustomerCode(String revenueCode, Customer customer) {
        String customerCode = "";
        if (customer == null) {
            Map<String, GenericClientsPerRevenueCode> genericClientsPerRevenueCodeMap = config.getGenericClientsPerRevenueCode();
            GenericClientsPerRevenueCode genericClientsPerRevenueCode1 = genericClientsPerRevenueCodeMap.get(revenueCode);
            if (genericClientsPerRevenueCode1 == null) {
                genericClientsPerRevenueCode1 = genericClientsPerRevenueCodeMap.get(WILD_CARD);
            }
            customerCode = genericClientsPerRevenueCode1.getGenericClient();
        } else {
            customerCode = customer.getExternalKey();
        }
        return customerCode;
    }

    /**
     * Returns true only for CMPMODE 501 or 502. A null or non-numeric value makes Integer.parseInt
     * throw NumberFormatException, which is turned into false.
     */
    private boolean isCompany(ClientResponseBean clientResponseBean) {
        try {
            String cmpmode = clientResponseBean.getCMPMODE();
            return Integer.parseInt(cmpmode) == 501 || Integer.parseInt(cmpmode) == 502;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Reads all VAT rows. The cache is only filled when the post works and the answer is
     * successful.
     */
    private void refreshTVAWithRemoteData(String sessionClientId) throws IOException {
        GetTvaRequest tvaRequest = GetTvaRequest.
            builder().
                setAppId(config.getAppId()).
                setClientID(sessionClientId).
                build();

        StringBuffer resultSB = new StringBuffer();
        System.out.println("SOFT1 : READ VAT");
        boolean ok = Utils.postJsonObjectAsApplicationJson(tvaRequest, config.getServiceURL(), config.getDateFormat(), new HashMap<>(),
            resultSB,config.getRequestTimeoutMillis(),config.getCharset());

        if (ok) {
            String text = resultSB.toString();

            // rename the keys containing '.' to match the bean field names
            text = text.replace("VAT.VAT", "VAT_VAT");
            text = text.replace("VAT.PROCENT", "VAT_PROCENT");
            text = text.replace("VAT.NUME", "VAT_NUME");

            TVAResponse response = (TVAResponse) Utils.loadFromJsonString(text, TVAResponse.class, config.dateFormat);

            if (response.isSuccess()) {
                response.getRows().stream().forEach(k -> {
                    // A later row with the same VAT_VAT replaces an earlier one.
                    String vatKey = k.getVAT_VAT();
                    tvaDTOMap.put(vatKey, k);
                });
            }
        }
    }

    /**
     * Reads all units, with the same dotted-key rewriting as VAT. Rows are keyed by unit id.
     */
    private void refreshUMWithRemoteData(String sessionClientId) throws IOException {
        GetUMRequest umRequest = GetUMRequest.
            builder().
                setAppId(config.getAppId()).
                setClientID(sessionClientId).
                build();

        StringBuffer resultSB = new StringBuffer();

        System.out.println("SOFT1 : READ UM");
        boolean ok = Utils.postJsonObjectAsApplicationJson(umRequest, config.getServiceURL(), config.getDateFormat(), new HashMap<>(),
            resultSB,config.getRequestTimeoutMillis(),config.getCharset());

        if (ok) {
            String text = resultSB.toString();

            // rename the keys containing '.' to match the bean field names
            text = text.replace("MTRUNIT.IDUM", "MTRUNIT_IDUM");
            text = text.replace("MTRUNIT.UM", "MTRUNIT_UM");
            text = text.replace("MTRUNIT.ISACTIVE", "MTRUNIT_ISACTIVE");

            UMResponse response = (UMResponse) Utils.loadFromJsonString(text, UMResponse.class, config.dateFormat);

            if (response.isSuccess()) {
                response.getRows().stream().forEach(k -> {
                    umDTOMap.put(k.getMTRUNIT_IDUM(), k);
                });
            }
        }
    }

    /**
     * Article rows arrive as maps. Each is turned into a bean with the configured price tags per
     * branch and keyed by MTRL.
     */
    private void refreshArticlesWithRemoteDataQBS(String sessionClientId) throws IOException {
        GetArticlesRequestQBS request = GetArticlesRequestQBS.
            builder().
                setAppId(config.getAppId()).
                setClientID(sessionClientId).
                build();

        StringBuffer resultSB = new StringBuffer();
        System.out.println("SOFT1 : READ ARTICLES");
        boolean ok = Utils.postJsonObjectAsApplicationJson(request, config.getServiceURL(), config.getDateFormat(), new HashMap<>(),
            resultSB,config.getRequestTimeoutMillis(),config.getCharset());

        if (ok) {
            String text = resultSB.toString();

            ArticleResponseQBS response = (ArticleResponseQBS) Utils.loadFromJsonString(text, ArticleResponseQBS.class, config.dateFormat);

            if (response.isSuccess()) {
                List<ArticleResponseBean> data = response.getRows().stream().
                    map( k -> ArticleResponseBean.fromMap(k,config.getPriceTagsPerBranch())).
                    collect(Collectors.toList());
                // The converted beans replace the response's data, and the cache is filled from
                // that list.
                response.setData(data);
                response.getData().stream().forEach(k -> {
                    articleDTOMap.put(k.getMTRL(), k);
                });
            }
        }
    }


    /**
     * With skipDistricts set, no request is made and the districts cache keeps whatever it had.
     */
    private void refreshDistrictsWithRemoteData(String sessionClientId) throws IOException {
        if (config.skipDistricts) {
            return;
        }
        GetDistrictsRequest request = GetDistrictsRequest.
            builder().
                setAppId(config.getAppId()).
                setClientID(sessionClientId).
                build();

        StringBuffer resultSB = new StringBuffer();
        System.out.println("SOFT1 : READ DISTRICTS");
        boolean ok = Utils.postJsonObjectAsApplicationJson(request, config.getServiceURL(), config.getDateFormat(), new HashMap<>(),
            resultSB,config.getRequestTimeoutMillis(),config.getCharset());

        if (ok) {
            String text = resultSB.toString();

            DistrictResponse response = (DistrictResponse) Utils.loadFromJsonString(text, DistrictResponse.class, config.dateFormat);
            if (response.isSuccess()) {
                response.getRows().forEach(k -> {
                    // Each row is copied into a new bean through fromDTO, and the bean's
                    // DISTRICT_CODE is used as the key.
                    DistrictResponseBean bean = DistrictResponseBean.builder().build();
                    bean.fromDTO(k);
                    districtsDTOMap.put(bean.getDISTRICT_CODE(), bean);
                });
            }
        }
    }

    /**
     * Reads all countries, keyed by shortcut, to match customers' country codes.
     */
    private void refreshCountriesWithRemoteData(String sessionClientId) throws IOException {
        GetCountriesRequest request = GetCountriesRequest.
            builder().
                setAppId(config.getAppId()).
                setClientID(sessionClientId).
                build();

        StringBuffer resultSB = new StringBuffer();
        System.out.println("SOFT1 : READ COUNTRIES");
        boolean ok = Utils.postJsonObjectAsApplicationJson(request, config.getServiceURL(), config.getDateFormat(), new HashMap<>(),
            resultSB,config.getRequestTimeoutMillis(),config.getCharset());

        if (ok) {
            String text = resultSB.toString();

            CountriesResponse response = (CountriesResponse) Utils.loadFromJsonString(text, CountriesResponse.class, config.dateFormat);
            // The label is printed before the success check, whatever the answer says.
            System.out.println("Countries");
            if (response.isSuccess()) {
                List<CountryResponseBean> rows = response.getRows();

                rows.stream().forEach(k -> {
                    countriesDTOMap.put(k.getShortcut(), k);
                });
            }
        }
    }

    /**
     * The order matters. login sets loginResponse and loginClientId, which openSession needs.
     * openSession stores the session client id, which the refreshes read. Every push that calls
     * this repeats all three steps.
     */
    private void initializeSessionPrivate(String revenueCode) throws IOException {
        login();
        openSession(revenueCode);
        refreshGlobalSupportObjects(revenueCode);
    }

    private void refreshGlobalSupportObjects(String revenueCode) throws IOException {
        // If authentication for this revenue code never succeeded, this is null and the refreshes
        // are sent without a client id.
        String clientID = clientIdPerRevenueCode.get(revenueCode);
        // All six reads use the same session. An unsuccessful answer leaves that cache as it was
        // and the next read still runs. An IOException stops the chain.
        refreshTVAWithRemoteData(clientID);
        refreshUMWithRemoteData(clientID);
        refreshCustomersFromSoft1(clientID);
        refreshArticlesWithRemoteDataQBS(clientID);

        refreshDistrictsWithRemoteData(clientID);
        refreshCountriesWithRemoteData(clientID);

    }

    /**
     * A failed post or an unsuccessful answer throws, and the previous login fields are kept.
     */
    private void login() throws IOException {
        // Credentials come from configuration, and the service name "login" selects the login
        // call.
        LoginRequest loginRequest = LoginRequest.builder().
            setAppId(config.getAppId()).
            setUsername(config.getLoginUser()).
            setPassword(config.getLoginPass()).
            setService("login").
            build();

        StringBuffer resultSB = new StringBuffer();

        System.out.println("SOFT1 : LOGIN");
        boolean ok = Utils.postJsonObjectAsApplicationJson(loginRequest, config.getServiceURL(), config.getDateFormat(), new HashMap<>(),
            resultSB,config.getRequestTimeoutMillis(),config.getCharset());

        if (ok) {
            String text = resultSB.toString();
            LoginResponse response = (LoginResponse) Utils.loadFromJsonString(text, LoginResponse.class, config.dateFormat);

            if (response.isSuccess()) {
                loginClientId = response.getClientID();
                loginResponse = response;
                return;
            }
        }
        // The message carries the raw response text, which is empty when the post produced
        // nothing.
        throw new IOException("SOFT1 : LOGIN FAILED : " + resultSB);
    }

    /**
     * Authenticates for the branch mapped to the revenue code. A failed post or an unsuccessful
     * answer is not reported, and the revenue code keeps any client id it had before. The login
     * answer must hold an entry for that branch, because its toString and REFID are read without a
     * check.
     */
    private void openSession(String revenueCode) throws IOException {
        Map<String, String> branchesPerRevenueCode = config.getBranchesPerRevenueCode();
        System.out.println("openSession #0 : Configured Branches for revenueCode " + revenueCode + " = " + Utils.toStringMap(branchesPerRevenueCode));

        String branch = branchesPerRevenueCode.get(revenueCode);

        System.out.println("openSession #1 : Branch for revenueCode " + revenueCode + " = " + branch);

        // The REFID sent in the authenticate request is taken from the login answer's entry for
        // this branch.
        LoginResponseBeans responseBeanForBranchCode = loginResponse.getResponseBeanForBranchCode(branch);

        System.out.println("openSession #2 : responseBeanForBranchCode for branch " + branch + " = " + responseBeanForBranchCode.toString());

        SessionInitRequest sessionInitRequest = SessionInitRequest.
            builder().
                setService("authenticate").
                setClientID(loginClientId).
                setCOMPANY(config.getCompany()).
                setBRANCH(branch).
                setMODULE(config.getModule()).
                setREFID(responseBeanForBranchCode.getREFID()).
                setUSERID(config.getLoginUser()).
                build();

        System.out.println("openSession #3 : sessionInitRequest " + sessionInitRequest);
        StringBuffer resultSB = new StringBuffer();
        boolean ok = Utils.postJsonObjectAsApplicationJson(sessionInitRequest, config.getServiceURL(), config.getDateFormat(), new HashMap<>(),
            resultSB,config.getRequestTimeoutMillis(),config.getCharset());

        if (ok) {
            String text = resultSB.toString();
            SessionInitResponse response = (SessionInitResponse) Utils.loadFromJsonString(text, SessionInitResponse.class, config.dateFormat);

            if (response.isSuccess()) {
                log.debug("Authenticate success for branch " + branch + " !!");
                String thisSessionsClientId = response.getClientID();
                // This stored id is the client id every later request for this revenue code uses.
                clientIdPerRevenueCode.put(revenueCode, thisSessionsClientId);
            }
        }
    }

    /**
     * Articles whose VAT code or unit is not cached are logged and skipped. Tier prices with a
     * null value are left out.
     */
    public List<Article> getRemoteArticles() {
        // Builds the list only from the cached maps, with no network call, so it reflects the last
        // refresh. The order follows ConcurrentHashMap iteration, not the order the rows arrived.
        List<Article> apiItems = new ArrayList<>();

        articleDTOMap.keySet().stream().forEach(externalCode -> {
            ArticleResponseBean articleResponseBean = articleDTOMap.get(externalCode);
            String vatCode = articleResponseBean.getVAT();
            TVAResponseBean tvaResponseBean = tvaDTOMap.get(vatCode);
            if(tvaResponseBean == null) {
                log.warn("MISSING TVA WITH CODE {} . Skiping product {} ",vatCode,articleResponseBean);
                return;
            }
            // VAT_PROCENT must be an integer string. For example, "19" gives 19.
            int tvaInt = Integer.parseInt(tvaResponseBean.getVAT_PROCENT());
            String unitIdS = articleResponseBean.getMTRUNIT1();
            UMBean umBean = umDTOMap.get(unitIdS);
            if(umBean == null) {
                log.warn("MISSING UM WITH ID {} . Skiping product {} ",unitIdS,articleResponseBean);
                return;
            }
            // The article's unit name comes from the unit cache entry found through MTRUNIT1.
            String unitName = umBean.getMTRUNIT_UM();

            Article apiItem = Article.builder().
                setExternalCode(externalCode).
                setBothPartySharedCode(articleResponseBean.getCODE()).
                setProductName(articleResponseBean.getNAME()).
                setUnitName(unitName).
                setTvaPercent(tvaInt).
                setReferencePrice(articleResponseBean.getReferencePrice()).
                setEanBarcode(articleResponseBean.getEanBarcode())
                .build();

            // Maps each price tag name to its price. Each non-null price becomes one tier entry
            // under the same tag.
            Map<String,Double> tierPrices = articleResponseBean.getTierPrices();

            tierPrices.keySet().stream().forEach(tagName -> {
                Double price = tierPrices.get(tagName);
                if(price != null) {
                    ArticlePriceQtyBean build = ArticlePriceQtyBean.
                        builder().
                        setPrice(price).
                        build();
                    apiItem.getTierPrices().put(tagName,build);
                }
            });
            apiItems.add(apiItem);
        });

        return apiItems;
    }

    /**
     * Rounds in two HALF_UP steps: first to scale + 4 digits, then to scale. BigDecimal.valueOf
     * works from the decimal text of the double, so 2.675 becomes "2.675" and rounds to 2.68.
     * HALF_UP rounds away from zero, so -1.005 becomes -1.01. NaN or an infinite value makes
     * valueOf throw, and the input is returned unchanged.
     */
    public static double roundDoubleUp(double toRound, int scale) {
        try {
            BigDecimal bigDecimal = BigDecimal.valueOf(toRound).setScale(scale + 4, BigDecimal.ROUND_HALF_UP);
            double res1 = bigDecimal.doubleValue();

            BigDecimal bd2 = BigDecimal.valueOf(res1).setScale(scale, BigDecimal.ROUND_HALF_UP);
            return bd2.doubleValue();
        } catch (Exception e) {
            e.printStackTrace();
            return toRound;
        }
    }

    /**
     * Replaces the time fields of d in a Calendar using the default time zone and locale. For
     * example, (d, 0, 0, 0, 0) gives the start of d's day in that zone.
     */
    public static Date setTimeToDate(Date d, int hours, int minutes, int second, int millisecond) {
        Calendar calendar= GregorianCalendar.getInstance();
        calendar.setTime(d);
        calendar.set(Calendar.HOUR_OF_DAY, hours);
        calendar.set(Calendar.MINUTE, minutes);
        calendar.set(Calendar.SECOND, second);
        calendar.set(Calendar.MILLISECOND, millisecond);
        return calendar.getTime();
    }
}
