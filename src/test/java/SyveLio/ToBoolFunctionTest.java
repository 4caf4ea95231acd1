/*
 * Checks ToBoolFunction.evaluate. An outputformat of "falseWord,trueWord" gives the second word
 * for true-like input and the first otherwise, with surrounding spaces trimmed. Null or empty
 * arguments give "true" or "false". A format without a comma, or with an empty part, throws
 * QueryException with code "ToBoolFunction".
 */
package SyveLio;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ToBoolFunctionTest {

    @Test
    void formatsBooleanWithOutputFormat() throws Exception {
        ToBoolFunction f = new ToBoolFunction();
        assertEquals("yes", f.evaluate("true", new String[] {"no,yes"}));
        assertEquals("false", f.evaluate("0", null));
        assertEquals("true", f.evaluate("on", new String[0]));
        assertEquals("on", f.evaluate("1", new String[] {"off, on"}));
        // Unrecognized input such as "maybe" counts as false.
        assertEquals("off", f.evaluate("maybe", new String[] {"off,on"}));
    }

    @Test
    void formatWithoutCommaFails() {
        QueryException e = assertThrows(QueryException.class, () -> new ToBoolFunction().evaluate("1", new String[] {"yes"}));
        assertEquals("ToBoolFunction", e.getCode());
        assertTrue(e.getMessage().startsWith("The outputformat argument of tobool"));
        assertThrows(QueryException.class, () -> new ToBoolFunction().evaluate("1", new String[] {"a,"}));
    }
}
