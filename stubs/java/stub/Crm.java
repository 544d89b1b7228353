// Stand-in for the CRM's https hosts (https://crm-tenant.example/, https://crm-instance.example/),
// reached through the https proxy of Tls.java. The OAuth password grant (services/oauth2/token, its
// parameters in the form body or the query) is checked against table CrmUser (ClientId,
// ClientSecret, Username, Password) and answers the access_token that it keeps in the row; a query
// (services/data/v46.0/query) needs that token as its Bearer. The new-user report's query is
// answered from table call_to_verify__c (Employee_ID__c, CreatedDate, Type_of_New_User__c): the
// employee's rows from the first day of last month to today, counted by calendar month and type of
// new user. Other queries are refused as malformed.
package stub;

import com.sun.net.httpserver.HttpExchange;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Crm {

    private static final Pattern EMPLOYEE = Pattern.compile("(?i)FROM\\s+call_to_verify__c\\s.*Employee_ID__c\\s*=\\s*'([^']*)'");

    private Crm() {
    }

    /** The answer to a request of a CRM path, or null when the path is not the CRM's. */
    static ApiServer.Reply reply(ApiServer s, String path, Map<String, String> q, String body, HttpExchange ex) {
        if (path.equals("services/oauth2/token")) {
            Map<String, String> form = Wire.params(body.trim());
            form.putAll(q);
            return token(s, form);
        }
        if (!path.equals("services/data/v46.0/query")) return null;
        String auth = String.valueOf(ex.getRequestHeaders().getFirst("Authorization"));
        boolean known = false;
        for (Map<String, Object> u : s.table("CrmUser")) {
            known |= Wire.has(u, "AccessToken") && auth.equals("Bearer " + Wire.str(u, "AccessToken"));
        }
        if (!known) {
            return new ApiServer.Reply(401, Collections.singletonList(
                    Wire.map("message", "Session expired or invalid", "errorCode", "INVALID_SESSION_ID")));
        }
        // Any query on call_to_verify__c that names an employee gets the same grouped rows, from
        // the first day of last month to today, whatever its select list, other filters or
        // grouping say. The CRM's query endpoint answers the query as written.
        Matcher m = EMPLOYEE.matcher(q.getOrDefault("q", ""));
        if (!m.find()) {
            return new ApiServer.Reply(400, Collections.singletonList(
                    Wire.map("message", "unexpected query", "errorCode", "MALFORMED_QUERY")));
        }
        return new ApiServer.Reply(200, newUsers(s, m.group(1)));
    }

    private static ApiServer.Reply token(ApiServer s, Map<String, String> q) {
        for (Map<String, Object> u : s.table("CrmUser")) {
            if ("password".equals(q.get("grant_type")) && Wire.str(u, "ClientId").equals(q.get("client_id"))
                    && Wire.str(u, "ClientSecret").equals(q.get("client_secret"))
                    && Wire.str(u, "Username").equals(q.get("username")) && Wire.str(u, "Password").equals(q.get("password"))) {
                if (!Wire.has(u, "AccessToken")) u.put("AccessToken", UUID.randomUUID().toString().replace("-", ""));
                return new ApiServer.Reply(200, Wire.map("access_token", Wire.str(u, "AccessToken"),
                        "instance_url", "https://crm-instance.example", "token_type", "Bearer"));
            }
        }
        return new ApiServer.Reply(400, Wire.map("error", "invalid_grant", "error_description", "authentication failure"));
    }

    /** {totalSize, done, records: [{Month, Type_of_New_User__c, TotalNumber}]} of the employee's rows since last month. */
    private static Map<String, Object> newUsers(ApiServer s, String employee) {
        LocalDate today = LocalDate.now();
        LocalDate from = today.minusMonths(1).withDayOfMonth(1);
        Map<String, Map<String, Object>> groups = new LinkedHashMap<>();
        for (Map<String, Object> r : s.table("call_to_verify__c")) {
            LocalDate day = Wire.day(Wire.get(r, "CreatedDate"));
            if (day == null || day.isBefore(from) || day.isAfter(today) || !Wire.str(r, "Employee_ID__c").equals(employee)) continue;
            String type = Wire.str(r, "Type_of_New_User__c");
            Map<String, Object> g = groups.computeIfAbsent(day.getMonthValue() + "|" + type, k -> Wire.map(
                    "attributes", Wire.map("type", "AggregateResult"), "Month", (long) day.getMonthValue(),
                    "Type_of_New_User__c", type, "TotalNumber", 0L));
            g.put("TotalNumber", (Long) g.get("TotalNumber") + 1);
        }
        List<Object> records = new ArrayList<Object>(groups.values());
        return Wire.map("totalSize", (long) records.size(), "done", true, "records", records);
    }
}
