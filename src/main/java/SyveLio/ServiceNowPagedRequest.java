/*
 * Sends paged requests to the ServiceNow REST API, choosing the authorization header, turning
 * failed GETs into specific exceptions and reading JSON at a configured path. Paging depends on
 * two fields: totalCount, taken from the X-Total-Count response header, and nextOffset, derived
 * from the trailing sysparm_offset value in the settings url. initPaging seeds nextOffset, and
 * nextPageUrl recomputes it and compares it with totalCount. If no total header has arrived,
 * nextPageUrl reports no further page.
 */
package SyveLio;

import java.net.HttpURLConnection;
import java.util.Hashtable;

public class ServiceNowPagedRequest extends HttpRequestBase {

    /**
     * Stays "0" until an X-Total-Count header arrives, so before that every total comparison in
     * nextPageUrl ends paging.
     */
    private String totalCount = "0";
    /**
     * Offset of the page after the one in the settings url; it keeps its previous value when that
     * url ends without an offset value.
     */
    private int nextOffset;

    public ServiceNowPagedRequest() {
        super();
    }

    public ServiceNowPagedRequest(ConnectionContext connection, RequestHandler request) {
        super(connection, request);
    }

    @Override
    public void handleError(Exception e) throws QueryException {
        String requestType = settings.getValue("requesttype");
        String responseString = this.responseBuffer.getText();
        // Special mapping applies only to GET requests; other methods go straight to the JSON
        // check and the base handler.
        if (requestType!=null && requestType.equals("GET")){
            if(httpClient.getResponseCode()==HttpURLConnection.HTTP_NOT_FOUND ||
                    (responseString!=null && responseString.contains("No Record found"))){
                throw new NoRecordFoundException("No Record found");
            } else if (httpClient.getResponseCode()==HttpURLConnection.HTTP_UNAUTHORIZED){
                    // A 401 becomes a token-expired error only when a token is set and the
                    // connection's initiateOauth property is refresh or getandrefresh; otherwise
                    // it is a plain 401 failure.
                    if(!StringUtil.isNullOrEmpty(settings.getValue("token"))
                        && StringUtil.isOneOf(new String[] {"refresh", "getandrefresh"}, ((DriverConnection)settings.getObject("connection")).getProperty("initiateOauth"), true)){
                    throw new TokenExpiredException("401", StringUtil.getMessage(e));
                } else {
                    throw new QueryException("401",StringUtil.getMessage(e));
                }
            }
        }
        // This check applies to every method: an unparsable JSON response is reported as a 500
        // with guidance about a hibernated instance.
        if (e!=null && StringUtil.getMessage(e).contains(StringUtil.format("{0} Expected json, but could not parse the response.","Invalid JSON markup."))){
            throw new QueryException("500","Your instance may be hibernated or there is a problem with the server response. Sign in to the Developer Site to activate the instance or check the logfile for further information.");
        }
        super.handleError(e);
    }



    @Override
    public void applyAuth() throws QueryException {

        // Credentials are tried in priority order: a bearer token, then SSO with an X-UserToken
        // header already present (no auth scheme), then Basic auth built from user and password.
        String tokenString = settings.getValue("token");
        String username = settings.getValue("user");
        String password = settings.getValue("password");
        if (!StringUtil.isNullOrEmpty(tokenString)){
                httpRequest.setAuthorization("Bearer " + tokenString);
        } else if (StringUtil.toBoolean(settings.getValue("usesso"), false) && httpRequest.getHeaders().containsKey("X-UserToken")){
            httpRequest.setAuthScheme("none");
        } else{
            // Basic auth needs both user and password; if either is missing, the request fails
            // with a 500 error.
            if (StringUtil.isNullOrEmpty(username) || StringUtil.isNullOrEmpty(password)){
                throw ErrorFactory.create("500", "You must provide the OAuth access token. Refer to the help documentation to obtain the access token.");
            }
            httpRequest.setAuthorization("Basic " + StringUtil.base64Encode(username + ":" + password));
        }

    }

    @Override
    public RequestHandler buildRequest() throws QueryException {
        // The reader gets this object as its listener, and its path and aggregate mapping are set
        // before prepare and start run.
        JsonRequestHandler request = new JsonRequestHandler(this.settings, false);
        request.reader.setEnabled(true);
        request.reader.setListener(this);
        request.jsonPaths.add(settings.getValue("jsonPath"));


        addAggregateMappings(request);
        request.prepare();
        request.start();

        return request;
    }

