/*
 * Tests EncodedQueryBuilder, which turns a SQL-like request over table metadata into URL query
 * parameters. Column names map to each column's other:internalname, and conditions become an
 * encoded query joined by ^. Comparisons the builder cannot express are mostly left out rather
 * than failing. Each test builds requests from the helpers here and compares the produced
 * parameter string or its decoded sysparm_query value.
 */
package SyveLio;

import static org.junit.jupiter.api.Assertions.*;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.Types;

import org.junit.jupiter.api.Test;

class EncodedQueryBuilderTest {

    /**
     * Sets the two metadata properties the builder reads: the internal name written into the query
     * and the internal data type.
     */
    private static ColumnMetadata col(String name, String internal, int type, String internalType) {
        ColumnMetadata c = new ColumnMetadata(name, type, 255);
        c.setProperty("other:internalname", internal);
        c.setProperty("other:internaldatatype", internalType);
        return c;
    }

    private static TableMetadata incident() {
        ColumnMetadata sysId = col("SysId", "sys_id", Types.VARCHAR, "GUID");
        // SysId is marked as the resource id, the one column that the default ORDERBY and a kept
        // explicit order use.
        sysId.setProperty("other:isResourceId", "true");
        return new TableMetadata("incident", new ColumnMetadata[]{
                col("Number", "number", Types.VARCHAR, "string"),
                col("ShortDescription", "short_description", Types.VARCHAR, "string"),
                sysId,
                col("Opened", "opened_at", Types.TIMESTAMP, "glide_date_time"),
                col("Due", "due", Types.DATE, "glide_date"),
                col("Duration", "duration", Types.BIGINT, "glide_duration"),
                col("Priority", "priority", Types.INTEGER, "integer"),
                col("Updated", "sys_updated_on", Types.TIMESTAMP, "glide_date_time")});
    }

    private static ObjectList select(String... names) {
        ObjectList list = new ObjectList();
        for (String n : names) {
            list.add(new ColumnReference(n));
        }
        return list;
    }

    private static ObjectList all() {
        return select("Number", "ShortDescription", "SysId", "Opened", "Due", "Duration", "Priority", "Updated");
    }

    private static Condition cmp(String column, ComparisonOperator op, String... values) {
        ObjectList<SqlValue> list = new ObjectList<SqlValue>();
        for (String v : values) {
            list.add(new SqlValue(ValueType.STRING, v));
        }
        return new ComparisonCondition(new ColumnReference(column), op, new ValueElement(list));
    }

    private static Condition and(Condition a, Condition b) {
        return new CompoundCondition(a, LogicalOperator.And, b);
    }

    private static Condition or(Condition a, Condition b) {
        return new CompoundCondition(a, LogicalOperator.Or, b);
    }

    /** Runs buildSysparams and returns the decoded sysparm_query value, or null without one. */
    private static String query(TableQueryRequest request) throws Exception {
        EncodedQueryBuilder builder = new EncodedQueryBuilder(request, incident());
        builder.setLimit(10);
        String params = builder.buildSysparams(request);
        int at = params.indexOf("sysparm_query=");
        if (at < 0) {
            return null;
        }
        // 'sysparm_query=' is 14 characters long. The value ends at the next '&', so this relies
        // on every parameter being followed by one, as in the strings the tests expect.
        String value = params.substring(at + 14, params.indexOf('&', at));
        return URLDecoder.decode(value, StandardCharsets.UTF_8);
    }

    private static String filter(Condition condition) throws Exception {
        // Selecting all eight columns keeps sysparm_fields out, so only the query is compared.
        return query(new TableQueryRequest("incident", all(), condition));
    }

    @Test
    void buildsFieldsQueryAndLimitFromSelect() throws Exception {
        TableQueryRequest request = new TableQueryRequest("Incident", select("Number", "ShortDescription"),
                and(cmp("Number", ComparisonOperator.EQUAL, "INC1"), cmp("ShortDescription", ComparisonOperator.LIKE, "net%")));
        EncodedQueryBuilder builder = new EncodedQueryBuilder(request, incident());
        builder.setLimit(50);
        // Parameters come in the order fields, query, limit, each ending with '&'. Inside the
        // query '=' and '^' are percent-encoded as %3D and %5E, and LIKE 'net%' becomes
        // STARTSWITHnet.
        assertEquals("?sysparm_fields=number,short_description&sysparm_query="
                + "number%3DINC1%5Eshort_descriptionSTARTSWITHnet%5EORDERBYsys_id&sysparm_limit=50&",
                builder.buildSysparams(request));
    }

