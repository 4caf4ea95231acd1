package SyveLio;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * A REST request. {@link #execute(Settings, ResponseHandler)} sends the request given by the "url" and
 * "requesttype" settings: initPaging, applyAuth, then the HTTP call, each response header to
 * onHeaderReceived, the body into responseBuffer and to the RequestHandler made by buildRequest, whose
 * records reach the ResponseHandler. Any failure goes to handleError.
 */
public class HttpRequestBase implements ResponseHandler {

    /** The settings of the request. */
    protected Settings settings = new Settings();

    /** The body of the last response. */
    protected Buffer responseBuffer = new Buffer();

    /** The HTTP connection of the last request. */
    protected Client httpClient = new Client();

    /** The request being sent: its method, URL, authorization and headers. */
    protected HttpRequest httpRequest = new HttpRequest();

    /** The connection the request runs for, may be null. */
    protected ConnectionContext connection;

    /** The handler of the response body when buildRequest is not overridden, may be null. */
    protected RequestHandler request;

    /** Receives the records of the response. */
    private ResponseHandler handler;

    public HttpRequestBase() {
    }

    public HttpRequestBase(ConnectionContext _connection, RequestHandler _request) {
        connection = _connection;
        request = _request;
    }

    /**
     * Sends the request and hands each record of the response to the handler.
     * @param _settings the settings: "url", "requesttype" (GET when not set), "headers" (a Hashtable),
     *                  "connection" and those the subclass reads
     * @param _handler receives the records, may be null
     * @throws QueryException as handleError maps the failure
     */
    public void execute(Settings _settings, ResponseHandler _handler) throws QueryException {
        settings = _settings;
        handler = _handler;
        if (connection != null && settings.getObject("connection") == null) {
            settings.setValue("connection", connection);
        }
        initPaging();
        httpRequest = new HttpRequest();
        httpRequest.method = StringUtil.defaultIfEmpty(settings.getValue("requesttype"), "GET");
        httpRequest.url = settings.getValue("url");
        if (settings.getObject("headers") instanceof Hashtable) {
            httpRequest.headers.putAll((Hashtable<String, String>) settings.getObject("headers"));
        }
        try {
            applyAuth();
            HttpURLConnection conn = (HttpURLConnection) new URL(httpRequest.url).openConnection();
            httpClient.connection = conn;
            conn.setRequestMethod(httpRequest.method);
            conn.setRequestProperty("Accept", "application/json");
            for (Map.Entry<String, String> h : httpRequest.headers.entrySet()) {
                conn.setRequestProperty(h.getKey(), h.getValue());
            }
            if (httpRequest.authorization != null && !"none".equalsIgnoreCase(httpRequest.authScheme)) {
                conn.setRequestProperty("Authorization", httpRequest.authorization);
            }
            httpClient.responseCode = conn.getResponseCode();
            for (Map.Entry<String, List<String>> h : conn.getHeaderFields().entrySet()) {
                if (h.getKey() != null) {
                    for (String value : h.getValue()) {
                        onHeaderReceived(h.getKey(), value);
                    }
                }
            }
            InputStream in = httpClient.responseCode >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (in != null) {
                try (InputStream body = in) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    body.transferTo(out);
                    responseBuffer.text.append(out.toString(StandardCharsets.UTF_8));
                }
            }
            if (httpClient.responseCode >= 400) {
                throw new RequestException(String.valueOf(httpClient.responseCode), "HTTP " + httpClient.responseCode
                        + " " + conn.getResponseMessage() + ": " + responseBuffer.getText(), null);
            }
            buildRequest().process(responseBuffer.getText());
        } catch (Exception e) {
            handleError(e);
        }
    }

    /**
     * Resets the state of one page: the response buffer and the HTTP connection.
     */
    public void initPaging() {
        responseBuffer = new Buffer();
        httpClient = new Client();
    }

    /**
     * Sets the authorization of httpRequest; the base sends none.
     * @throws QueryException if the credentials are missing
     */
    public void applyAuth() throws QueryException {
    }

    /**
     * Makes the handler that reads the response body.
     * @return the handler given at construction
     * @throws QueryException if there is none
     */
    public RequestHandler buildRequest() throws QueryException {
        if (request == null) {
            throw new QueryException("500", "No request handler is set.");
        }
        request.prepare();
        request.start();
        return request;
    }

    /**
     * Receives one response header; the base ignores it.
     * @param name the header name
     * @param value the header value
     */
    public void onHeaderReceived(String name, String value) {
    }

    /**
     * Maps a failure: a QueryException is thrown as it is, anything else as a RequestException.
     * @param e the failure
     * @throws QueryException always
     */
    public void handleError(Exception e) throws QueryException {
        if (e instanceof QueryException) {
            throw (QueryException) e;
        }
        String code = httpClient.getResponseCode() > 0 ? String.valueOf(httpClient.getResponseCode()) : "500";
        throw new RequestException(code, StringUtil.getMessage(e), e);
    }

    /**
     * Hands a record of the response to the handler.
     * @param _row the record
     * @throws QueryException if the handler fails
     */
    @Override
    public void onResponse(ResponseRecord _row) throws QueryException {
        if (handler != null) {
            handler.onResponse(_row);
        }
    }

    /**
     * The body of a response.
     */
    public static class Buffer {
        private final StringBuilder text = new StringBuilder();

        /**
         * Returns the body read so far.
         * @return the text, "" before a response
         */
        public String getText() {
            return text.toString();
        }
    }

    /**
     * The HTTP connection of a request.
     */
    public static class Client {
        private HttpURLConnection connection;
        private int responseCode = -1;

        /**
         * Returns the status of the response.
         * @return the HTTP status, -1 before a response
         */
        public int getResponseCode() {
            return responseCode;
        }
    }

    /**
     * The request to send.
     */
    public static class HttpRequest {
        private String method = "GET";
        private String url;
        private String authorization;
        private String authScheme;
        private final Hashtable<String, String> headers = new Hashtable<String, String>();

        /**
         * Sets the Authorization header value.
         * @param _authorization e.g. "Bearer token"
         */
        public void setAuthorization(String _authorization) {
            authorization = _authorization;
        }

        /**
         * Sets the authorization scheme; "none" sends no Authorization header.
         * @param _scheme the scheme
         */
        public void setAuthScheme(String _scheme) {
            authScheme = _scheme;
        }

        /**
         * Returns the headers to send besides Accept and Authorization.
         * @return the headers by name
         */
        public Hashtable<String, String> getHeaders() {
            return headers;
        }
    }
}
