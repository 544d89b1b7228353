// Stand-in for the app's backend server (https://api-backend.example/): the shop's stock count,
// answered from ApiServer's tables. Product groups (ProductGroup) and their products (Product) with
// what was counted today at the outlet (OutletCountStock, its lots in OutletCountStockLot), the
// count's upload (counts, lots and scanned QR codes in OutletCountStockQRCode, where the stock-count
// reports read them), the count gate (config CountStockClosed: outlet codes, comma-separated), the
// working-hours check (the hours of config WorkFrom..WorkTo, "HH:mm", on the server's clock), and
// the product lookup by QR code of https://products.example/ (ProductQRCode; a carton's packs name
// it as ParentCode). The stock-count reports read the same stored counts: the user's outlets
// counted in a period, then the groups and products counted at an outlet on a day, with their lots.
package stub;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Stock {

    static final String PRODUCT_BY_CODE = "desktopmodules/webservicesproduct/api/product/getproductbycode/";

    private Stock() {
    }

    private static Map<String, Object> fail(String messageCode) {
        return Wire.map("Success", "false", "MessageCode", messageCode);
    }

    /** {results: {ErrorCode 0 | 1, Msg}}: 1 when counting is closed for the outlet. */
    static Map<String, Object> active(ApiServer s, Map<String, String> q) {
        for (String code : s.config().getOrDefault("CountStockClosed", "").split(",")) {
            if (!code.trim().isEmpty() && code.trim().equalsIgnoreCase(q.getOrDefault("custCode", ""))) {
                return Wire.map("results", Wire.map("ErrorCode", 1L,
                        "Msg", "Cửa hàng đã khóa đếm tồn kho, vui lòng liên hệ giám sát"));
            }
        }
        return Wire.map("results", Wire.map("ErrorCode", 0L, "Msg", ""));
    }

    /**
     * {results: 1} within the configured working hours, else {results: 0}; {results: -2} when the
     * phone's hour is not that of the server's clock (config TimeZone, else this machine's), give or
     * take the turn of an hour.
     */
    static Map<String, Object> workingTime(ApiServer s, Map<String, String> q) {
        int from = Integer.parseInt(s.config().getOrDefault("WorkFrom", "00:00").split(":")[0]);
        int to = Integer.parseInt(s.config().getOrDefault("WorkTo", "23:59").split(":")[0]);
        String hour = q.getOrDefault("hours", "").trim();
        int now = LocalTime.now(ZoneId.of(s.config().getOrDefault("TimeZone", ZoneId.systemDefault().getId()))).getHour();
        if (!hour.matches("\\d{1,2}") || Math.floorMod(Integer.parseInt(hour) - now + 1, 24) > 2) return Wire.map("results", -2L);
        boolean in = Integer.parseInt(hour) >= from && Integer.parseInt(hour) <= to;
        return Wire.map("results", in ? 1L : 0L);
    }

    static List<Map<String, Object>> groups(ApiServer s, Map<String, String> q) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> g : s.table("ProductGroup")) {
            String cpny = q.getOrDefault("CpnyCode", "");
            if (cpny.isEmpty() || Wire.str(g, "CpnyCode").equalsIgnoreCase(cpny)) {
                out.add(Wire.map("Code", Wire.str(g, "Code"), "Descr", Wire.str(g, "Descr")));
            }
        }
        return out;
    }

    /** The group's products, each with the quantity and lots of the outlet's last count of that day ("" if none). */
    static List<Map<String, Object>> products(ApiServer s, Map<String, String> q) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : s.table("Product")) {
            if (!Wire.str(p, "ProductGroup").equalsIgnoreCase(q.getOrDefault("ProductGroupCode", ""))) continue;
            Map<String, Object> count = null;
            for (Map<String, Object> c : s.table("OutletCountStock")) {
                if (Wire.str(c, "CustomerCode").equalsIgnoreCase(q.getOrDefault("CustCode", ""))
                        && Wire.str(c, "ProductCode").equalsIgnoreCase(Wire.str(p, "Code"))
                        && Wire.day(Wire.get(c, "VisitDate")) != null
                        && Wire.day(Wire.get(c, "VisitDate")).equals(Wire.day(q.get("VisitDate")))) {
                    count = c;
                }
            }
            List<Map<String, Object>> lots = new ArrayList<>();
            if (count != null) lots(s, count, lots);
            out.add(Wire.map("ProductCode", Wire.str(p, "Code"), "ProductName", Wire.str(p, "Name"),
                    "Qty", count == null ? "" : Wire.str(count, "Qty"), "Dvt", Wire.str(p, "DfltStkUnit"), "List", lots));
        }
        return out;
    }

    /** Adds the lots of a count row (its count code and product) to the list. */
    private static void lots(ApiServer s, Map<String, Object> count, List<Map<String, Object>> lots) {
        for (Map<String, Object> l : s.table("OutletCountStockLot")) {
            if (Wire.str(l, "CountCode").equals(Wire.str(count, "CountCode"))
                    && Wire.str(l, "ProductCode").equalsIgnoreCase(Wire.str(count, "ProductCode"))) {
                lots.add(Wire.map("LotID", Wire.str(l, "LotID"), "ProductCode", Wire.str(l, "ProductCode"),
                        "QrCode", Wire.str(l, "QRCode"), "Qty", Wire.str(l, "Qty"), "ExpireDate", Wire.str(l, "ExpireDate")));
            }
        }
    }

    /** The user's last count row of each outlet, day and product, from the day {@code from} to {@code to}. */
    private static Map<String, Map<String, Object>> counts(ApiServer s, String user, LocalDate from, LocalDate to) {
        Map<String, Map<String, Object>> last = new LinkedHashMap<>();
        for (Map<String, Object> c : s.table("OutletCountStock")) {
            LocalDate day = Wire.day(Wire.get(c, "VisitDate"));
            if (day == null || day.isBefore(from) || day.isAfter(to) || !ApiServer.ofUser(c, user)) continue;
            last.put(Wire.str(c, "CustomerCode") + "|" + day + "|" + Wire.str(c, "ProductCode").toUpperCase(), c);
        }
        return last;
    }

    /** {CartItems}: an outlet and day a row, its quantities summed, counted today, this week or this month (flagGet 0, 1, 2). */
    static List<Map<String, Object>> reportOutlets(ApiServer s, Map<String, String> q) {
        LocalDate today = LocalDate.now();
        String flag = q.getOrDefault("flagGet", "0");
        LocalDate from = flag.equals("2") ? today.withDayOfMonth(1) : flag.equals("1") ? today.with(DayOfWeek.MONDAY) : today;
        Map<String, Map<String, Object>> rows = new LinkedHashMap<>();
        for (Map<String, Object> c : counts(s, q.getOrDefault("UserCode", ""), from, today).values()) {
            String cust = Wire.str(c, "CustomerCode");
            LocalDate day = Wire.day(Wire.get(c, "VisitDate"));
            Map<String, Object> row = rows.computeIfAbsent(cust + "|" + day, k -> Wire.map("CustCode", cust,
                    "CustName", customerName(s, cust), "Qty", "0", "VisitDate", day.toString()));
            row.put("Qty", String.valueOf(Math.round(Wire.num(row.get("Qty")) + Wire.num(Wire.get(c, "Qty")))));
        }
        return new ArrayList<>(rows.values());
    }

    private static String customerName(ApiServer s, String code) {
        for (Map<String, Object> c : s.table("Customer")) {
            if (Wire.str(c, "Code").equalsIgnoreCase(code)) return Wire.str(c, "CustName");
        }
        return "";
    }

    /** The company's groups with a product the user counted at the outlet (CustCode) on the day (VisitDate). */
    static List<Map<String, Object>> reportGroups(ApiServer s, Map<String, String> q) {
        LocalDate day = Wire.day(q.get("VisitDate"));
        Set<String> groups = new HashSet<>();
        for (Map<String, Object> c : day == null ? new ArrayList<Map<String, Object>>()
                : counts(s, q.getOrDefault("UserCode", ""), day, day).values()) {
            if (!Wire.str(c, "CustomerCode").equalsIgnoreCase(q.getOrDefault("CustCode", ""))) continue;
            for (Map<String, Object> p : s.table("Product")) {
                if (Wire.str(p, "Code").equalsIgnoreCase(Wire.str(c, "ProductCode"))) groups.add(Wire.str(p, "ProductGroup").toUpperCase());
            }
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> g : groups(s, q)) {
            if (groups.contains(Wire.str(g, "Code").toUpperCase())) out.add(g);
        }
        return out;
    }

    /** The group's products the user counted on the day (VisitDate), at every outlet: quantities summed, lots listed. */
    static List<Map<String, Object>> reportProducts(ApiServer s, Map<String, String> q) {
        LocalDate day = Wire.day(q.get("VisitDate"));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : s.table("Product")) {
            if (day == null || !Wire.str(p, "ProductGroup").equalsIgnoreCase(q.getOrDefault("ProductGroupCode", ""))) continue;
            long qty = 0;
            boolean counted = false;
            List<Map<String, Object>> lots = new ArrayList<>();
            for (Map<String, Object> c : counts(s, q.getOrDefault("UserCode", ""), day, day).values()) {
                if (!Wire.str(c, "ProductCode").equalsIgnoreCase(Wire.str(p, "Code"))) continue;
                counted = true;
                qty += Math.round(Wire.num(Wire.get(c, "Qty")));
                lots(s, c, lots);
            }
            if (!counted) continue;
            out.add(Wire.map("ProductCode", Wire.str(p, "Code"), "ProductName", Wire.str(p, "Name"),
                    "Qty", String.valueOf(qty), "Dvt", Wire.str(p, "DfltStkUnit"), "List", lots));
        }
        return out;
    }

    /**
     * Stores the count rows (lstOCS from the count screen, ListOCS from the sync), a product's lots in place
     * of those of its earlier upload under the same count code, and the scanned QR codes.
     */
    static Map<String, Object> upload(ApiServer s, Map<String, Object> body) {
        if (!Wire.has(body, "UserCode")) return fail("MSG_USERCODE_REQUIRED");
        Object rows = Wire.get(body, "lstOCS") instanceof List ? Wire.get(body, "lstOCS") : Wire.get(body, "ListOCS");
        if (!(rows instanceof List)) return fail("MSG_NO_DATA");
        for (Object item : (List<?>) rows) {
            Map<String, Object> row = new LinkedHashMap<>(Wire.object(item));
            Object lots = row.remove("ListLot");
            if (!Wire.has(row, "CountCode")) {
                s.store("OutletCountStock", row, "SalesmanCode", "CustomerCode", "ProductCode", "VisitDate");
                continue;
            }
            s.store("OutletCountStock", row, "CountCode", "ProductCode");
            s.table("OutletCountStockLot").removeIf(l -> Wire.str(l, "CountCode").equals(Wire.str(row, "CountCode"))
                    && Wire.str(l, "ProductCode").equalsIgnoreCase(Wire.str(row, "ProductCode")));
            for (Object lot : lots instanceof List ? (List<?>) lots : new ArrayList<>()) {
                s.table("OutletCountStockLot").add(new LinkedHashMap<>(Wire.object(lot)));
            }
        }
        Object codes = Wire.get(body, "lstQRCode");
        for (Object item : codes instanceof List ? (List<?>) codes : new ArrayList<>()) {
            Map<String, Object> row = new LinkedHashMap<>(Wire.object(item));
            if (Wire.has(row, "QrCode")) s.store("OutletCountStockQRCode", row, "CountCode", "QrCode");
        }
        return Wire.map("Success", "true", "MessageCode", "");
    }

    /** The product of a QR code: a carton as {ProductInfo, ChildCode: [its packs' codes]}, a pack as itself; null if unknown. */
    static Map<String, Object> productByCode(ApiServer s, String path) {
        String code = path.substring(PRODUCT_BY_CODE.length()).split("/")[0];
        for (Map<String, Object> p : s.table("ProductQRCode")) {
            if (!Wire.str(p, "Code").equalsIgnoreCase(code)) continue;
            List<Object> children = new ArrayList<>();
            for (Map<String, Object> c : s.table("ProductQRCode")) {
                if (Wire.str(c, "ParentCode").equalsIgnoreCase(code)) children.add(Wire.str(c, "Code"));
            }
            return children.isEmpty() ? p : Wire.map("ProductInfo", p, "ChildCode", children);
        }
        return null;
    }
}