    @Test
    void fieldsAreLeftOutWhenAllColumnsOrTooManyCharactersAreSelected() throws Exception {
        TableQueryRequest request = new TableQueryRequest("incident", all(), null);
        EncodedQueryBuilder builder = new EncodedQueryBuilder(request, incident());
        // With no limit set the limit is written as 0, and ORDERBYsys_id is added even without a
        // filter.
        assertEquals("?sysparm_query=ORDERBYsys_id&sysparm_limit=0&", builder.buildSysparams(request));

        // 18 characters a name: 80 names make 1519 characters with the commas, 90 make 1709.
        ColumnMetadata[] many = new ColumnMetadata[91];
        ObjectList names = new ObjectList();
        for (int i = 0; i < 90; i++) {
            many[i] = col("C" + i, String.format("u_field_number_%03d", i), Types.VARCHAR, "string");
            names.add(new ColumnReference("C" + i));
        }
        // The extra column stops 90 selected names from being all of the table's columns, so
        // dropping fields at 90 comes from their length alone.
        many[90] = col("Other", "other", Types.VARCHAR, "string");
        TableQueryRequest wide = new TableQueryRequest("wide", names, null);
        String params = new EncodedQueryBuilder(wide, new TableMetadata("wide", many)).buildSysparams(wide);
        assertFalse(params.contains("sysparm_fields"), params);
        // Clearing names 80 to 89 leaves 80 names, which fit, so the fields come back.
        names.subList(80, 90).clear();
        params = new EncodedQueryBuilder(wide, new TableMetadata("wide", many)).buildSysparams(wide);
        assertTrue(params.startsWith("?sysparm_fields=u_field_number_000,"), params);
    }

    @Test
    void likePatternsBecomeStartsEndsOrContainsAndOthersAreLeftOut() throws Exception {
        // A leading '%' gives ENDSWITH, '%' on both sides gives LIKE, and NOT around such a
        // pattern gives NOT LIKE.
        assertEquals("numberENDSWITH01^ORDERBYsys_id", filter(cmp("Number", ComparisonOperator.LIKE, "%01")));
        assertEquals("numberLIKE01^ORDERBYsys_id", filter(cmp("Number", ComparisonOperator.LIKE, "%01%")));
        assertEquals("numberNOT LIKE01^ORDERBYsys_id",
                filter(new NotCondition(cmp("Number", ComparisonOperator.LIKE, "%01%"))));
        // Patterns with '_', a '%' in the middle, no '%' at all, or only '%' are left out, which
        // leaves just the order clause.
        assertEquals("ORDERBYsys_id", filter(cmp("Number", ComparisonOperator.LIKE, "IN_1%")));
        assertEquals("ORDERBYsys_id", filter(cmp("Number", ComparisonOperator.LIKE, "I%1")));
        assertEquals("ORDERBYsys_id", filter(cmp("Number", ComparisonOperator.LIKE, "INC1")));
        assertEquals("ORDERBYsys_id", filter(cmp("Number", ComparisonOperator.LIKE, "%")));
        ObjectList args = new ObjectList();
        args.add(new ColumnReference("ShortDescription"));
        args.add(new ValueElement(new SqlValue(ValueType.STRING, "disk")));
        // Contains(column, value) IS true becomes the same LIKE as a pattern with '%' on both
        // sides.
        Condition contains = new ComparisonCondition(new FunctionCondition("Contains", args), ComparisonOperator.IS,
                new ValueElement(new SqlValue(ValueType.STRING, "true")));
        assertEquals("short_descriptionLIKEdisk^ORDERBYsys_id", filter(contains));
    }

    @Test
    void andKeepsTheAddedSideAndOrNeedsBothSides() throws Exception {
        Condition skipped = cmp("Number", ComparisonOperator.LIKE, "a_b");
        Condition kept = cmp("Priority", ComparisonOperator.BIGGER_EQUAL, "2");
        // The two sides of an OR are joined with ^OR.
        assertEquals("number=a^ORnumber!=b^ORDERBYsys_id",
                filter(or(cmp("Number", ComparisonOperator.EQUAL, "a"), cmp("Number", ComparisonOperator.NOT_EQUAL, "b"))));
        // Dropping one side of an AND can only widen what the server returns, so the other side
        // stays whichever order they come in. An OR with a side that can't be expressed is left
        // out whole, because keeping one branch would narrow the result.
        assertEquals("priority>=2^ORDERBYsys_id", filter(and(skipped, kept)));
        assertEquals("priority>=2^ORDERBYsys_id", filter(and(kept, skipped)));
        assertEquals("ORDERBYsys_id", filter(or(kept, skipped)));
        // In nested ANDs each dropped side falls away and the one expressible comparison remains.
        assertEquals("priority<2^ORDERBYsys_id", filter(and(skipped, and(skipped,
                cmp("Priority", ComparisonOperator.SMALLER, "2")))));
        // An unknown column, IS with a plain value, and NOT around EQUAL are each left out.
        assertEquals("ORDERBYsys_id", filter(cmp("Missing", ComparisonOperator.EQUAL, "x")));
        assertEquals("ORDERBYsys_id", filter(cmp("Number", ComparisonOperator.IS, "x")));
        assertEquals("ORDERBYsys_id", filter(new NotCondition(cmp("Priority", ComparisonOperator.EQUAL, "3"))));
        // A NOT that can't be expressed inside an AND drops just that side.
        assertEquals("priority>0^ORDERBYsys_id", filter(and(cmp("Priority", ComparisonOperator.BIGGER, "0"),
                new NotCondition(cmp("Number", ComparisonOperator.EQUAL, "db")))));
    }

