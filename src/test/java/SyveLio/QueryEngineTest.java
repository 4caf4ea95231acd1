/*
 * Tests several query-engine parts: the factory of system tables, the one-row information table,
 * and the rewrite of a one-argument ISNULL call into a CASE expression. It also covers the
 * negating filter, a visitor that collects errors per request node while it walks the tree, an
 * IN-clause builder fed by a data source, and the factory bound to a source wrapper. Helpers build
 * select lists, one-argument calls and a stub data source from given values.
 */
package SyveLio;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class QueryEngineTest {

    /**
     * Twenty names; sys_connection_properties and sys_connection_props both appear.
     */
    private static final String[] SYSTEM_TABLES = {"sys_catalogs", "sys_schemas", "sys_tables", "sys_procedures",
            "sys_tablecolumns", "sys_keycolumns", "sys_primarykeys", "sys_foreignkeys", "sys_procedureparameters",
            "sys_indexes", "sys_connection_properties", "sys_connection_props", "sys_tabletypes", "sys_sqlinfo",
            "sys_querystats", "sys_syncstatus", "sys_identity", "sys_options", "sys_information", "sys_schema_files"};

    @Test
    void createTableGivesEverySystemTableInAnyCaseAndRejectsOthers() throws Exception {
        TableFactory factory = new TableFactory();
        for (String name : SYSTEM_TABLES) {
            // Names are passed upper-cased to show that lookup ignores case; catalog and schema
            // are null.
            Table table = factory.createTable(null, null, name.toUpperCase(), new ConnectionProperties());
            // The returned name is lower case, with sys_connection_properties reported as
            // sys_connection_props.
            assertEquals(name.replace("_properties", "_props"), table.getTableName());
            assertTrue(table.getColumns().length > 0, name);
            for (ColumnMetadata column : table.getColumns()) {
                assertNotNull(column, name);
            }
        }
        QueryException e = assertThrows(QueryException.class,
                () -> factory.createTable("c", "s", "sys_nothing", new ConnectionProperties()));
        // The message repeats the unknown name as given.
        assertEquals("The table [sys_nothing] does not exist.", e.getMessage());
    }

    @Test
    void informationTableGivesOneRowOfProductInformation() throws Exception {
        Table table = new TableFactory().createTable(null, null, "Sys_Information", new ConnectionProperties());
        List<Row> rows = table.fetchRows(new ExecutionContext(null), null, new QueryContext());
        assertEquals(1, rows.size());
        Row row = rows.get(0);
        assertEquals("Product", table.getColumns()[InformationTable.PRODUCT_COLUMN].getName());
        assertEquals("SyveLio", row.getValue(InformationTable.PRODUCT_COLUMN));
        // The license column holds an empty string, not null.
        assertEquals("", row.getValue(InformationTable.LICENSE_COLUMN));
        assertFalse(((String) row.getValue(InformationTable.NODEID_COLUMN)).isEmpty());
        assertFalse(((String) row.getValue(InformationTable.LOCATION_COLUMN)).isEmpty());
        // The environment text includes the running Java version.
        assertTrue(((String) row.getValue(InformationTable.ENVIRONMENT_COLUMN)).contains(System.getProperty("java.version")));
    }

    @Test
    void isNullCallBecomesCaseExpressionKeepingTheAlias() throws Exception {
        IsNullCaseRule rule = new IsNullCaseRule();
        ObjectList args = new ObjectList();
        args.add(new ColumnReference("x"));
        FunctionCondition call = new FunctionCondition("isnull", "a", args);
        // Both "isnull" and "ISNULL" are recognised, so the name match ignores case.
        assertTrue(rule.isIsNullCall(call));
        FunctionCondition result = (FunctionCondition) rule.toCaseExpression(call);
        assertEquals("CASE", result.getName());
        assertEquals("a", result.getAlias());
        // The CASE arguments are null, the condition "x IS NULL", then 1 and 0.
        assertNull(result.getArguments().get(0));
        assertEquals("x IS NULL", result.getArguments().get(1).toString());
        assertEquals("1", result.getArguments().get(2).toString());
        assertEquals("0", result.getArguments().get(3).toString());
        // When the source call has no alias, the result has none either.
        assertFalse(((FunctionCondition) rule.toCaseExpression(new FunctionCondition("ISNULL", args))).hasAlias());

        ObjectList two = new ObjectList();
        two.add(new ColumnReference("x"));
        two.add(new ColumnReference("y"));
        // A call with two arguments, or a column reference instead of a call, is not rewritten.
        assertFalse(rule.isIsNullCall(new FunctionCondition("ISNULL", two)));
        assertFalse(rule.isIsNullCall(new ColumnReference("ISNULL")));
    }

    @Test
    void negatingFilterNegatesThroughTheConverter() throws Exception {
        EvaluationContext ctx = new EvaluationContext();
        // The lambda stands in for the wrapped filter; null, true, "yes" and 1 all negate to
        // FALSE.
        for (Object value : new Object[]{null, Boolean.TRUE, "yes", 1}) {
            assertEquals(Boolean.FALSE, new NegatingFilter((c, n) -> value).evaluate(ctx, null), String.valueOf(value));
        }
        // False, "false", "No" and 0 negate to TRUE.
        for (Object value : new Object[]{Boolean.FALSE, "false", "No", 0}) {
            assertEquals(Boolean.TRUE, new NegatingFilter((c, n) -> value).evaluate(ctx, null), String.valueOf(value));
        }
    }

    /**
     * Builds a request on table "t" whose select list holds the given items.
     */
    private static TableQueryRequest node(Object... items) {
        ObjectList select = new ObjectList();
        select.addAll(Arrays.asList(items));
        return new TableQueryRequest("t", select, null);
    }

    private static FunctionCondition call(String name, String alias, Object argument) {
        ObjectList args = new ObjectList();
        args.add(argument);
        return new FunctionCondition(name, alias, args);
    }

    @Test
    void visitorCollectsFailingNodeAndVisitsTheNext() {
        // a and b refer to each other, and s below refers to itself, while good's n refers to u.
        TableQueryRequest cyclic = node(call("F", "a", new ColumnReference("b")), call("G", "b", new ColumnReference("a")));
        TableQueryRequest good = node(call("UPPER", "u", new ColumnReference("Name")), call("LEN", "n", new ColumnReference("u")),
                new ColumnReference("Other"));
        TableQueryRequest selfRef = node(call("F", "s", new ColumnReference("s")));
        TableQueryRequest empty = node();
        // In this tree cyclic has the children empty and good, and empty has the child selfRef, so
        // the walk must go past failing nodes to reach the rest.
        empty.getChildren().add(selfRef);
        cyclic.getChildren().add(empty);
        cyclic.getChildren().add(good);

        List<Exception> errors = new ArrayList<Exception>();
        new ErrorCollectingVisitor(new TypeContext(), errors).walk(cyclic);
        // Two errors are expected, matching the two requests whose aliases loop.
        assertEquals(2, errors.size());
        assertTrue(errors.get(0) instanceof QueryException);
        // The alias u inside n is replaced by its expression, while u itself is unchanged.
        assertEquals("LEN(UPPER(Name)) AS n", good.getItems().get(1).toString());
        assertEquals("UPPER(Name) AS u", good.getItems().get(0).toString());
    }

    /**
     * The stub source returns each value as a row, once per column, with every column typed
     * varchar.
     */
    private static InClauseFilter filter(int columns, Object... values) {
        DataSource ds = new DataSource() {
            @Override
            public ResultHandle select(ServiceArguments _args, String _tableName, ParameterGroup _group, boolean _distinct) {
                List<Object[]> rows = new ArrayList<Object[]>();
                for (Object v : values) {
                    rows.add(columns == 1 ? new Object[]{v} : new Object[]{v, v});
                }
                DataType[] types = new DataType[columns];
                Arrays.fill(types, new DataType("varchar", Types.VARCHAR));
                return new ResultHandle(types, rows);
            }
        };
        return new InClauseFilter(new ServiceArguments(), "people", new ParameterGroup(), true, ds, new DefaultValueIndex(-1));
    }

    @Test
    void inClauseQuotesValuesOnceEachAndGivesNullWithoutValues() throws Exception {
        InClauseFilter f = filter(1, "a", null, "O'Neil", "a");
        // From "a", null, "O'Neil", "a", the null and the repeat are dropped and the quote is
        // doubled, leaving two values.
        assertEquals("IN ('a', 'O''Neil')", f.getInClause());
        List<List<Condition>> lists = f.getValueLists();
        assertEquals(2, lists.size());
        assertEquals("'O''Neil'", lists.get(1).get(0).toString());

        // Only nulls, or no rows at all, give null for both the clause and the value lists.
        assertNull(filter(1, null, null).getInClause());
        assertNull(filter(1, null, null).getValueLists());
        assertNull(filter(1).getInClause());
        // A two-column result is rejected.
        assertThrows(QueryException.class, () -> filter(2, "a").getInClause());
    }

    @Test
    void sourceWrapperFactoryIsBoundToTheWrapper() {
        SourceWrapper wrapper = new SourceWrapper("data");
        NodeFactory factory = wrapper.getFactory();
        // The factory points back to its wrapper, the same factory is returned on each call, and
        // each wrapper has its own.
        assertSame(wrapper, factory.getWrapper());
        assertSame(factory, wrapper.getFactory());
        assertNotSame(factory, new SourceWrapper("data").getFactory());
    }
}
