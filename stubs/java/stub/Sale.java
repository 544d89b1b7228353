// Stand-in for the app's backend server (https://api-backend.example/): the consumers and their orders,
// answered from ApiServer's tables. Consumers (Consumer, as the app posts them; a lookup by phone
// answers them with the names of their province, district and ward), the products an outlet can order
// (the brand's products with their price, and the points of a carton from ProductPoint), the promotion
// check (an active Promotion of a line's product group, FromDate..ToDate), the promotion codes granted
// to a phone (GiftCode, used once: an order names its code as CodeRef), and the confirmed order: its
// header in Order (the outlet's name as CustName), its lines in OrderDetail, the gifts for points in
// OrderGift and the scanned codes in OrderQRCode, where the sync and the order reports read them. The
// order reports list the user's orders of a day, week or month, give an order's lines and gifts, and
// remove or replace an order until it is synced: until its Status is no longer the "H" (on hold) that
// the app gives a new order, as the office's own orders (those the daily sync uploads) are not.
package stub;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Sale {

    private Sale() {
    }

    private static Map<String, Object> result(long errorCode, String msg) {
        return Wire.map("ErrorCode", errorCode, "Msg", msg);
    }

    private static Map<String, Object> reply(boolean ok, String messageCode) {
        return Wire.map("Success", String.valueOf(ok), "MessageCode", ok ? "" : messageCode);
    }

    private static Map<String, Object> find(ApiServer s, String table, String column, String value) {
        for (Map<String, Object> r : s.table(table)) {
            if (Wire.str(r, column).equalsIgnoreCase(value)) return r;
        }
        return null;
    }

    private static String descr(ApiServer s, String table, String code) {
        Map<String, Object> r = find(s, table, "Code", code);
        return r == null ? "" : Wire.str(r, "Descr");
    }

    /** The consumers with this phone, named as the app reads them. */
    static List<Map<String, Object>> consumers(ApiServer s, String phone) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : s.table("Consumer")) {
            if (!Wire.str(c, "Phone").equals(phone == null ? "" : phone.trim())) continue;
            Map<String, Object> row = new LinkedHashMap<>(c);
            row.put("CustName", Wire.str(c, "Name"));
            row.put("Province", descr(s, "Province", Wire.str(c, "ProvinceCode")));
            row.put("District", descr(s, "District", Wire.str(c, "DistrictCode")));
            row.put("Ward", descr(s, "Ward", Wire.str(c, "WardCode")));
            out.add(row);
        }
        return out;
    }

    /** A new consumer, refused when its phone is already recorded under another code. */
    static Map<String, Object> postConsumer(ApiServer s, Map<String, Object> body) {
        String phone = Wire.str(body, "Phone");
        if (!phone.matches("\\d{10}") || Wire.str(body, "Name").isEmpty()) return reply(false, "MSG_CONSUMER_INVALID");
        Map<String, Object> same = find(s, "Consumer", "Phone", phone);
        if (same != null && !Wire.str(same, "Code").equals(Wire.str(body, "Code"))) return reply(false, "Số điện thoại đã được ghi nhận");
        s.store("Consumer", new LinkedHashMap<>(body), "Code");
        return reply(true, null);
    }

    /** The products of the brand, each with the points a consumer gets for a carton (0 if none). */
    static List<Map<String, Object>> orderProducts(ApiServer s, List<Map<String, Object>> products) {
        for (Map<String, Object> p : products) {
            Map<String, Object> point = find(s, "ProductPoint", "ProductCode", Wire.str(p, "Code"));
            p.put("Point", point == null ? 0L : Wire.get(point, "Point"));
            if (!Wire.has(p, "CnvtFact")) p.put("CnvtFact", 1L);
        }
        return products;
    }

    /** {ErrorCode 0} when a promotion is active today for the product group of one of the lines. */
    static Map<String, Object> promotionActive(ApiServer s, Map<String, Object> body) {
        Object lines = Wire.get(body, "ListInfo");
        for (Map<String, Object> p : s.table("Promotion")) {
            if (!ApiServer.activeOn(p, LocalDate.now())) continue;
            for (Object line : lines instanceof List ? (List<?>) lines : new ArrayList<>()) {
                if (Wire.str(Wire.object(line), "ProductGroup").equalsIgnoreCase(Wire.str(p, "ProductGroup"))) return result(0, "");
            }
        }
        return result(1, "Đơn hàng chưa có chương trình khuyến mãi");
    }

    /** The promotion of a code granted to the phone, unless an order has used it. */
    static Map<String, Object> giftCode(ApiServer s, String code, String phone) {
        Map<String, Object> gift = find(s, "GiftCode", "Code", code == null ? "" : code.trim());
        if (gift == null || !Wire.str(gift, "Phone").equals(phone)) {
            return result(1, "Mã khuyến mãi không đúng hoặc không dành cho số điện thoại này");
        }
        if (find(s, "Order", "CodeRef", Wire.str(gift, "Code")) != null) return result(1, "Mã khuyến mãi đã được sử dụng");
        Map<String, Object> out = result(0, "");
        out.put("Code", Wire.str(gift, "Code"));
        out.put("Descr", descr(s, "Promotion", Wire.str(gift, "PromotionCode")));
        return out;
    }

    /** Stores a confirmed order; an order code already stored is refused. */
    static Map<String, Object> postOrder(ApiServer s, Map<String, Object> body) {
        String userCode = Wire.str(body, "UserCode");
        String orderCode = Wire.str(body, "OrderCode");
        if (userCode.isEmpty()) return reply(false, "MSG_USERCODE_REQUIRED");
        if (find(s, "Order", "Code", orderCode) != null) return reply(false, "Đơn hàng " + orderCode + " đã được gửi");
        Map<String, Object> outlet = find(s, "Customer", "Code", Wire.str(body, "CustCode"));
        String[][] parts = {{"ListOrder", "Order"}, {"ListOrderDetail", "OrderDetail"}, {"ListOrderGift", "OrderGift"},
                {"ListQRCode", "OrderQRCode"}};
        for (String[] part : parts) {
            Object rows = Wire.get(body, part[0]);
            for (Object item : rows instanceof List ? (List<?>) rows : new ArrayList<>()) {
                Map<String, Object> row = new LinkedHashMap<>(Wire.object(item));
                row.put("OrderCode", orderCode);
                row.put("UserCode", userCode);
                if (part[1].equals("Order")) row.put("CustName", outlet == null ? "" : Wire.str(outlet, "CustName"));
                s.table(part[1]).add(row);
            }
        }
        return reply(true, null);
    }

    /** {CartItems}: the user's orders of the visit day, of its week from Monday or of its month (flagGet 0, 1, 2), of one outlet unless custCode is "0". */
    static List<Map<String, Object>> reportOrders(ApiServer s, Map<String, String> q) {
        LocalDate day = Wire.day(q.get("visitDate")) == null ? LocalDate.now() : Wire.day(q.get("visitDate"));
        String flag = q.getOrDefault("flagGet", "0");
        LocalDate from = flag.equals("2") ? day.withDayOfMonth(1) : flag.equals("1") ? day.with(DayOfWeek.MONDAY) : day;
        String cust = q.getOrDefault("custCode", "0");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> o : s.table("Order")) {
            LocalDate d = Wire.day(Wire.get(o, "OrderDate"));
            if (d == null || d.isBefore(from) || d.isAfter(day) || !ApiServer.ofUser(o, q.getOrDefault("userCode", ""))) continue;
            if (cust.equals("0") || Wire.str(o, "CustCode").equalsIgnoreCase(cust)) out.add(new LinkedHashMap<>(o));
        }
        return out;
    }

    /** {List, ListGift}: the order's lines with their product's Name and Total, and its gifts for points as ProductGift rows. */
    static Map<String, Object> orderDetail(ApiServer s, String orderCode) {
        List<Map<String, Object>> lines = new ArrayList<>();
        List<Map<String, Object>> gifts = new ArrayList<>();
        for (Map<String, Object> d : s.table("OrderDetail")) {
            if (!Wire.str(d, "OrderCode").equals(orderCode)) continue;
            Map<String, Object> line = new LinkedHashMap<>(d);
            Map<String, Object> product = find(s, "Product", "Code", Wire.str(d, "ProductCode"));
            line.put("Name", product == null ? "" : Wire.str(product, "Name"));
            line.put("Total", Wire.num(Wire.get(d, "Amount")));
            lines.add(line);
        }
        for (Map<String, Object> g : s.table("OrderGift")) {
            if (!Wire.str(g, "OrderCode").equals(orderCode)) continue;
            Map<String, Object> gift = find(s, "ProductGift", "ProductCode", Wire.str(g, "GiftCode"));
            Map<String, Object> row = gift == null ? new LinkedHashMap<String, Object>() : new LinkedHashMap<>(gift);
            row.putAll(Wire.map("LineRef", Wire.get(g, "LineRef"), "ProductCode", Wire.str(g, "GiftCode"),
                    "Qty", Wire.get(g, "Qty"), "Promotion", Wire.get(g, "GiftPoint")));
            gifts.add(row);
        }
        return Wire.map("List", lines, "ListGift", gifts);
    }

    /** Why the user may not change the order: unknown, another user's, or synced; null when the user may. */
    private static String refusal(ApiServer s, Map<String, Object> body) {
        Map<String, Object> order = find(s, "Order", "Code", Wire.str(body, "OrderCode"));
        if (order == null || !ApiServer.ofUser(order, Wire.str(body, "UserCode"))) return "Không tìm thấy đơn hàng " + Wire.str(body, "OrderCode");
        return Wire.str(order, "Status").equalsIgnoreCase("H") ? null : "Đơn hàng đã được đồng bộ, Bạn không thể thay đổi đơn hàng này";
    }

    private static void remove(ApiServer s, String orderCode) {
        s.table("Order").removeIf(r -> Wire.str(r, "Code").equals(orderCode));
        for (String table : new String[]{"OrderDetail", "OrderGift", "OrderQRCode"}) {
            s.table(table).removeIf(r -> Wire.str(r, "OrderCode").equals(orderCode));
        }
    }

    /** Removes an order with its lines, gifts and codes, unless it is refused. */
    static Map<String, Object> removeOrder(ApiServer s, Map<String, Object> body) {
        String refused = refusal(s, body);
        if (refused == null) remove(s, Wire.str(body, "OrderCode"));
        return reply(refused == null, refused);
    }

    /** Stores the edited order in place of the stored one, unless it is refused. */
    static Map<String, Object> updateOrder(ApiServer s, Map<String, Object> body) {
        String refused = refusal(s, body);
        if (refused != null) return reply(false, refused);
        remove(s, Wire.str(body, "OrderCode"));
        return postOrder(s, body);
    }
}