    private void addAggregateMappings(JsonRequestHandler request)
            throws QueryException {

        Hashtable aggregateColumnMapping = new Hashtable();
        // Pairs aggregatexpaths[i] with aggregatenames[i], both lowercased. The loop is bounded by
        // the xpath array, so the name array needs at least as many items, and a repeated xpath
        // keeps its last name.
        for (int index=0; index<settings.getArraySize("aggregatexpaths"); index++){
            String xpath = settings.getArrayItem("aggregatexpaths", index).toLowerCase();
            String col = settings.getArrayItem("aggregatenames", index).toLowerCase();
            aggregateColumnMapping.put(xpath, col);
        }
        request.reader.setAggregateMapping(aggregateColumnMapping);

    }

    @Override
    public void onHeaderReceived(String name, String value) {
        // Header names are compared without regard to case.
        if (StringUtil.equalsIgnoreCase(name, "X-Total-Count")){
            this.totalCount = value;
        } else if (StringUtil.equalsIgnoreCase(name, "Link") && value.contains("next")){
            PageProvider pageProvider = null;
            try {
                pageProvider = (PageProvider) this.settings.getObject("pageprovider");
                if (pageProvider != null){
                    // entry format: next page url | next offset | current url
                    String url = withOffset(settings.getValue("url"));
                    pageProvider.addNextPage(url + "|" + nextOffset + "|" + this.settings.getValue("url"));
                }
            } catch (QueryException ignored) {
            }
        }
    }

    /**
     * With no "offset" in the url, the page size is appended as the offset: pageSize 100 turns
     * "...sysparm_limit=100" into "...sysparm_limit=100&sysparm_offset=100". Otherwise the value
     * after the last '=' is advanced: "...sysparm_offset=200" becomes "...sysparm_offset=300".
     */
    private String withOffset(String url) throws QueryException{
        String pageSize = settings.getValue("pageSize");
        if (!url.contains("offset")) {
            if (!url.contains("sysparm_offset")) {
                if (!url.endsWith("&")){
                    url = url + "&";
                }
                url = url + "sysparm_offset=" + pageSize;
            }
        } else {
            int offset = StringUtil.parseInt(url.substring(url.lastIndexOf("=") + 1));
            url = url.substring(0, url.lastIndexOf("=") + 1);
            url += (StringUtil.parseInt(pageSize) + offset);
        }
        return url;
    }

    /**
     * Returns null when no page remains. For example, with pageSize 100 and total 250, a url
     * ending "sysparm_offset=100" gives offset 200 (200 < 250, so the url is returned), and a url
     * ending "sysparm_offset=200" gives 300, so the result is null.
     */
    public String nextPageUrl() throws QueryException {
        int pageSize = StringUtil.parseInt(settings.getValue("pageSize"));
        String url = settings.getValue("url");
        if (url.contains("sysparm_offset")){
            updateNextOffset(url);
            if (nextOffset < StringUtil.parseInt(this.totalCount)){
                url = url.substring(0, url.lastIndexOf("=") + 1);
                url += (nextOffset);
            } else {
                url =  null;
            }
        } else {
            // Without an offset, a total of at most one page means everything has already been read.
            if (StringUtil.parseInt(this.totalCount) <= pageSize){
                url=null;
            } else {
                if (!url.endsWith("&")){
                    url = url + "&";
                }
                url = url + "sysparm_offset=" + pageSize;
            }
        }
        return url;
    }

    /**
     * Reads the text after the last '=' as the current offset; an empty value leaves nextOffset
     * unchanged.
     */
    private void updateNextOffset(String url) throws QueryException {
        String offsetStr = url.substring(url.lastIndexOf("=") + 1);
        if (!StringUtil.isNullOrEmpty(offsetStr)){
            int pageSize = StringUtil.parseInt(settings.getValue("pageSize"));
            nextOffset = StringUtil.parseInt(offsetStr) + pageSize;
        }
    }

    @Override
    public void initPaging() {
        // The base paging setup runs first; nextOffset is then seeded from the settings url, and
        // any parsing error is ignored so that paging setup never throws.
        super.initPaging();
        try {
            if (settings.getValue("url")!=null){
                updateNextOffset(settings.getValue("url"));
            }
        } catch (QueryException ignored) {
        }
    }
}
