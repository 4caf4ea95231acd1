/*
 * Tests the field-list command handler. Each case registers a "shop" database whose "items" table
 * has three fields, opens a session for bob@localhost, and encodes a request packet naming a
 * table. It then checks whether the handler returns the table's fields, an error response for a
 * missing SELECT grant, or a thrown error for an unknown table. With no current database, the
 * table is looked up in information_schema instead.
 */
package SyveLio;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import org.junit.jupiter.api.Test;

class FieldListCommandTest {

    /**
     * Adds "shop" to the context's metadata on every call, and sets the session's current database
     * to the named one, or to none when _db is null.
     */
    private static ServerSession session(ServerContext _ctx, String _db) {
        ResultTable items = new ResultTable("items");
        items.addField("id", "INT");
        items.addField("name", "VARCHAR");
        items.addField("price", "DECIMAL");
        _ctx.getMetadata().addDatabase(new ServerDatabase("shop")).addTable(items);
        ServerSession s = new ServerSession("s1", _ctx);
        s.getState().user = new ServerSession.User("bob", "localhost");
        s.getState().database = _db == null ? null : _ctx.getMetadata().getDatabase(_db);
        return s;
    }

    private static CommandResponse run(ServerContext _ctx, ServerSession _s, String _table) throws Exception {
        // The packet is byte 4 followed by the table name, a NUL and "%"; for "items" that is 7
        // argument bytes in an 8-byte payload.
        byte[] arg = (_table + "\0%").getBytes(StandardCharsets.UTF_8);
        byte[] payload = new byte[arg.length + 1];
        payload[0] = 4;
        System.arraycopy(arg, 0, payload, 1, arg.length);
        return new FieldListCommand(_ctx, new CommNode(_s)).handleFieldList(new CommandPacket(payload));
    }

    @Test
    void listsFieldsOfPermittedTable() throws Exception {
        ServerContext ctx = new ServerContext(null);
        ctx.security.grant("bob", "shop", "SELECT");
        CommandResponse r = run(ctx, session(ctx, "shop"), "items");
        ResultTable t = ((FieldListResponse) r).getTable();
        assertEquals(3, t.getFieldCount());
        assertEquals("id name price", t.getFieldName(0) + " " + t.getFieldName(1) + " " + t.getFieldName(2));
        // "orders" is never registered, so the lookup fails with code "1146", given as a string.
        QueryException e = assertThrows(QueryException.class, () -> run(ctx, session(ctx, "shop"), "orders"));
        assertEquals("1146", e.getCode());
    }

    @Test
    void withoutDatabaseUsesInformationSchema() throws Exception {
        ServerContext ctx = new ServerContext(null);
        ctx.security.grant("bob", "information_schema", "SELECT");
        ResultTable t = ((FieldListResponse) run(ctx, session(ctx, null), "TABLES")).getTable();
        assertEquals("TABLES", t.getName());
        assertEquals("TABLE_NAME", t.getFieldName(2));
    }

    @Test
    void deniesUserWithoutPermission() throws Exception {
        ServerContext ctx = new ServerContext(null);
        ctx.security.grant("bob", "other", "SELECT");
        ctx.security.grant("alice", "shop", "SELECT");
        // None of these grants is SELECT for bob on shop, so the handler answers with an
        // ErrorResponse rather than throwing.
        ctx.security.grant("bob", "shop", "INSERT");
        ServerError err = ((ErrorResponse) run(ctx, session(ctx, "shop"), "items")).getError();
        assertEquals(1045, err.getCode());
        assertEquals("Access denied for user 'bob'@'localhost'. The user bob does not have the permission for "
                + "COM_FIELD_LIST items", err.getMessage());
    }
}
