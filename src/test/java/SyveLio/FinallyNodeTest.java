/*
 * Tests the finally node of the script tree. It may only be built under a try, call, script or
 * each parent. When run, it reports its location, enters, runs each child node in order, reports a
 * failure, and still leaves. Child is a scripted child that logs its run and may throw, while
 * Recorder logs every visitor callback so the expected sequences can be compared as one string.
 */
package SyveLio;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Vector;
import org.junit.jupiter.api.Test;

class FinallyNodeTest {

    /** A child node that records its runs and can fail. */
    static class Child implements ScriptNode {
        final Vector<String> log;
        final QueryException error;
        /**
         * Attaches itself as the node of a new "set" element under _parent, so the finally node
         * finds it among its children.
         */
        Child(DomElement _parent, Vector<String> _log, QueryException _error) {
            new DomElement("set", _parent).node = this;
            log = _log;
            error = _error;
        }
        public void accept(ExecutionVisitor _v) throws QueryException {
            log.add("child");
            if (error != null) {
                throw error;
            }
        }
        public String getName() {
            return "set";
        }
        public void visit(DomVisitor _v) throws QueryException {
            _v.visitTag("set");
        }
    }

    static class Recorder implements ExecutionVisitor {
        final Vector<String> log = new Vector<String>();
        public void setLocation(String _l) { log.add("at " + _l); }
        public void enter(ScriptNode _n) { log.add("enter " + _n.getName()); }
        public void fail(ScriptNode _n, QueryException _e) { log.add("fail " + _e.getMessage()); }
        public void leave(ScriptNode _n) { log.add("leave " + _n.getName()); }
    }

    @Test
    void allowedOnlyUnderTryCallScriptOrEach() throws Exception {
        // Both bare and prefixed parent tags are accepted, and the node's name drops the prefix.
        for (String parent : new String[] {"try", "rsb:try", "api:try", "arc:try", "rsb:call", "rsb:script", "arc:each"}) {
            assertEquals("finally", new FinallyNode(new DomElement("rsb:finally", new DomElement(parent, null))).getName());
        }
        ScriptParseException e = assertThrows(ScriptParseException.class,
                () -> new FinallyNode(new DomElement("arc:finally", new DomElement("rsb:set", null))));
        // The message uses the unprefixed names of both the node and its parent.
        assertEquals("finally is not allowed as a child of set.", e.getMessage());
        // An element without a parent is rejected as well.
        assertThrows(ScriptParseException.class, () -> new FinallyNode(new DomElement("finally", null)));
    }

    @Test
    void acceptRunsChildrenAndReportsFailure() throws Exception {
        DomElement fin = new DomElement("rsb:finally", new DomElement("rsb:try", null));
        fin.location = "x.rsb:3";
        Recorder v = new Recorder();
        new Child(fin, v.log, null);
        // This element has no node, and the expected log shows nothing for it.
        new DomElement("comment", fin);
        new FinallyNode(fin).accept(v);
        assertEquals("[at x.rsb:3, enter finally, child, leave finally]", v.log.toString());

        QueryException err = new QueryException("c", "boom");
        // fin now holds the first child, the comment, a failing child and a last child.
        new Child(fin, v.log, err);
        new Child(fin, v.log, null);
        v.log.clear();
        assertSame(err, assertThrows(QueryException.class, () -> new FinallyNode(fin).accept(v)));
        // Only two "child" entries appear: the failing child stops the rest, the same exception is
        // rethrown, and "leave" still follows "fail".
        assertEquals("[at x.rsb:3, enter finally, child, child, fail boom, leave finally]", v.log.toString());
    }

    @Test
    void visitAddsElementThenChildren() throws Exception {
        DomElement fin = new DomElement("api:finally", new DomElement("api:call", null));
        new Child(fin, new Vector<String>(), null);
        TreeBuilder b = new TreeBuilder("root");
        // The TreeBuilder's root gets the finally element and the child's set element side by
        // side, as two children.
        new FinallyNode(fin).visit(b);
        Vector kids = b.getRoot().getChildren();
        assertEquals(2, kids.size());
        assertEquals("finally", ((DomElement) kids.get(0)).getTag());
        assertEquals("set", ((DomElement) kids.get(1)).getTag());
        Vector<String> tags = new Vector<String>();
        // A plain visitor given as a lambda receives only the finally tag, not the child's.
        new FinallyNode(fin).visit(tags::add);
        assertEquals("[finally]", tags.toString());
    }
}
