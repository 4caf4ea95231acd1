/*
 * Tests ServiceNowPagedRequest and TableColumnLister against a local HTTP server that startStandIn
 * launches once per class as a separate Java process serving stubs/servicenow-data.json, and
 * stopStandIn kills after the last test. config builds a Config with Basic credentials, a page
 * size of 2 and that server's table URL, then lets each test override or null out keys. list runs
 * the column lister and indexes the client's rows by "Table.Column". The paging test drives
 * requests itself by following nextPageUrl, while the listing tests check the metadata rows the
 * lister produces. Error tests check the code carried by QueryException and which subclass is
 * thrown.
 */
package SyveLio;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * ServiceNowPagedRequest and TableColumnLister against the ServiceNow stand-in in stubs/.
 */
class ServiceNowRestTest {

    /**
     * The server process, shared by every test in the class and destroyed in stopStandIn.
     */
    private static Process standIn;
    /**
     * Ends with a slash so a table name and query can be appended directly.
     */
    private static String baseUrl;

    @BeforeAll
    static void startStandIn() throws Exception {
        int port;
        // Port 0 makes the OS pick a free port, which is read and then released so the child
        // process can bind it.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        // Runs the server's source file with the launcher of the running JDK. Stderr is merged
        // into stdout so the readiness line and any startup error arrive on one stream; both paths
        // are relative to the working directory.
        standIn = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ServiceNowStandIn.java",
                String.valueOf(port), "stubs/servicenow-data.json").redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(standIn.getInputStream()));
        // Blocks until the server prints its line containing "listening", which main prints after
        // server.start(), so no test sends a request before the socket accepts. If the process
        // exits first, readLine gives null and the loop ends anyway.
        for (String line = out.readLine(); line != null && !line.contains("listening"); line = out.readLine()) {
        }
        baseUrl = "http://127.0.0.1:" + port + "/api/now/table/";
    }

    @AfterAll
    static void stopStandIn() {
        standIn.destroy();
    }

    /**
     * pairs alternate key and value and are applied after the defaults, so they override them; a
     * null value is used by tests to drop a credential, and an odd count throws at pairs[i + 1].
     */
    private static Config config(String... pairs) {
        Config config = new Config();
        config.set("BaseUrl", baseUrl);
        config.set("User", "admin");
        config.set("Password", "standin-pass");
        // A page size of 2 makes the listing tests read several pages.
        config.set("PageSize", "2");
        for (int i = 0; i < pairs.length; i += 2) {
            config.set(pairs[i], pairs[i + 1]);
        }
        return config;
    }

    /** Lists the columns: ColumnName to the row. */
    private static Map<String, ResponseRecord> list(Config config) throws QueryException {
        new TableColumnLister().execute(config);
        Map<String, ResponseRecord> columns = new HashMap<String, ResponseRecord>();
        for (ResponseRecord row : config.getClient().getRows()) {
            // The key includes the table because a listing without tableName spans all tables; a
            // duplicate key keeps the last row.
            columns.put(row.getValue("TableName") + "." + row.getValue("ColumnName"), row);
        }
        return columns;
    }

    @Test
    void pagedRequestReadsEveryPageWithBearerToken() throws Exception {
        // User and Password are nulled, so only the Token is left for the server to accept.
        Config config = config("User", null, "Password", null, "Token", "standin-token", "PageSize", "5",
                "jsonPath", "/json/result", "requesttype", "GET");
        List<String> nextPages = new ArrayList<String>();
        // Records every next-page URL that is handed to the PageProvider.
        config.setValue("PageProvider", (PageProvider) nextPages::add);
        List<String> elements = new ArrayList<String>();
        String url = baseUrl + "sys_dictionary?sysparm_limit=5&sysparm_fields=element,internal_type";
        // Each pass reads one page, and a null nextPageUrl ends the loop. With 14 rows and limit 5
        // the offsets are 0, 5 and 10, so there are three requests. The server sends rel="next"
        // only while offset + 5 < 14, which is true at 0 and 5 and false at 10; that gives the two
        // entries asserted below.
        while (url != null) {
            config.set("url", url);
            ServiceNowPagedRequest request = new ServiceNowPagedRequest();
            config.getClient().execute(request, config, row -> elements.add(row.getValue("internal_type_value")));
            url = request.nextPageUrl();
        }
        assertEquals(14, elements.size());
        assertEquals("collection", elements.get(0));
        assertEquals("email", elements.get(12));
        // the Link header's rel="next" reaches the page provider on the first two pages only
        assertEquals(2, nextPages.size());
        // The server strips any sysparm_offset from the raw query and appends its own, so the
        // second next link ends in offset 10. The provider receives more than the bare URL, and
        // only the prefix through "|10|" is checked.
        assertTrue(nextPages.get(1).startsWith(baseUrl + "sys_dictionary?sysparm_limit=5&sysparm_fields=element,internal_type&sysparm_offset=10|10|"), nextPages.get(1));
    }

    @Test
    void pagedRequestErrors() {
        Config config = config("jsonPath", "/json/result", "requesttype", "GET", "url", baseUrl + "no_such_table?sysparm_limit=2");
        // An unknown table gets the server's 404 "No Record found", which must surface as
        // NoRecordFoundException.
        assertThrows(NoRecordFoundException.class, () -> config.getClient().execute(new ServiceNowPagedRequest(), config, null));

        config.set("url", baseUrl + "task?sysparm_limit=2");
        config.set("Password", "wrong");
        // A wrong password gets a 401 that stays a plain QueryException with code "401".
        QueryException e = assertThrows(QueryException.class, () -> config.getClient().execute(new ServiceNowPagedRequest(), config, null));
        assertEquals("401", e.getCode());
        assertFalse(e instanceof TokenExpiredException);

        config.set("Token", "expired-token");
        config.set("InitiateOAuth", "REFRESH");
        // With InitiateOAuth REFRESH, a rejected token must come out as TokenExpiredException;
        // with OFF, the same failure must not.
        assertThrows(TokenExpiredException.class, () -> config.getClient().execute(new ServiceNowPagedRequest(), config, null));
        config.set("InitiateOAuth", "OFF");
        e = assertThrows(QueryException.class, () -> config.getClient().execute(new ServiceNowPagedRequest(), config, null));
        assertFalse(e instanceof TokenExpiredException);

        config.set("Token", null);
        config.set("Password", null);
        e = assertThrows(QueryException.class, () -> config.getClient().execute(new ServiceNowPagedRequest(), config, null));
        // With neither a token nor a password, the failure carries code "500" rather than "401".
        assertEquals("500", e.getCode());
    }

    @Test
    void listsChildTableColumnsWithParentsOverPages() throws Exception {
        // incident has its own columns plus those of its parents, read in pages of 2; 11 distinct
        // keys are expected.
        Map<String, ResponseRecord> columns = list(config("tableName", "incident"));
        assertEquals(11, columns.size(), columns.keySet().toString());
        assertEquals("integer", columns.get("incident.severity").getValue("DataTypeName"));
        assertEquals("40", columns.get("incident.number").getValue("ColumnSize"));
        assertEquals("65536", columns.get("incident.description").getValue("ColumnSize"));
        assertEquals("[sys_user].[sys_id]", columns.get("incident.caller_id").getValue("References"));
        // The extra _link column reports in other:projection the column it was derived from.
        assertEquals("caller_id", columns.get("incident.caller_id_link").getValue("other:projection"));
        assertEquals("true", columns.get("incident.sys_id").getValue("IsKey"));
        assertEquals("2000", columns.get("incident.sys_tags").getValue("ColumnSize"));
        // Without ShowDescriptions, Description stays null.
        assertNull(columns.get("incident.number").getValue("Description"));
    }

    @Test
    void listsLabelsOrComments() throws Exception {
        // ShowDescriptions selects the Description source: ColumnLabels gives the label, and
        // ColumnComments gives the comment.
        Map<String, ResponseRecord> columns = list(config("tableName", "incident", "ShowDescriptions", "ColumnLabels"));
        assertEquals("Caller", columns.get("incident.caller_id").getValue("Description"));
        assertEquals("Number", columns.get("incident.number").getValue("Description"));
        columns = list(config("tableName", "incident", "ShowDescriptions", "ColumnComments"));
        assertEquals("Person who reported the issue", columns.get("incident.caller_id").getValue("Description"));
    }

    @Test
    void listsDatabaseViewColumns() throws Exception {
        // a named view loads its source tables' columns; all tables list them from the dictionary
        for (Config config : new Config[] {config("tableName", "incident_user", "IncludeDatabaseViews", "true"),
                config("IncludeDatabaseViews", "true")}) {
            // Both configs must yield the same view columns, whether the view is named or all
            // tables are listed.
            Map<String, ResponseRecord> columns = list(config);
            assertEquals("inc_caller_id", columns.get("incident_user.inc_caller_id_link").getValue("other:projection"));
            assertEquals("inc_number", columns.get("incident_user.inc_number").getValue("other:projection"));
            assertEquals("false", columns.get("incident_user.usr_sys_id").getValue("IsKey"));
            assertNotNull(columns.get("incident_user.usr_sys_tags"));
            // No inc_severity column is expected in the view.
            assertNull(columns.get("incident_user.inc_severity"));
        }
        // Without IncludeDatabaseViews, naming the view lists nothing.
        assertTrue(list(config("tableName", "incident_user")).isEmpty());
    }

    @Test
    void listsTablesAndViewsWithCapitalsInTheirNames() throws Exception {
        Map<String, ResponseRecord> columns = list(config("IncludeDatabaseViews", "true", "ShowDescriptions", "ColumnLabels"));
        // Table and view names keep their capitals in the keys.
        assertNotNull(columns.get("u_Asset.owner_link"), columns.keySet().toString());
        assertNotNull(columns.get("u_Asset.owner"));
        assertEquals("Owner", columns.get("u_Asset_View.a_owner").getValue("Description"));
    }

    @Test
    void listingErrors() throws Exception {
        QueryException e = assertThrows(QueryException.class, () -> list(config("tableName", "incident", "Password", "wrong")));
        // The lister wraps the HTTP failure, so the 401 code sits on the cause, not on the thrown
        // exception.
        assertEquals("401", ((QueryException) e.getCause()).getCode());
        // An unknown table gives an empty listing instead of an exception.
        assertTrue(list(config("tableName", "no_such_table")).isEmpty());
    }
}
