// Stand-in for the app's backend server (https://api-backend.example/), which cannot be had.
// A JDK HttpsServer on 127.0.0.1 (Tls.java); the app reaches it through the JVM proxy properties
// https.proxyHost=127.0.0.1 and https.proxyPort=<httpsProxyPort()>. It keeps one generic in-memory table store
// seeded from stubs/seed.json: downloads
// answer rows of the store filtered by the request's parameters, uploads store what they receive
// (replacing a row with the same natural key), and login, version and KPI answers are computed
// from the same tables. Paths are matched without regard to case.
// Config NoList (comma-separated last path parts): those answers are sent without their lists.
//
// Endpoints served (path -> table / answer):
//   login and user
//     POST token                                  User: form username/password/grant_type -> the user's row
//                                                 (no Password) | 400 {error: invalid_grant |
//                                                 unactivated_user | invalid_UserImei, error_description}
//     POST api/user/CheckVersion                  {Version} against config MinVersion -> Success
//     POST api/user/ResetPassword                 {UserCode, PrevPassword, Password} -> Success / MessageCode
//   home
//     GET  api/CategorySync/GetDayOfWork          ?userCode&visitDate[&custCode] or ?VisitDate -> {Item}
//                                                 from RouteDetail days and LocationTracking "CI" times (of
//                                                 the customer, when a code other than "0" is given)
//     GET  api/CategorySync/GetKPI_Overviews      ?salesmanCode&visitDate -> {List} KPI_Overview targets
//                                                 with ProcessToday/ProcessMonth/Remain/Percent from Order
//     GET  api/CategorySync/GetKPI_Reports        ?SalesmanCode&VisitDate -> {List} KPI_Report, Process from Order
//   sync downloads (GET)
//     api/Category/GetListCustomerByRoute         ?usercode&visitDate&routeId -> {List} Customer on the user's route
//     api/categorysync/GetTableRouteDetail        ?Salesman&VisitDate -> {List} RouteDetail + VisitDate of this week
//     api/CategorySync/GetTableSalesPrice         ?UserCode -> {SalesPrices: {lstOM_SalesPriceStore,
//                                                 lstOM_SalesPriceDetailStore}}
//     api/CategorySync/GetRevenueSalesman         ?Salesman&VisitDate -> {RevenuesSalesman: {...}}
//     api/categorysync/GetTableOrderDetail        ?UserCode -> {CartItems} OrderDetail of the user's orders
//     and the plain table downloads listed in DOWNLOADS below (CustomerGroup, SalesRoute, Province,
//     District, Ward, Channel, OutletPicsTracking, OM_NoOrder, Product, ProductGroup, UnitConversion,
//     SalesPriceApplyFor, TypeOfShoot, DisplayHeader, DisplayDetail, Reason, WhseLoc, Tax, Order,
//     Configuration, OM_POSM_Regist, Discount, DiscSeq, DiscBreak, DiscFreeItem, DiscItem,
//     DiscItemClass, DiscCust, DiscCustClass, DiscCpny, DiscSetup, SI_Cycle, SI_WeekCycle,
//     CustNoOrder, ItemSite, CustomerInfo, OrderSalesman, Frequency, Notice)
//   sync uploads (POST JSON {CreatedScreen, UserCode, <array>: [...]}) -> {Success, MessageCode}
//     api/categorysync/InsertTableCustomer, InsertCustomerImage, api/CategorySync/InsertFrequencyNewCustomer,
//     api/categorysync/InsertTableOrder, InsertTableOrderDetail, api/CategorySync/InsertTableLocationTracking,
//     InsertTableOutletPicsTracking, InsertTableDisplayTracking, InsertTablePOSMTracking,
//     api/CategorySync/InsertTableOM_NoOrder(1), api/categorysync/InsertOM_CheckSync (see UPLOADS below)
//     POST api/CategorySync/FileUpload            multipart files -> table FileUpload (UserCode, FileName, Bytes)
//   training
//     GET  api/category/GetListDocument           ?userCode&visitDate -> {List} Document rows valid that day
//     GET  api/category/GetListTestExam           ?userCode&visitDate -> {Exam: {DoneExam, NotYetDoneExam, TotalMark,
//                                                 List}}: the Exam rows valid that day with their ExamQuestion and
//                                                 ExamAnswer rows (IsRight left out), Done and Mark from ExamResult
//     POST api/Category/InsertExamAnswer          {UserCode, ExamCode, ListAnswer: [{QuestionCode, AnswerCode}]} ->
//                                                 marked against IsRight (a question counts when its ticked answers
//                                                 are exactly the right ones), stored in ExamResult -> {Success, Mark}
//   the outlet visit (times "HH:mm" of the LocationTracking CI/CO rows received, by CheckTime)
//     GET  api/category/GetCustomerSalesInfo      ?userCode&CustCode&visitDate -> {Item: {Amount (the day's Order
//                                                 amounts), CheckinTime (first CI), CheckoutTime (last CO or "")}}
//     GET  api/category/CheckCICO                 ?userCode&custCode&visitDate -> {Result: 1 no check-in that day |
//                                                 2 checked out after the last check-in | 3 checked in, not out}
//     POST api/Category/CheckActiveTimeAndGPS     {CustCode, Lat, Lng, Time} -> {results: {ErrorCode: 1 | 0, Msg}}:
//                                                 Time within config WorkFrom..WorkTo ("HH:mm") and Lat/Lng within
//                                                 Configuration DISTANCE_CHECKIN (VarInt m) of the customer
//     GET  api/Category/GetListProductPOSM        ?custCode -> {results: [{ProductCode, ProductName, Qty}]} from the
//                                                 customer's active OM_POSM_Regist rows, names from table POSM
//   stock count (see Stock.java)
//     GET  api/category/CheckCountStockActive_v1  ?custCode -> {results: {ErrorCode, Msg}}
//     GET  api/category/CheckWorkingTime          ?hours -> {results: 1 | 0 | -2}: the hour within config WorkFrom..WorkTo;
//                                                 -2 when it is not the hour of the server's clock (config TimeZone)
//     GET  api/category/GetListProductGroupStock  ?CpnyCode -> {List} ProductGroup
//     GET  api/Category/GetListProductCountStock_v1 ?CustCode&VisitDate&ProductGroupCode -> {List} Product with
//                                                 the day's counted Qty and lots
//     POST api/Category/InsertTableOM_OutletCountStock_v1 {UserCode, lstOCS|ListOCS: [... ListLot], lstQRCode}
//                                                 -> OutletCountStock, OutletCountStockLot, OutletCountStockQRCode
//   other https hosts, through the same CONNECT proxy of Tls.java
//     GET  https://products.example/DesktopModules/WebServicesProduct/api/Product/GetProductByCode/<code>/<lat,lng>
//                                                 ProductQRCode -> the product | 404
//     POST https://crm-tenant.example/services/oauth2/token and GET https://crm-instance.example/services/data/
//                                                 v46.0/query: the CRM (see Crm.java)
//   reports
//     GET  api/category/GetListReportCountStock   ?UserCode&flagGet -> {CartItems} an outlet and day a row
//                                                 (see Stock.java)
//     GET  api/category/GetListReportProductGroupStock ?UserCode&CpnyCode&CustCode&VisitDate -> {List} the groups counted
//     GET  api/category/GetListReportProductCountStock ?UserCode&ProductGroupCode&CpnyCode&VisitDate -> {List} the
//                                                 group's products counted that day, with their lots
//     GET  api/Category/GetListOrder              ?userCode&visitDate&flagGet&custCode -> {CartItems} the user's Order rows
//                                                 of the day, week or month (see Sale.java)
//     GET  api/Category/GetOrderDetail            ?userCode&OrderCode -> {Item: {List, ListGift}} its lines and gifts
//     POST api/Category/RemoveOrder               {UserCode, OrderCode} -> Success / MessageCode (a synced order refused)
//     POST api/Category/UpdateOrderDetail         as InsertFullOrder_v1 -> the order replaced (a synced order refused)
//   product and price
//     GET  api/Category/GetListReportProduct      ?userCode&brandCode -> {List} the Product rows of the user's company in
//                                                 the brand's ProductGroup or its sub-groups, SoPrice from the company's
//                                                 SalesPriceDetail for the product's DfltSOUnit
//   the consumer and the order (see Sale.java)
//     GET  api/Category/CheckExistConsumer        ?phone -> {results: [Consumer with CustName, Province, District, Ward]}
//     POST api/Category/InsertTableConsumer       {Code, Phone, Name, ProvinceCode, ...} -> Consumer; Success / MessageCode
//     GET  api/Category/GetListProductOrder       ?userCode&brandCode (&custCode&cpnyCode&channel&visitDate) -> {List}
//                                                 as GetListReportProduct, with Point (ProductPoint) and CnvtFact
//     POST api/Category/CheckPromotionActive      {ListInfo: [{ProductGroup, ...}]} -> {results: {ErrorCode, Msg}}
//     GET  api/Category/GetCustomerGiftCode       ?promotionCode&phoneNumber -> {results: {ErrorCode, Msg, Code, Descr}}
//     GET  api/category/GetListProductGift        ?userCode&CustCode -> {results: [ProductGift]}
//     POST api/Category/InsertFullOrder_v1        {UserCode, OrderCode, CustCode, ListOrder, ListOrderDetail, ListOrderGift,
//                                                 ListQRCode} -> Order, OrderDetail, OrderGift, OrderQRCode
//
// Use: ApiServer s = ApiServer.start(); s.port(); s.table("Order"); s.config().put("MinVersion", "2.0"); s.stop();
package stub;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import javax.net.ssl.SSLContext;

