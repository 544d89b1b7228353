// Stand-in for the app's backend server (https://api-backend.example/): the wire-level helpers of
// ApiServer. JSON to plain Java values and back, query strings and form bodies, multipart bodies,
// and the date forms the app sends.
package stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Wire {

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private Wire() {
    }

    // ---- JSON ----

    /** Parses JSON text to Map / List / String / Long / Double / Boolean / null. */
    static Object parse(String text) {
        if (text == null || text.trim().isEmpty()) return null;
        return plain(GSON.fromJson(text, JsonElement.class));
    }

    private static Object plain(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonObject()) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                m.put(en.getKey(), plain(en.getValue()));
            }
            return m;
        }
        if (e.isJsonArray()) {
            List<Object> l = new ArrayList<>();
            for (JsonElement x : e.getAsJsonArray()) l.add(plain(x));
            return l;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) return p.getAsBoolean();
        if (p.isNumber()) return number(p.getAsString());
        return p.getAsString();
    }

    /** Whole numbers stay whole (Long), so they serve back as "24", never "24.0". */
    static Number number(String s) {
        BigDecimal d = new BigDecimal(s.trim());
        if (d.signum() == 0 || d.stripTrailingZeros().scale() <= 0) {
            try {
                return d.longValueExact();
            } catch (ArithmeticException ignored) {
                return d.doubleValue();
            }
        }
        return d.doubleValue();
    }

    static String json(Object value) {
        return GSON.toJson(value);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> object(Object value) {
        return value instanceof Map ? (Map<String, Object>) value : new LinkedHashMap<String, Object>();
    }

    static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) m.put((String) keyValues[i], keyValues[i + 1]);
        return m;
    }

    // ---- rows ----

    /** A row's value for a key, matched exactly first, then ignoring case. */
    static Object get(Map<String, Object> row, String key) {
        if (row.containsKey(key)) return row.get(key);
        for (Map.Entry<String, Object> e : row.entrySet()) {
            if (e.getKey().equalsIgnoreCase(key)) return e.getValue();
        }
        return null;
    }

    static String str(Map<String, Object> row, String key) {
        Object v = get(row, key);
        return v == null ? "" : String.valueOf(v);
    }

    static boolean has(Map<String, Object> row, String key) {
        Object v = get(row, key);
        return v != null && !String.valueOf(v).isEmpty();
    }

    /** Amounts arrive as numbers or as text such as "150000.0" or "150,000". */
    static double num(Object v) {
        if (v instanceof Number) return ((Number) v).doubleValue();
        if (v == null) return 0;
        String s = String.valueOf(v).replace(",", "").trim();
        try {
            return s.isEmpty() ? 0 : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- query strings, forms ----

    /** Query or form parameters, names case-insensitive, values URL-decoded. */
    static Map<String, String> params(String raw) {
        Map<String, String> m = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            if (!m.containsKey(k)) m.put(k, v);
        }
        return m;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    // ---- multipart/form-data ----

    /** One part of a multipart body: its field name, file name (null for a plain field), type, bytes. */
    static final class Part {
        String name;
        String fileName;
        String contentType;
        byte[] data;
    }

    private static final Pattern BOUNDARY = Pattern.compile("boundary=(\"?)([^\";]+)\\1");
    private static final Pattern DISP_NAME = Pattern.compile("(?i)[; ]name=\"([^\"]*)\"");
    private static final Pattern DISP_FILE = Pattern.compile("(?i)filename=\"([^\"]*)\"");

    /** Splits a multipart body by the boundary from its Content-Type; empty when it is not multipart. */
    static List<Part> multipart(String contentType, byte[] body) {
        List<Part> parts = new ArrayList<>();
        Matcher bm = contentType == null ? null : BOUNDARY.matcher(contentType);
        if (bm == null || !bm.find()) return parts;
        byte[] delim = ("--" + bm.group(2)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start = skipLine(body, start);
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int end = next;
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') end -= 2;
            else if (end >= 1 && body[end - 1] == '\n') end -= 1;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int dataStart = headerEnd + 4;
            if (headerEnd < 0 || headerEnd > end) {
                headerEnd = indexOf(body, "\n\n".getBytes(StandardCharsets.ISO_8859_1), start);
                dataStart = headerEnd + 2;
            }
            if (headerEnd >= 0 && headerEnd <= end) {
                Part p = new Part();
                String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                for (String h : headers.split("\r?\n")) {
                    String lower = h.toLowerCase();
                    if (lower.startsWith("content-disposition:")) {
                        Matcher n = DISP_NAME.matcher(h);
                        if (n.find()) p.name = n.group(1);
                        Matcher f = DISP_FILE.matcher(h);
                        if (f.find()) p.fileName = f.group(1);
                    } else if (lower.startsWith("content-type:")) {
                        p.contentType = h.substring(h.indexOf(':') + 1).trim();
                    }
                }
                p.data = Arrays.copyOfRange(body, Math.min(dataStart, end), end);
                parts.add(p);
            }
            pos = next;
        }
        return parts;
    }

    private static int skipLine(byte[] b, int i) {
        while (i < b.length && b[i] != '\n') i++;
        return i + 1;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    // ---- dates ----

    private static final Pattern YMD = Pattern.compile("^(\\d{4})[-/](\\d{1,2})[-/](\\d{1,2})");
    private static final Pattern DMY = Pattern.compile("^(\\d{1,2})[-/](\\d{1,2})[-/](\\d{4})");

    /** The day of "yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd" or "dd/MM/yyyy"; null otherwise. */
    static LocalDate day(Object value) {
        if (value == null) return null;
        String s = String.valueOf(value).trim();
        try {
            Matcher m = YMD.matcher(s);
            if (m.find()) {
                return LocalDate.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
            }
            m = DMY.matcher(s);
            if (m.find()) {
                return LocalDate.of(Integer.parseInt(m.group(3)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(1)));
            }
        } catch (RuntimeException ignored) {
            // not a date
        }
        return null;
    }

    /** "HH:mm" of a timestamp such as "2026-12-12 08:05:31"; "" when it holds no time. */
    static String hourMinute(Object value) {
        if (value == null) return "";
        Matcher m = Pattern.compile("(\\d{1,2}):(\\d{2})").matcher(String.valueOf(value));
        if (!m.find()) return "";
        String h = m.group(1);
        return (h.length() == 1 ? "0" + h : h) + ":" + m.group(2);
    }

    /** "Mon".."Sun" (any case, also full English names), "2".."7" for Monday..Saturday, "8"/"CN" for Sunday. */
    static DayOfWeek weekday(Object value) {
        if (value == null) return null;
        String s = String.valueOf(value).trim().toLowerCase();
        if (s.isEmpty()) return null;
        if (s.equals("cn") || s.equals("8")) return DayOfWeek.SUNDAY;
        if (s.matches("[2-7]")) return DayOfWeek.of(Integer.parseInt(s) - 1);
        for (DayOfWeek d : DayOfWeek.values()) {
            if (s.length() >= 3 && d.name().toLowerCase().startsWith(s.substring(0, 3))) return d;
        }
        return null;
    }
}