    @Test
    void inIsKeptOnlyForStringIntegerAndGuidColumns() throws Exception {
        assertEquals("numberINa,b^ORDERBYsys_id", filter(cmp("Number", ComparisonOperator.IN, "a", "b")));
        assertEquals("sys_idINx^ORDERBYsys_id", filter(cmp("SysId", ComparisonOperator.IN, "x")));
        // Priority, with internal type integer, is expected to lose its IN filter, unlike the
        // string and GUID columns.
        assertEquals("ORDERBYsys_id", filter(cmp("Priority", ComparisonOperator.IN, "1", "2")));
    }

    @Test
    void orderByIsKeptOnlyForTheResourceId() throws Exception {
        TableQueryRequest request = new TableQueryRequest("incident", all(), cmp("Number", ComparisonOperator.EQUAL, "a"));
        request.getOrderBy().add(new OrderItem(new ColumnReference("SysId"), OrderDirection.Desc));
        // An order on the resource id alone is kept, with DESC written between ORDERBY and the
        // name.
        assertEquals("number=a^ORDERBYDESCsys_id", query(request));
        request.getOrderBy().add(new OrderItem(new ColumnReference("Number"), OrderDirection.Asc));
        // Once any order item names another column, no ORDERBY is written at all, not even the
        // default one.
        assertEquals("number=a", query(request));

        TableQueryRequest function = new TableQueryRequest("incident", all(), null);
        function.getOrderBy().add(new OrderItem(new FunctionCondition("LEN", select("Number")), OrderDirection.Asc));
        // A function used as an order item throws instead, with the code given as the string
        // "500".
        QueryException e = assertThrows(QueryException.class, () -> query(function));
        assertEquals("500", e.getCode());
    }

    @Test
    void dateAndTimeValuesAreNormalized() throws Exception {
        // A timestamp with an offset is shifted to UTC: 10:30 at +02:00 becomes 08:30:00.
        assertEquals("opened_at>2024-01-05 08:30:00^ORDERBYsys_id",
                filter(cmp("Opened", ComparisonOperator.BIGGER, "2024-01-05T10:30:00+02:00")));
        // Fractional seconds are dropped: .250 leaves 10:30:00.
        assertEquals("opened_at<2024-01-05 10:30:00^ORDERBYsys_id",
                filter(cmp("Opened", ComparisonOperator.SMALLER, "2024-01-05 10:30:00.250")));
        assertEquals("due=2024-01-05^ORDERBYsys_id", filter(cmp("Due", ComparisonOperator.EQUAL, "2024-01-05")));
        // A duration is read as milliseconds and written as a time on the epoch day: 90000 ms is
        // 90 s, so it becomes 00:01:30.
        assertEquals("duration=1970-01-01 00:01:30^ORDERBYsys_id",
                filter(cmp("Duration", ComparisonOperator.EQUAL, "90000")));
        // Text that can't be read as a date makes the whole build throw.
        assertThrows(QueryException.class, () -> filter(cmp("Opened", ComparisonOperator.EQUAL, "soon")));
    }

    @Test
    void tableQueryKeepsOnlyUpdatedOnComparisons() throws Exception {
        EncodedQueryBuilder builder = new EncodedQueryBuilder(new TableQueryRequest("incident", all(), null), incident());
        builder.setLimit(5);
        Condition filter = and(cmp("Number", ComparisonOperator.EQUAL, "a"),
                cmp("Updated", ComparisonOperator.BIGGER, "2024-01-05 00:00:00"));
        // Table queries put the limit first, write the table as tablename=incident, and keep only
        // the comparison on sys_updated_on. They add no ORDERBY and no trailing '&'.
        assertEquals("?sysparm_limit=5&sysparm_query=tablename=incident"
                        + "%5Esys_updated_on%3E2024-01-05%2000%3A00%3A00",
                builder.buildTableQuery(new TableRequest("Incident", filter), "Incident"));
        // With no sys_updated_on comparison, only the table name is left in the query.
        assertEquals("?sysparm_limit=5&sysparm_query=tablename=incident",
                builder.buildTableQuery(new TableRequest("Incident", cmp("Number", ComparisonOperator.EQUAL, "a")), "Incident"));
    }
}