public final class ApiServer {

    /** Columns that name the user a row belongs to. */
    private static final String USER_COLS = "UserCode|Salesman|SalesmanCode";

    /** A download answered from one table: wrapper key and filters "param=col|col" (or "col" alone). */
    private static final class Download {
        final String table;
        final String wrap;
        final String[] filters;

        Download(String table, String wrap, String[] filters) {
            this.table = table;
            this.wrap = wrap;
            this.filters = filters;
        }
    }

    /** An upload stored into one table, keyed on the natural key columns, read from the named arrays. */
    private static final class Upload {
        final String table;
        final String[] key;
        final String[] arrays;

        Upload(String table, String key, String arrays) {
            this.table = table;
            this.key = key.split("\\|");
            this.arrays = arrays.split("\\|");
        }
    }

    private static final Map<String, Download> DOWNLOADS = new HashMap<>();
    private static final Map<String, Upload> UPLOADS = new HashMap<>();
    /** Download key -> upload key, per table, for rows stored by an upload and served by a download. */
    private static final Map<String, String[]> ALIASES = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    /** Values served in place of a missing or empty one, per table (the app parses them without a check). */
    private static final Map<String, Object[]> DEFAULTS = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    private static void dl(String path, String table, String wrap, String... filters) {
        DOWNLOADS.put(path.toLowerCase(), new Download(table, wrap, filters));
    }

    private static void up(String path, String table, String key, String arrays) {
        UPLOADS.put(path.toLowerCase(), new Upload(table, key, arrays));
    }

    private static String user(String param) {
        return param + "=" + USER_COLS;
    }

