package SyveLio;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Reads a JSON response body: each object under one of the json paths (e.g. "/json/result", where
 * "json" is the document) becomes one ResponseRecord for the reader's listener. Members are flattened:
 * an object member x with members link and value gives x_link and x_value; a value whose path is an
 * aggregate mapping is stored, as its JSON text, under the mapped name instead.
 */
public class JsonRequestHandler extends RequestHandler {

    /** The error text of a body that is not JSON. */
    public static final String INVALID_JSON = "Invalid JSON markup. Expected json, but could not parse the response.";

    /** Reads the records. */
    public Reader reader = new Reader();

    /** The paths of the records. */
    public Vector<String> jsonPaths = new Vector<String>();

    /** The settings of the request. */
    protected Settings settings;

    /** True to read a body that is not JSON as no records rather than fail. */
    private boolean lenient;

    /**
     * Creates a handler.
     * @param _settings the settings of the request
     * @param _lenient true to read a body that is not JSON as no records, false to fail
     */
    public JsonRequestHandler(Settings _settings, boolean _lenient) {
        settings = _settings;
        lenient = _lenient;
    }

    /**
     * Drops empty json paths.
     * @throws QueryException if no json path is left
     */
    @Override
    public void prepare() throws QueryException {
        jsonPaths.removeIf(StringUtil::isEmpty);
        if (jsonPaths.isEmpty()) {
            throw new QueryException("500", "No json path is set.");
        }
    }

    /**
     * Starts a read; the body is read whole by process, so nothing is kept between reads.
     */
    @Override
    public void start() {
    }

    @Override
    public void process(String _text) throws QueryException {
        if (!reader.enabled) {
            return;
        }
        Object doc;
        try {
            Parser p = new Parser(_text);
            doc = p.value();
            p.skip();
            if (p.i < _text.length()) {
                throw new IllegalArgumentException("Text after the end at " + p.i);
            }
        } catch (RuntimeException e) {
            if (lenient) {
                return;
            }
            throw new QueryException("500", INVALID_JSON + " " + StringUtil.getMessage(e), e);
        }
        for (String path : jsonPaths) {
            String[] steps = path.split("/");
            List<Object> nodes = new ArrayList<Object>();
            nodes.add(doc);
            // steps[0] is "" and steps[1] the document itself
            for (int s = 2; s < steps.length; s++) {
                List<Object> next = new ArrayList<Object>();
                for (Object node : nodes) {
                    for (Object item : node instanceof List ? (List<Object>) node : List.of(node)) {
                        if (item instanceof Map && ((Map<String, Object>) item).containsKey(steps[s])) {
                            next.add(((Map<String, Object>) item).get(steps[s]));
                        }
                    }
                }
                nodes = next;
            }
            for (Object node : nodes) {
                for (Object item : node instanceof List ? (List<Object>) node : List.of(node)) {
                    if (item instanceof Map) {
                        ResponseRecord record = new ResponseRecord();
                        reader.flatten("", (Map<String, Object>) item, path.toLowerCase(), record);
                        if (reader.listener != null) {
                            reader.listener.onResponse(record);
                        }
                    }
                }
            }
        }
    }

    /**
     * Turns JSON objects into records for its listener.
     */
    public static class Reader {
        private boolean enabled;
        private ResponseHandler listener;
        private Hashtable aggregateMapping = new Hashtable();

        /**
         * Enables or disables the reader; a disabled reader gives no records.
         * @param _enabled true to read
         */
        public void setEnabled(boolean _enabled) {
            enabled = _enabled;
        }

        /**
         * Sets the receiver of the records.
         * @param _listener the listener
         */
        public void setListener(ResponseHandler _listener) {
            listener = _listener;
        }

        /**
         * Sets the aggregate mapping.
         * @param _mapping lower-case paths (e.g. "/json/result/stats/count") to column names
         */
        public void setAggregateMapping(Hashtable _mapping) {
            aggregateMapping = _mapping;
        }

        private void flatten(String _prefix, Map<String, Object> _object, String _path, ResponseRecord _record) {
            for (Map.Entry<String, Object> e : _object.entrySet()) {
                String path = _path + "/" + e.getKey().toLowerCase();
                Object value = e.getValue();
                if (aggregateMapping.containsKey(path)) {
                    _record.setValue((String) aggregateMapping.get(path), value instanceof String ? (String) value : toJson(value));
                } else if (value instanceof Map) {
                    flatten(_prefix + e.getKey() + "_", (Map<String, Object>) value, path, _record);
                } else {
                    _record.setValue(_prefix + e.getKey(), value instanceof List ? toJson(value) : (String) value);
                }
            }
        }

        private static String toJson(Object _value) {
            if (_value instanceof Map) {
                StringBuilder sb = new StringBuilder("{");
                for (Map.Entry<String, Object> e : ((Map<String, Object>) _value).entrySet()) {
                    sb.append(sb.length() > 1 ? "," : "").append(toJson(e.getKey())).append(':').append(toJson(e.getValue()));
                }
                return sb.append('}').toString();
            }
            if (_value instanceof List) {
                StringBuilder sb = new StringBuilder("[");
                for (Object o : (List<Object>) _value) {
                    sb.append(sb.length() > 1 ? "," : "").append(toJson(o));
                }
                return sb.append(']').toString();
            }
            if (_value == null) {
                return "null";
            }
            return "\"" + ((String) _value).replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
        }
    }

    /**
     * Reads JSON text into maps, lists and strings; numbers and true/false stay as their text.
     */
    private static class Parser {
        private final String s;
        private int i;

        Parser(String _s) {
            s = _s;
        }

        Object value() {
            char c = next();
            if (c == '{' || c == '[') {
                boolean isMap = c == '{';
                Map<String, Object> map = new LinkedHashMap<String, Object>();
                List<Object> list = new ArrayList<Object>();
                i++;
                while (next() != (isMap ? '}' : ']')) {
                    if (isMap) {
                        String key = (String) value();
                        if (next() != ':') {
                            throw new IllegalArgumentException("Expected ':' at " + i);
                        }
                        i++;
                        map.put(key, value());
                    } else {
                        list.add(value());
                    }
                    if (next() == ',') {
                        i++;
                    }
                }
                i++;
                return isMap ? map : list;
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
            while (i < s.length() && (Character.isLetterOrDigit(s.charAt(i)) || "+-.".indexOf(s.charAt(i)) >= 0)) {
                i++;
            }
            String word = s.substring(start, i);
            if (!word.matches("true|false|-?[0-9][0-9.eE+-]*")) {
                if (word.equals("null")) {
                    return null;
                }
                throw new IllegalArgumentException("Unexpected '" + c + "' at " + start);
            }
            return word;
        }

        char next() {
            skip();
            return s.charAt(i);
        }

        void skip() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
        }
    }
}
