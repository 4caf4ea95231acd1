/*
 * ServiceNowStandIn: a small working replacement for the ServiceNow REST Table API, which can't be had
 * here. It is used by the tests and by the README example, not by the library.
 *
 * Run:  java stubs/ServiceNowStandIn.java PORT stubs/servicenow-data.json
 *
 * It listens on 127.0.0.1 at PORT and serves GET /api/now/table/<table> from the JSON data file
 * ({"users": {user: password}, "tokens": [...], "tables": {name: [rows]}}), answering {"result": [...]}:
 * - sysparm_query: terms joined by ^, each field=value, field!=value or fieldINa,b (ORDERBY terms are ignored);
 *   a reference field ({"link": .., "value": ..}) compares by its value;
 * - sysparm_fields: the fields of each row returned;
 * - sysparm_limit / sysparm_offset: paging, with X-Total-Count and a Link header (rel="next" while rows remain);
 * - Basic or Bearer credentials checked against the data file, else 401;
 * - an unknown table gives 404 "No Record found".
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
public class ServiceNowStandIn {

    private static final String PREFIX = "/api/now/table/";

    /** The data file: users, tokens and tables. */
    private static Map<String, Object> data;

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        data = (Map<String, Object>) new Parser(Files.readString(Path.of(args[1]))).value();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext(PREFIX, ServiceNowStandIn::handle);
        server.start();
        System.out.println("ServiceNow stand-in listening on http://127.0.0.1:" + port + PREFIX);
    }

    private static void handle(HttpExchange ex) {
        try {
            if (!authorized(ex.getRequestHeaders().getFirst("Authorization"))) {
                send(ex, 401, error("User Not Authenticated", "Required to provide Auth information"));
                return;
            }
            String table = ex.getRequestURI().getPath().substring(PREFIX.length());
            List<Object> rows = (List<Object>) ((Map<String, Object>) data.get("tables")).get(table);
            // Any method other than GET is answered 404 in this stub, while the ServiceNow Table
            // API also accepts POST, PUT, PATCH and DELETE on table paths.
            if (!"GET".equals(ex.getRequestMethod()) || rows == null) {
                send(ex, 404, error("No Record found", "Record doesn't exist or ACL restricts the record retrieval"));
                return;
            }
            Map<String, String> params = new LinkedHashMap<String, String>();
            String rawQuery = ex.getRequestURI().getRawQuery();
            for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
            List<Map<String, Object>> matched = new ArrayList<Map<String, Object>>();
            for (Object row : rows) {
                if (matches((Map<String, Object>) row, params.get("sysparm_query"))) {
                    matched.add((Map<String, Object>) row);
                }
            }
            int limit = Integer.parseInt(params.getOrDefault("sysparm_limit", "10000"));
            int offset = Integer.parseInt(params.getOrDefault("sysparm_offset", "0"));
            String fields = params.get("sysparm_fields");
            String host = "http://" + ex.getRequestHeaders().getFirst("Host");
            List<Object> result = new ArrayList<Object>();
            for (int i = offset; i < Math.min(matched.size(), offset + limit); i++) {
                Map<String, Object> out = new LinkedHashMap<String, Object>();
                for (String f : fields == null ? matched.get(i).keySet() : Arrays.asList(fields.split(","))) {
                    Object v = matched.get(i).getOrDefault(f, "");
                    if (v instanceof Map) {
                        Map<String, Object> ref = new LinkedHashMap<String, Object>((Map<String, Object>) v);
                        ref.put("link", host + ref.get("link"));
                        v = ref;
                    }
                    out.put(f, v);
                }
                result.add(out);
            }
            // The Link header holds first, next (while rows remain) and last, as the real API sends it.
            String base = host + ex.getRequestURI().getPath() + "?" + (rawQuery == null ? "" : rawQuery.replaceAll("&?sysparm_offset=[0-9]*", "")) + "&sysparm_offset=";
            String link = "<" + base + "0>;rel=\"first\"";
            if (offset + limit < matched.size()) {
                link += ",<" + base + (offset + limit) + ">;rel=\"next\"";
            }
            link += ",<" + base + (matched.isEmpty() ? 0 : (matched.size() - 1) / limit * limit) + ">;rel=\"last\"";
            ex.getResponseHeaders().add("X-Total-Count", String.valueOf(matched.size()));
            ex.getResponseHeaders().add("Link", link);
            Map<String, Object> body = new LinkedHashMap<String, Object>();
            body.put("result", result);
            send(ex, 200, body);
        } catch (Exception e) {
            try {
                send(ex, 400, error("Invalid request", String.valueOf(e)));
            } catch (Exception ignored) {
                ex.close();
            }
        }
    }

    /** Checks "Basic base64(user:password)" against the users and "Bearer token" against the tokens. */
    private static boolean authorized(String header) {
        if (header != null && header.startsWith("Basic ")) {
            String pair = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
            int colon = pair.indexOf(':');
            Object password = colon < 0 ? null : ((Map<String, Object>) data.get("users")).get(pair.substring(0, colon));
            return password != null && password.equals(pair.substring(colon + 1));
        }
        return header != null && header.startsWith("Bearer ") && ((List<Object>) data.get("tokens")).contains(header.substring(7).trim());
    }

    /** Tells whether a row meets every term of an encoded query. */
    private static boolean matches(Map<String, Object> row, String query) {
        for (String term : query == null ? new String[0] : query.split("\\^")) {
            int i = 0;
            while (i < term.length() && "abcdefghijklmnopqrstuvwxyz0123456789_.".indexOf(term.charAt(i)) >= 0) {
                i++;
            }
            Object v = row.get(term.substring(0, i));
            String value = v instanceof Map ? String.valueOf(((Map<String, Object>) v).get("value")) : v == null ? "" : String.valueOf(v);
            String rest = term.substring(i);
            boolean ok;
            // ORDERBY terms are skipped here, so rows come back in data-file order, whereas
            // ServiceNow sorts by them.
            if (term.isEmpty() || term.startsWith("ORDERBY")) {
                ok = true;
            } else if (rest.startsWith("IN")) {
                ok = Arrays.asList(rest.substring(2).split(",")).contains(value);
            } else if (rest.startsWith("!=")) {
                ok = !rest.substring(2).equals(value);
            } else if (rest.startsWith("=")) {
                ok = rest.substring(1).equals(value);
            } else {
                // Only =, != and IN are understood; any other term throws and is answered 400,
                // while ServiceNow encoded queries also accept operators such as LIKE and
                // STARTSWITH.
                throw new IllegalArgumentException("Unsupported query term: " + term);
            }
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    private static Map<String, Object> error(String message, String detail) {
        Map<String, Object> err = new LinkedHashMap<String, Object>();
        err.put("message", message);
        err.put("detail", detail);
        Map<String, Object> body = new LinkedHashMap<String, Object>();
        body.put("error", err);
        body.put("status", "failure");
        return body;
    }

    private static void send(HttpExchange ex, int code, Object body) throws Exception {
        StringBuilder sb = new StringBuilder();
        write(body, sb);
        byte[] bytes = sb.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** Writes maps, lists and strings as JSON. */
    private static void write(Object v, StringBuilder sb) {
        if (v instanceof Map) {
            sb.append('{');
            String sep = "";
            for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) {
                sb.append(sep);
                write(e.getKey(), sb);
                sb.append(':');
                write(e.getValue(), sb);
                sep = ",";
            }
            sb.append('}');
        } else if (v instanceof List) {
            sb.append('[');
            String sep = "";
            for (Object o : (List<Object>) v) {
                sb.append(sep);
                write(o, sb);
                sep = ",";
            }
            sb.append(']');
        } else if (v == null) {
            sb.append("null");
        } else {
            sb.append('"');
            for (char c : String.valueOf(v).toCharArray()) {
                if (c == '"' || c == '\\') {
                    sb.append('\\').append(c);
                } else if (c < 0x20) {
                    sb.append(String.format("\\u%04x", (int) c));
                } else {
                    sb.append(c);
                }
            }
            sb.append('"');
        }
    }

    /** Reads JSON into maps, lists and strings (numbers and true/false as their text, null as null). */
    private static class Parser {
        private final String s;
        private int i;

        Parser(String s) {
            this.s = s;
        }

        Object value() {
            skip();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<String, Object>();
                i++;
                while (next() != '}') {
                    String key = (String) value();
                    expect(':');
                    map.put(key, value());
                    if (next() == ',') {
                        i++;
                    }
                }
                i++;
                return map;
            }
            if (c == '[') {
                List<Object> list = new ArrayList<Object>();
                i++;
                while (next() != ']') {
                    list.add(value());
                    if (next() == ',') {
                        i++;
                    }
                }
                i++;
                return list;
            }
            if (c == '"') {
                StringBuilder sb = new StringBuilder();
                for (i++; s.charAt(i) != '"'; i++) {
                    char ch = s.charAt(i);
                    if (ch == '\\') {
                        ch = s.charAt(++i);
                        if (ch == 'u') {
                            ch = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16);
                            i += 4;
                        } else {
                            ch = "\"\\/\b\f\n\r\t".charAt("\"\\/bfnrt".indexOf(ch));
                        }
                    }
                    sb.append(ch);
                }
                i++;
                return sb.toString();
            }
            int start = i;
            while (i < s.length() && ",}] \t\r\n".indexOf(s.charAt(i)) < 0) {
                i++;
            }
            String word = s.substring(start, i);
            return word.equals("null") ? null : word;
        }

        private char next() {
            skip();
            return s.charAt(i);
        }

        private void expect(char c) {
            if (next() != c) {
                throw new IllegalArgumentException("Expected " + c + " at " + i);
            }
            i++;
        }

        private void skip() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
        }
    }
}