    static {
        String cs = "api/categorysync/";
        dl(cs + "GetTableCustomerGroup", "CustomerGroup", "List");
        dl(cs + "GetTableSalesRoute", "SalesRoute", "List");
        dl(cs + "GetTableProvince", "Province", "Provinces");
        dl(cs + "GetTableDistrict", "District", "Districts", "ProvinceCode");
        dl(cs + "GetTableWard", "Ward", "List", "ProvinceCode", "DistrictCode");
        dl(cs + "GetTableChannel", "Channel", "Channels");
        dl(cs + "GetTableOutletPicsTracking", "OutletPicsTracking", "List", user("UserCode"));
        dl(cs + "GetTableOM_NoOrder", "OM_NoOrder", "List", user("UserCode"));
        dl(cs + "GetTableProduct", "Product", "List");
        dl(cs + "GetTableProductGroup", "ProductGroup", "List", "CpnyCode");
        dl(cs + "GetTableUnitConversion", "UnitConversion", "List");
        dl(cs + "GetTableSalesPriceApplyFor", "SalesPriceApplyFor", "List");
        dl(cs + "GetTableTypeOfShoot", "TypeOfShoot", "List", "Type");
        dl(cs + "GetTableDisplayHeader", "DisplayHeader", "List");
        dl(cs + "GetTableDisplayDetail", "DisplayDetail", "List");
        dl(cs + "GetTableReason", "Reason", "List");
        dl(cs + "GetTableWhseLoc", "WhseLoc", "List");
        dl(cs + "GetTableTax", "Tax", "List");
        dl(cs + "GetTableOrder", "Order", "CartItems", user("UserCode"));
        dl(cs + "GetTableConfiguration", "Configuration", "List");
        dl(cs + "GetTableOM_POSM_RegistStore", "OM_POSM_Regist", "List");
        dl(cs + "GetTableDiscount", "Discount", "List");
        dl(cs + "GetTableDiscSeq", "DiscSeq", "List");
        dl(cs + "GetTableDiscBreak", "DiscBreak", "List");
        dl(cs + "GetTableDiscFreeItem", "DiscFreeItem", "List");
        dl(cs + "GetTableDiscItem", "DiscItem", "List");
        dl(cs + "GetTableDiscItemClass", "DiscItemClass", "List");
        dl(cs + "GetTableDiscCust", "DiscCust", "List");
        dl(cs + "GetTableDiscCustClass", "DiscCustClass", "List");
        dl(cs + "GetTableDiscCpny", "DiscCpny", "List");
        dl(cs + "GetTableOM_DiscSetup", "DiscSetup", "List");
        dl(cs + "GetTableSI_Cycle", "SI_Cycle", "List");
        dl(cs + "GetTableSI_WeekCycle", "SI_WeekCycle", "List");
        dl(cs + "GetCustNoOrder", "CustNoOrder", "List", user("SalesmanCode"));
        dl(cs + "getItemSite", "ItemSite", "List", user("Salesman"));
        dl(cs + "GetCustomerInfoRevenue", "CustomerInfo", "List", user("Salesman"));
        dl(cs + "GetOrderSaleman", "OrderSalesman", "List", user("salemancode"), "CustomerCode=CustomerCode|CustCode");
        dl(cs + "GetFrequencyStores", "Frequency", "List");
        dl(cs + "GetTableNotice", "Notice", "Notifications", user("SalesmanCode"));
        dl("api/category/GetListProductGift", "ProductGift", "results", "CustCode");

        up(cs + "InsertTableCustomer", "Customer", "Code", "lstCustomer");
        up(cs + "InsertCustomerImage", "CustomerImage", "CustomerCode|Image", "lstCustomerImage");
        up(cs + "InsertFrequencyNewCustomer", "OM_Frequency", "CustomerCode|SalesmanCode", "LstFrequency");
        up(cs + "InsertTableOrder", "Order", "Code", "listOrder");
        up(cs + "InsertTableOrderDetail", "OrderDetail", "OrderCode|Code|ProductCode", "listOrderDetail");
        up(cs + "InsertTableLocationTracking", "LocationTracking", "SalesmanCode|CustomerCode|Type|CheckTime",
                "ListPLTracking|lstPLTracking");
        up(cs + "InsertTableOutletPicsTracking", "OutletPicsTracking", "SalesmanCode|CustomerCode|Image", "ListPOPTracking");
        up(cs + "InsertTableDisplayTracking", "DisplayTracking", "SalesmanCode|CustomerCode|DisplayCode|Image",
                "ListDisplayTracking");
        up(cs + "InsertTablePOSMTracking", "POSMTracking", "SalesmanCode|CustomerCode|ProductCode|Image", "ListPOSMTracking");
        up(cs + "InsertTableOM_NoOrder", "OM_NoOrder", "SalesmanCode|CustomerCode|VisitDate", "listOM_NoOrder");
        up(cs + "InsertTableOM_NoOrder1", "OM_NoOrder", "SalesmanCode|CustomerCode|VisitDate", "listOM_NoOrder");
        up(cs + "InsertOM_CheckSync", "OM_CheckSync", "SalesmanCode|StartSync", "LstCheckSync");

        // uploaded Customer rows carry Descr/No; the download reads CustName/Note
        ALIASES.put("Customer", new String[]{"CustName", "Descr", "Note", "No"});
        ALIASES.put("OutletPicsTracking", new String[]{"UserCode", "SalesmanCode", "CustCode", "CustomerCode",
                "TypeOfShootID", "TypeOfShoot", "ImageName", "Image", "SessionTime", "CaptureTime"});
        ALIASES.put("Order", new String[]{"DocdiscManual", "DocDiscManual", "DocdiscPercentManual", "DocDiscPercentManual"});
        ALIASES.put("OrderDetail", new String[]{"QtyBox", "QtyCS", "QtyOdd", "QtyEA", "UnitMuldiv", "UnitMullDiv"});
        DEFAULTS.put("Customer", new Object[]{"Lat", 0L, "Lng", 0L});
        DEFAULTS.put("OrderDetail", new Object[]{"FreeItem", "0", "TaxAmt", 0L, "TxbAmt", 0L, "OrigAmt", 0L, "Amount", 0L});
    }

    private final Map<String, List<Map<String, Object>>> tables = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final Map<String, String> config = new LinkedHashMap<>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final Tls tls;

    private ApiServer(File seed) throws IOException {
        load(seed);
        tls = new Tls(this::handle);
    }

    /** Starts on a free port of 127.0.0.1, seeded from stubs/seed.json in the working directory. */
    public static ApiServer start() {
        try {
            return new ApiServer(new File("stubs/seed.json"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        tls.stop();
    }

    /** The port of the https proxy (https.proxyHost 127.0.0.1) that tunnels to the https hosts. */
    public int httpsProxyPort() {
        return tls.port();
    }

    /** An SSL context that trusts the certificate of the https hosts, made for this run. */
    public static SSLContext trustingContext() {
        return Tls.client;
    }

    /** The live rows of a table (created empty when unknown); tests may read and edit them. */
    public synchronized List<Map<String, Object>> table(String name) {
        return tables.computeIfAbsent(name, k -> Collections.synchronizedList(new ArrayList<Map<String, Object>>()));
    }

    /** Live settings (MinVersion ...). */
    public Map<String, String> config() {
        return config;
    }

    /** "METHOD path?query" of every request received, in order. */
    public List<String> requests() {
        return requests;
    }

    private void load(File seed) throws IOException {
        if (!seed.isFile()) throw new IOException("stub seed file not found: " + seed.getAbsolutePath());
        Map<String, Object> root = Wire.object(Wire.parse(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8)));
        for (Map.Entry<String, Object> e : Wire.object(root.get("config")).entrySet()) {
            config.put(e.getKey(), e.getValue() == null ? null : String.valueOf(e.getValue()));
        }
        for (Map.Entry<String, Object> e : Wire.object(root.get("tables")).entrySet()) {
            List<Map<String, Object>> rows = table(e.getKey());
            if (e.getValue() instanceof List) {
                for (Object r : (List<?>) e.getValue()) rows.add(new LinkedHashMap<>(Wire.object(r)));
            }
        }
    }

    // ---- HTTP ----

    static final class Reply {
        final int status;
        final Object body;

        Reply(int status, Object body) {
            this.status = status;
            this.body = body;
        }
    }

    private static Reply ok(Object body) {
        return new Reply(200, body);
    }

    private static Reply success(boolean ok, String messageCode) {
        return ok(ok ? Wire.map("Success", "true", "MessageCode", "")
                : Wire.map("Success", "false", "MessageCode", messageCode));
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            byte[] body = Wire.readAll(ex.getRequestBody());
            String path = ex.getRequestURI().getPath();
            while (path.startsWith("/")) path = path.substring(1);
            String raw = ex.getRequestURI().getRawQuery();
            requests.add(ex.getRequestMethod() + " " + path + (raw == null ? "" : "?" + raw));
            Map<String, String> q = Wire.params(raw);
            synchronized (this) {
                reply = route(path.toLowerCase(), q, body, ex);
            }
            // config NoList: the answers of these paths (last part, comma-separated) come without their lists
            String tail = path.substring(path.lastIndexOf('/') + 1).toLowerCase();
            if (reply.body instanceof Map && ("," + config.get("NoList") + ",").toLowerCase().contains("," + tail + ",")) {
                ((Map<?, ?>) reply.body).values().removeIf(v -> v instanceof List);
            }
        } catch (Exception e) {
            reply = new Reply(500, Wire.map("Message", "An error has occurred.", "ExceptionMessage", String.valueOf(e)));
        }
        byte[] out = Wire.json(reply.body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply.status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Reply route(String path, Map<String, String> q, byte[] body, HttpExchange ex) {
        String text = new String(body, StandardCharsets.UTF_8);
        if (path.startsWith(Stock.PRODUCT_BY_CODE)) {
            Map<String, Object> product = Stock.productByCode(this, path);
            return product != null ? ok(product) : new Reply(404, Wire.map("Message", "Product not found"));
        }
        Reply crm = Crm.reply(this, path, q, text, ex);
        if (crm != null) return crm;
        switch (path) {
            case "token":
                return login(text);
            case "api/user/checkversion":
                return checkVersion(Wire.object(Wire.parse(text)));
            case "api/user/resetpassword":
                return resetPassword(Wire.object(Wire.parse(text)));
            case "api/categorysync/fileupload":
                return fileUpload(q, body, ex);
            case "api/categorysync/getdayofwork":
                return ok(Wire.map("Item", dayOfWork(q.get("userCode"), Wire.day(q.get("visitDate")), q.get("custCode"))));
            case "api/categorysync/getkpi_overviews":
                return ok(Wire.map("List", kpi("KPI_Overview", q.get("salesmanCode"), Wire.day(q.get("visitDate")))));
            case "api/categorysync/getkpi_reports":
                return ok(Wire.map("List", kpi("KPI_Report", q.get("salesmanCode"), Wire.day(q.get("visitDate")))));
            case "api/category/getlistcustomerbyroute":
                return ok(Wire.map("List", customersByRoute(q.get("usercode"), Wire.day(q.get("visitDate")), q.get("routeId"))));
            case "api/categorysync/gettableroutedetail":
                return ok(Wire.map("List", routeDetail(q.get("Salesman"), Wire.day(q.get("VisitDate")))));
            case "api/categorysync/gettablesalesprice":
                return ok(Wire.map("SalesPrices", salesPrices(q.get("UserCode"))));
            case "api/categorysync/getrevenuesalesman":
                return ok(Wire.map("RevenuesSalesman", revenue(q.get("Salesman"))));
            case "api/categorysync/gettableorderdetail":
                return ok(Wire.map("CartItems", orderDetails(q.get("UserCode"))));
            case "api/category/getlistdocument":
                return ok(Wire.map("List", documents(Wire.day(q.get("visitDate")))));
            case "api/category/getlisttestexam":
                return ok(Wire.map("Exam", testExams(q.get("userCode"), Wire.day(q.get("visitDate")))));
            case "api/category/insertexamanswer":
                return examAnswer(Wire.object(Wire.parse(text)));
            case "api/category/getcustomersalesinfo":
                return ok(Wire.map("Item", customerSalesInfo(q.get("userCode"), q.get("CustCode"), visitDay(q))));
            case "api/category/checkcico":
                return ok(Wire.map("Result", checkCico(q.get("userCode"), q.get("custCode"), visitDay(q))));
            case "api/category/checkactivetimeandgps":
                return ok(Wire.map("results", checkActiveTime(Wire.object(Wire.parse(text)))));
            case "api/category/getlistproductposm":
                return ok(Wire.map("results", posmItems(q.get("custCode"))));
            case "api/category/checkcountstockactive_v1":
                return ok(Stock.active(this, q));
            case "api/category/checkworkingtime":
                return ok(Stock.workingTime(this, q));
            case "api/category/getlistproductgroupstock":
                return ok(Wire.map("List", Stock.groups(this, q)));
            case "api/category/getlistproductcountstock_v1":
                return ok(Wire.map("List", Stock.products(this, q)));
            case "api/category/inserttableom_outletcountstock_v1":
                return ok(Stock.upload(this, Wire.object(Wire.parse(text))));
            case "api/category/checkexistconsumer":
                return ok(Wire.map("results", Sale.consumers(this, q.get("phone"))));
            case "api/category/inserttableconsumer":
                return ok(Sale.postConsumer(this, Wire.object(Wire.parse(text))));
            case "api/category/getlistproductorder":
                return ok(Wire.map("List", Sale.orderProducts(this, productReport(q.get("userCode"), q.get("brandCode")))));
            case "api/category/checkpromotionactive":
                return ok(Wire.map("results", Sale.promotionActive(this, Wire.object(Wire.parse(text)))));
            case "api/category/getcustomergiftcode":
                return ok(Wire.map("results", Sale.giftCode(this, q.get("promotionCode"), q.get("phoneNumber"))));
            case "api/category/insertfullorder_v1":
                return ok(Sale.postOrder(this, Wire.object(Wire.parse(text))));
            case "api/category/getlistreportcountstock":
                return ok(Wire.map("CartItems", Stock.reportOutlets(this, q)));
            case "api/category/getlistreportproductgroupstock":
                return ok(Wire.map("List", Stock.reportGroups(this, q)));
            case "api/category/getlistreportproductcountstock":
                return ok(Wire.map("List", Stock.reportProducts(this, q)));
            case "api/category/getlistorder":
                return ok(Wire.map("CartItems", Sale.reportOrders(this, q)));
            case "api/category/getorderdetail":
                return ok(Wire.map("Item", Sale.orderDetail(this, q.get("OrderCode"))));
            case "api/category/removeorder":
                return ok(Sale.removeOrder(this, Wire.object(Wire.parse(text))));
            case "api/category/updateorderdetail":
                return ok(Sale.updateOrder(this, Wire.object(Wire.parse(text))));
            case "api/category/getlistreportproduct":
                return ok(Wire.map("List", productReport(q.get("userCode"), q.get("brandCode"))));
            default:
                break;
        }
        Download d = DOWNLOADS.get(path);
        if (d != null) return ok(Wire.map(d.wrap, download(d, q)));
        Upload u = UPLOADS.get(path);
        if (u != null) return upload(u, Wire.object(Wire.parse(text)));
        return new Reply(404, Wire.map("Message",
                "No HTTP resource was found that matches the request URI '" + ex.getRequestURI() + "'."));
    }

    // ---- generic download / upload ----

    private List<Map<String, Object>> download(Download d, Map<String, String> q) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : table(d.table)) {
            if (matches(row, d.filters, q)) out.add(view(d.table, row));
        }
        return out;
    }

    /** Each filter whose parameter is given and non-empty must match one of its columns the row has. */
    private static boolean matches(Map<String, Object> row, String[] filters, Map<String, String> q) {
        for (String f : filters) {
            int eq = f.indexOf('=');
            String value = q.get(eq < 0 ? f : f.substring(0, eq));
            if (value == null || value.isEmpty()) continue;
            boolean hasColumn = false;
            boolean hit = false;
            for (String col : (eq < 0 ? f : f.substring(eq + 1)).split("\\|")) {
                if (Wire.has(row, col)) {
                    hasColumn = true;
                    hit |= Wire.str(row, col).equalsIgnoreCase(value);
                }
            }
            if (hasColumn && !hit) return false;
        }
        return true;
    }

    static boolean ofUser(Map<String, Object> row, String user) {
        return matches(row, new String[]{"u=" + USER_COLS}, Collections.singletonMap("u", user));
    }

    /** The row as a download serves it: upload key names copied to the download's, defaults filled, no bytes. */
    private static Map<String, Object> view(String table, Map<String, Object> row) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : row.entrySet()) {
            if (!(e.getValue() instanceof byte[])) out.put(e.getKey(), e.getValue());
        }
        String[] alias = ALIASES.get(table);
        for (int i = 0; alias != null && i + 1 < alias.length; i += 2) {
            if (!Wire.has(out, alias[i]) && Wire.get(out, alias[i + 1]) != null) out.put(alias[i], Wire.get(out, alias[i + 1]));
        }
        Object[] defaults = DEFAULTS.get(table);
        for (int i = 0; defaults != null && i + 1 < defaults.length; i += 2) {
            if (!Wire.has(out, (String) defaults[i])) out.put((String) defaults[i], defaults[i + 1]);
        }
        return out;
    }

    private Reply upload(Upload u, Map<String, Object> body) {
        String userCode = Wire.str(body, "UserCode");
        if (userCode.isEmpty()) return success(false, "MSG_USERCODE_REQUIRED");
        Object items = null;
        for (String name : u.arrays) {
            if (Wire.get(body, name) instanceof List) items = Wire.get(body, name);
        }
        if (items == null) {
            for (Object v : body.values()) {
                if (v instanceof List && items == null) items = v;
            }
        }
        if (items == null) return success(false, "MSG_NO_DATA");
        for (Object item : (List<?>) items) {
            Map<String, Object> row = new LinkedHashMap<>(Wire.object(item));
            if (!Wire.has(row, "UserCode")) row.put("UserCode", userCode);
            store(u.table, row, u.key);
        }
        return success(true, null);
    }

    /** Replaces the row with the same natural key, else adds it. */
    void store(String table, Map<String, Object> row, String... key) {
        List<Map<String, Object>> rows = table(table);
        for (int i = 0; i < rows.size(); i++) {
            boolean same = true;
            for (String k : key) same &= Wire.str(rows.get(i), k).equals(Wire.str(row, k));
            if (same) {
                rows.set(i, row);
                return;
            }
        }
        rows.add(row);
    }

    // ---- login and user ----

    private Map<String, Object> findUser(String userCode) {
        if (userCode == null || userCode.isEmpty()) return null;
        for (Map<String, Object> u : table("User")) {
            if (Wire.str(u, "UserCode").equalsIgnoreCase(userCode.trim())) return u;
        }
        return null;
    }

    private static Reply loginError(String error, String description) {
        return new Reply(400, Wire.map("error", error, "error_description", description));
    }

    private Reply login(String text) {
        Map<String, String> form = text.trim().startsWith("{") ? jsonForm(text) : Wire.params(text.trim());
        if (!"password".equalsIgnoreCase(form.getOrDefault("grant_type", "password"))) {
            return loginError("unsupported_grant_type", "The grant type is not supported.");
        }
        Map<String, Object> user = findUser(form.get("username"));
        if (user == null || !Wire.str(user, "Password").equals(form.getOrDefault("password", ""))) {
            return loginError("invalid_grant", "The user name or password is incorrect.");
        }
        String code = Wire.str(user, "UserCode");
        String status = Wire.str(user, "Status");
        if (status.equalsIgnoreCase("UN")) return loginError("unactivated_user", code);
        if (!status.isEmpty() && !status.equalsIgnoreCase("AC")) {
            return loginError("invalid_grant", "The user account is not active.");
        }
        if (Wire.str(user, "ImeiLocked").equalsIgnoreCase("true")) {
            return loginError("invalid_UserImei", "The device IMEI does not match the account.");
        }
        if (!Wire.has(user, "AccessToken")) user.put("AccessToken", UUID.randomUUID().toString().replace("-", ""));
        Map<String, Object> out = new LinkedHashMap<>(user);
        out.keySet().removeIf(k -> k.equalsIgnoreCase("Password") || k.equalsIgnoreCase("Imei")
                || k.equalsIgnoreCase("ImeiLocked"));
        out.put("access_token", Wire.str(user, "AccessToken"));
        out.put("token_type", "bearer");
        out.put("expires_in", 86399L);
        return ok(out);
    }

    private static Map<String, String> jsonForm(String text) {
        Map<String, String> m = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (Map.Entry<String, Object> e : Wire.object(Wire.parse(text)).entrySet()) {
            m.put(e.getKey(), e.getValue() == null ? "" : String.valueOf(e.getValue()));
        }
        return m;
    }

    private Reply checkVersion(Map<String, Object> body) {
        String min = config.get("MinVersion");
        boolean ok = min == null || min.isEmpty() || compareVersions(Wire.str(body, "Version"), min) >= 0;
        return success(ok, ok ? null : "MSG_NEW_VERSION");
    }

    /** Compares dotted numbers: "1.10" > "1.9"; missing parts count as 0, non-digits are ignored. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? digits(x[i]) : 0;
            long r = i < y.length ? digits(y[i]) : 0;
            if (p != r) return p < r ? -1 : 1;
        }
        return 0;
    }

    private static long digits(String s) {
        String d = s.replaceAll("\\D", "");
        return d.isEmpty() ? 0 : Long.parseLong(d.length() > 18 ? d.substring(0, 18) : d);
    }

    private Reply resetPassword(Map<String, Object> body) {
        Map<String, Object> user = findUser(Wire.str(body, "UserCode"));
        if (user == null) return success(false, "MSG_USER_NOT_FOUND");
        if (!Wire.str(user, "Password").equals(Wire.str(body, "PrevPassword"))) {
            return success(false, "MSG_PREV_PASSWORD_INCORRECT");
        }
        String password = Wire.str(body, "Password");
        if (password.isEmpty()) return success(false, "MSG_PASSWORD_REQUIRED");
        user.put("Password", password);
        return success(true, null);
    }

    // ---- multipart images ----

    private Reply fileUpload(Map<String, String> q, byte[] body, HttpExchange ex) {
        List<Wire.Part> parts = Wire.multipart(ex.getRequestHeaders().getFirst("Content-Type"), body);
        String userCode = q.getOrDefault("UserCode", q.getOrDefault("userName", ""));
        for (Wire.Part p : parts) {
            if (p.fileName == null && p.name != null
                    && (p.name.equalsIgnoreCase("UserCode") || p.name.equalsIgnoreCase("userName"))) {
                userCode = new String(p.data, StandardCharsets.UTF_8).trim();
            }
        }
        if (userCode.isEmpty() && ex.getRequestHeaders().getFirst("UserCode") != null) {
            userCode = ex.getRequestHeaders().getFirst("UserCode");
        }
        List<Object> names = new ArrayList<>();
        for (Wire.Part p : parts) {
            if (p.fileName == null || p.fileName.isEmpty()) continue;
            Map<String, Object> row = Wire.map("UserCode", userCode, "FileName", p.fileName, "Name", p.name,
                    "ContentType", p.contentType, "Size", (long) p.data.length, "Bytes", p.data);
            store("FileUpload", row, "UserCode", "FileName");
            names.add(p.fileName);
        }
        if (names.isEmpty()) return success(false, "MSG_NO_FILE");
        Map<String, Object> out = Wire.map("Success", "true", "MessageCode", "");
        out.put("Files", names);
        return ok(out);
    }

    // ---- route, customers, day of work ----

    /** Active route rows of the user (all users when userCode is empty). */
    private List<Map<String, Object>> routeRows(String userCode) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : table("RouteDetail")) {
            String status = Wire.str(r, "Status");
            if (!status.isEmpty() && !status.equalsIgnoreCase("AC")) continue;
            if (userCode == null || userCode.isEmpty() || Wire.str(r, "Salesman").equalsIgnoreCase(userCode)) out.add(r);
        }
        return out;
    }

    private List<Map<String, Object>> routeDetail(String salesman, LocalDate visit) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : routeRows(salesman)) {
            Map<String, Object> row = view("RouteDetail", r);
            DayOfWeek dow = Wire.weekday(Wire.get(r, "DayOfWeek"));
            if (visit != null && dow != null) {
                LocalDate date = visit.minusDays(visit.getDayOfWeek().getValue() - 1).plusDays(dow.getValue() - 1);
                row.put("VisitDate", date + " 00:00:00");
            }
            out.add(row);
        }
        return out;
    }

    private List<Map<String, Object>> customersByRoute(String userCode, LocalDate visit, String routeId) {
        boolean allRoutes = routeId == null || routeId.isEmpty();
        Set<String> codes = new HashSet<>();
        for (Map<String, Object> r : routeRows(userCode)) {
            if (!allRoutes && !Wire.str(r, "RouteID").equalsIgnoreCase(routeId)) continue;
            if (!allRoutes && visit != null && Wire.weekday(Wire.get(r, "DayOfWeek")) != visit.getDayOfWeek()) continue;
            codes.add(Wire.str(r, "Code"));
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : table("Customer")) {
            boolean created = allRoutes && userCode != null && !userCode.isEmpty()
                    && Wire.str(c, "UserCode").equalsIgnoreCase(userCode);
            if (codes.contains(Wire.str(c, "Code")) || created) out.add(view("Customer", c));
        }
        return out;
    }

    private Map<String, Object> dayOfWork(String userCode, LocalDate visit, String custCode) {
        if (visit == null) visit = LocalDate.now();
        String cust = custCode == null || custCode.equals("0") ? "" : custCode;
        Set<DayOfWeek> days = new HashSet<>();
        for (Map<String, Object> r : routeRows(userCode)) {
            if (!cust.isEmpty() && !Wire.str(r, "Code").equalsIgnoreCase(cust)) continue;
            DayOfWeek d = Wire.weekday(Wire.get(r, "DayOfWeek"));
            if (d != null) days.add(d);
        }
        long work = 0;
        long current = 0;
        YearMonth month = YearMonth.from(visit);
        for (int i = 1; i <= month.lengthOfMonth(); i++) {
            LocalDate d = month.atDay(i);
            if (!days.contains(d.getDayOfWeek())) continue;
            work++;
            if (!d.isAfter(visit)) current++;
        }
        String first = "";
        String last = "";
        for (Map<String, Object> t : table("LocationTracking")) {
            if (!Wire.str(t, "Type").equalsIgnoreCase("CI")) continue;
            if (userCode != null && !userCode.isEmpty() && !ofUser(t, userCode)) continue;
            if (!cust.isEmpty() && !Wire.str(t, "CustomerCode").equalsIgnoreCase(cust)) continue;
            Object time = Wire.has(t, "CheckTime") ? Wire.get(t, "CheckTime") : Wire.get(t, "SessionTime");
            LocalDate day = Wire.day(time != null ? time : Wire.get(t, "VisitDate"));
            String hm = Wire.hourMinute(time);
            if (!visit.equals(day) || hm.isEmpty()) continue;
            if (first.isEmpty() || hm.compareTo(first) < 0) first = hm;
            if (last.isEmpty() || hm.compareTo(last) > 0) last = hm;
        }
        return Wire.map("DayOfWork", work, "DayOfCurrent", current, "FirstTimeCust", first, "LastTimeCust", last,
                "Process", work == 0 ? 0L : current * 100 / work);
    }

    // ---- KPI ----

    /** {amount, orders, distinct customers} of the user's orders dated from..to. */
    private long[] orderStats(String userCode, LocalDate from, LocalDate to) {
        double amount = 0;
        long count = 0;
        Set<String> customers = new HashSet<>();
        for (Map<String, Object> o : table("Order")) {
            if (!ofUser(o, userCode)) continue;
            LocalDate d = Wire.day(Wire.get(o, "OrderDate"));
            if (d == null || d.isBefore(from) || d.isAfter(to)) continue;
            amount += Wire.num(Wire.get(o, "Amount"));
            count++;
            customers.add(Wire.str(o, "CustCode"));
        }
        return new long[]{Math.round(amount), count, customers.size()};
    }

    private static Object measure(String kpiCode, long[] stats, Object otherwise) {
        switch (kpiCode.toUpperCase()) {
            case "DS":
                return stats[0];
            case "SL":
                return stats[1];
            case "KH":
                return stats[2];
            default:
                return otherwise;
        }
    }

    private List<Map<String, Object>> kpi(String table, String salesman, LocalDate visit) {
        if (visit == null) visit = LocalDate.now();
        List<Map<String, Object>> out = new ArrayList<>();
        if (salesman == null || salesman.isEmpty()) return out;
        long[] today = orderStats(salesman, visit, visit);
        YearMonth month = YearMonth.from(visit);
        long[] inMonth = orderStats(salesman, month.atDay(1), month.atEndOfMonth());
        for (Map<String, Object> r : table(table)) {
            if (!ofUser(r, salesman)) continue;
            Map<String, Object> row = view(table, r);
            String code = Wire.str(r, "KpiCode");
            long target = Math.round(Wire.num(Wire.get(r, "Target")));
            long done = Math.round(Wire.num(measure(code, inMonth, Wire.get(r, table.equals("KPI_Report") ? "Process" : "ProcessMonth"))));
            if (table.equals("KPI_Report")) {
                row.put("Process", done);
            } else {
                row.put("ProcessToday", Math.round(Wire.num(measure(code, today, Wire.get(r, "ProcessToday")))));
                row.put("ProcessMonth", done);
                row.put("Remain", Math.max(0L, target - done));
                row.put("Percent", target <= 0 ? 0L : done * 100 / target);
            }
            out.add(row);
        }
        out.sort((a, b) -> Double.compare(Wire.num(Wire.get(a, "SortNbr")), Wire.num(Wire.get(b, "SortNbr"))));
        return out;
    }

    // ---- prices, revenue, order lines ----

    private Map<String, Object> salesPrices(String userCode) {
        Map<String, Object> user = findUser(userCode);
        String cpny = user == null ? "" : Wire.str(user, "CpnyCode");
        List<Map<String, Object>> heads = new ArrayList<>();
        Set<String> codes = new HashSet<>();
        for (Map<String, Object> r : table("SalesPrice")) {
            if (cpny.isEmpty() || !Wire.has(r, "CpnyCode") || Wire.str(r, "CpnyCode").equalsIgnoreCase(cpny)) {
                heads.add(view("SalesPrice", r));
                codes.add(Wire.str(r, "Code"));
            }
        }
        List<Map<String, Object>> details = new ArrayList<>();
        for (Map<String, Object> r : table("SalesPriceDetail")) {
            if (codes.contains(Wire.str(r, "SalesPriceCode"))) details.add(view("SalesPriceDetail", r));
        }
        return Wire.map("lstOM_SalesPriceStore", heads, "lstOM_SalesPriceDetailStore", details);
    }

    private Map<String, Object> revenue(String salesman) {
        for (Map<String, Object> r : table("RevenueSalesman")) {
            if (salesman == null || salesman.isEmpty() || ofUser(r, salesman)) return view("RevenueSalesman", r);
        }
        return Wire.map("Salesman", salesman == null ? "" : salesman, "Cycle", "", "Total", 0L);
    }

    private List<Map<String, Object>> orderDetails(String userCode) {
        Set<String> orders = new HashSet<>();
        for (Map<String, Object> o : table("Order")) {
            if (userCode == null || userCode.isEmpty() || ofUser(o, userCode)) orders.add(Wire.str(o, "Code"));
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> d : table("OrderDetail")) {
            boolean mine = userCode != null && !userCode.isEmpty() && Wire.str(d, "UserCode").equalsIgnoreCase(userCode);
            if (orders.contains(Wire.str(d, "OrderCode")) || mine) out.add(view("OrderDetail", d));
        }
        return out;
    }

    // ---- training ----

    /** A row valid on the day: from FromDate to ToDate, where the row has them. */
    static boolean activeOn(Map<String, Object> row, LocalDate day) {
        LocalDate from = Wire.day(Wire.get(row, "FromDate"));
        LocalDate to = Wire.day(Wire.get(row, "ToDate"));
        return day == null || (from == null || !day.isBefore(from)) && (to == null || !day.isAfter(to));
    }

    private List<Map<String, Object>> rowsWith(String table, String column, String value) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : table(table)) {
            if (Wire.str(r, column).equalsIgnoreCase(value)) out.add(r);
        }
        return out;
    }

    private List<Map<String, Object>> documents(LocalDate day) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : table("Document")) {
            if (activeOn(r, day)) out.add(view("Document", r));
        }
        return out;
    }

    private Map<String, Object> testExams(String userCode, LocalDate day) {
        List<Object> exams = new ArrayList<>();
        long done = 0;
        long total = 0;
        for (Map<String, Object> e : table("Exam")) {
            if (!activeOn(e, day)) continue;
            String code = Wire.str(e, "Code");
            Map<String, Object> exam = view("Exam", e);
            Map<String, Object> result = null;
            for (Map<String, Object> r : rowsWith("ExamResult", "ExamCode", code)) {
                if (ofUser(r, userCode)) result = r;
            }
            exam.put("Done", result != null);
            exam.put("Mark", result == null ? "" : Wire.str(result, "Mark"));
            if (result != null) {
                done++;
                total += Math.round(Wire.num(Wire.get(result, "Mark")));
            }
            List<Object> questions = new ArrayList<>();
            for (Map<String, Object> q : rowsWith("ExamQuestion", "ExamCode", code)) {
                Map<String, Object> question = view("ExamQuestion", q);
                List<Object> answers = new ArrayList<>();
                for (Map<String, Object> a : rowsWith("ExamAnswer", "QuestionCode", Wire.str(q, "Code"))) {
                    Map<String, Object> answer = view("ExamAnswer", a);
                    answer.keySet().removeIf(k -> k.equalsIgnoreCase("IsRight"));
                    answers.add(answer);
                }
                question.put("Answers", answers);
                questions.add(question);
            }
            exam.put("Questions", questions);
            exams.add(exam);
        }
        return Wire.map("DoneExam", String.valueOf(done), "NotYetDoneExam", String.valueOf(exams.size() - done),
                "TotalMark", String.valueOf(total), "List", exams);
    }

    private Reply examAnswer(Map<String, Object> body) {
        String userCode = Wire.str(body, "UserCode");
        String examCode = Wire.str(body, "ExamCode");
        if (userCode.isEmpty()) return success(false, "MSG_USERCODE_REQUIRED");
        if (rowsWith("Exam", "Code", examCode).isEmpty()) return success(false, "MSG_EXAM_NOT_FOUND");
        Map<String, Set<String>> chosen = new HashMap<>();
        Object list = Wire.get(body, "ListAnswer");
        for (Object o : list instanceof List ? (List<?>) list : Collections.emptyList()) {
            Map<String, Object> a = Wire.object(o);
            chosen.computeIfAbsent(Wire.str(a, "QuestionCode"), k -> new HashSet<>()).add(Wire.str(a, "AnswerCode"));
        }
        long mark = 0;
        for (Map<String, Object> q : rowsWith("ExamQuestion", "ExamCode", examCode)) {
            Set<String> right = new HashSet<>();
            for (Map<String, Object> a : rowsWith("ExamAnswer", "QuestionCode", Wire.str(q, "Code"))) {
                if (Wire.str(a, "IsRight").equalsIgnoreCase("true")) right.add(Wire.str(a, "Code"));
            }
            if (right.equals(chosen.getOrDefault(Wire.str(q, "Code"), Collections.<String>emptySet()))) mark++;
        }
        store("ExamResult", Wire.map("UserCode", userCode, "ExamCode", examCode, "VisitDate", Wire.str(body, "VisitDate"),
                "Answers", list, "Mark", mark), "UserCode", "ExamCode");
        Map<String, Object> out = Wire.map("Success", "true", "MessageCode", "");
        out.put("Mark", mark);
        return ok(out);
    }
    // ---- the outlet visit ----

    private static LocalDate visitDay(Map<String, String> q) {
        LocalDate day = Wire.day(q.get("visitDate"));
        return day == null ? LocalDate.now() : day;
    }

    /** The user's check-in or check-out times ("HH:mm", in order) at a customer on a day. */
    private List<String> visitTimes(String userCode, String custCode, LocalDate day, String type) {
        List<String> times = new ArrayList<>();
        for (Map<String, Object> t : table("LocationTracking")) {
            if (Wire.str(t, "Type").equalsIgnoreCase(type) && ofUser(t, userCode)
                    && Wire.str(t, "CustomerCode").equalsIgnoreCase(custCode) && day.equals(Wire.day(Wire.get(t, "CheckTime")))) {
                times.add(Wire.hourMinute(Wire.get(t, "CheckTime")));
            }
        }
        Collections.sort(times);
        return times;
    }

    private Map<String, Object> customerSalesInfo(String userCode, String custCode, LocalDate day) {
        double amount = 0;
        for (Map<String, Object> o : table("Order")) {
            if (ofUser(o, userCode) && Wire.str(o, "CustCode").equalsIgnoreCase(custCode) && day.equals(Wire.day(Wire.get(o, "OrderDate")))) {
                amount += Wire.num(Wire.get(o, "Amount"));
            }
        }
        List<String> in = visitTimes(userCode, custCode, day, "CI");
        List<String> out = visitTimes(userCode, custCode, day, "CO");
        return Wire.map("Amount", amount, "CheckinTime", in.isEmpty() ? "" : in.get(0),
                "CheckoutTime", out.isEmpty() ? "" : out.get(out.size() - 1));
    }

    private int checkCico(String userCode, String custCode, LocalDate day) {
        List<String> in = visitTimes(userCode, custCode, day, "CI");
        List<String> out = visitTimes(userCode, custCode, day, "CO");
        if (in.isEmpty()) return 1;
        return !out.isEmpty() && out.get(out.size() - 1).compareTo(in.get(in.size() - 1)) >= 0 ? 2 : 3;
    }

    private Map<String, Object> checkActiveTime(Map<String, Object> body) {
        String time = Wire.hourMinute(Wire.get(body, "Time"));
        String from = config.getOrDefault("WorkFrom", "00:00");
        String to = config.getOrDefault("WorkTo", "23:59");
        if (time.isEmpty() || time.compareTo(from) < 0 || time.compareTo(to) > 0) {
            return Wire.map("ErrorCode", 0L, "Msg", "Ngoài giờ làm việc (" + from + " - " + to + ")");
        }
        double max = 0;
        for (Map<String, Object> c : table("Configuration")) {
            if (Wire.str(c, "Code").equalsIgnoreCase("DISTANCE_CHECKIN")) max = Wire.num(Wire.get(c, "VarInt"));
        }
        for (Map<String, Object> c : table("Customer")) {
            double lat = Wire.num(Wire.get(c, "Lat"));
            double lng = Wire.num(Wire.get(c, "Lng"));
            if (!Wire.str(c, "Code").equalsIgnoreCase(Wire.str(body, "CustCode")) || max <= 0 || (lat == 0 && lng == 0)) continue;
            double meters = distance(lat, lng, Wire.num(Wire.get(body, "Lat")), Wire.num(Wire.get(body, "Lng")));
            if (meters > max) {
                return Wire.map("ErrorCode", 0L, "Msg", "Vị trí của bạn cách cửa hàng " + Math.round(meters)
                        + " m, vượt quá " + Math.round(max) + " m cho phép");
            }
        }
        return Wire.map("ErrorCode", 1L, "Msg", "");
    }

    /** Metres between two points on the earth (haversine). */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private List<Map<String, Object>> posmItems(String custCode) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : table("OM_POSM_Regist")) {
            if (!Wire.str(r, "CustomerCode").equalsIgnoreCase(custCode) || !Wire.str(r, "Status").equalsIgnoreCase("AC")) continue;
            String code = Wire.str(r, "ProductCode");
            String name = code;
            for (Map<String, Object> p : table("POSM")) {
                if (Wire.str(p, "Code").equalsIgnoreCase(code)) name = Wire.str(p, "Descr");
            }
            out.add(Wire.map("ProductCode", code, "ProductName", name, "Qty", Wire.get(r, "Qty")));
        }
        return out;
    }

    // ---- product and price ----

    private List<Map<String, Object>> productReport(String userCode, String brandCode) {
        Map<String, Object> user = findUser(userCode);
        String cpny = user == null ? "" : Wire.str(user, "CpnyCode");
        Set<String> groups = new HashSet<>(Collections.singleton(brandCode == null ? "" : brandCode));
        for (Map<String, Object> g : table("ProductGroup")) {
            if (Wire.str(g, "Code").equalsIgnoreCase(brandCode)) {
                for (Map<String, Object> child : table("ProductGroup")) {
                    String parent = Wire.str(child, "ParentCode");
                    if (!parent.isEmpty() && (parent.equals(Wire.str(g, "Code")) || parent.equals(Wire.str(g, "Id")))) {
                        groups.add(Wire.str(child, "Code"));
                    }
                }
            }
        }
        Map<String, Object> prices = salesPrices(userCode);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : table("Product")) {
            if (!groups.contains(Wire.str(p, "ProductGroup")) || !cpny.isEmpty() && !Wire.str(p, "CpnyCode").equalsIgnoreCase(cpny)) continue;
            Map<String, Object> row = view("Product", p);
            for (Object d : (List<?>) prices.get("lstOM_SalesPriceDetailStore")) {
                Map<String, Object> detail = Wire.object(d);
                if (Wire.str(detail, "ProductCode").equalsIgnoreCase(Wire.str(p, "Code"))
                        && Wire.str(detail, "Unit").equalsIgnoreCase(Wire.str(p, "DfltSOUnit"))) {
                    row.put("SoPrice", Wire.get(detail, "Price"));
                }
            }
            out.add(row);
        }
        return out;
    }
}
