/*
 * Checks that StringInterner returns the very same String instance for equal text, whether the
 * text is passed whole or as an offset and length into a larger buffer. It checks each hash kind
 * from HASH_FORWARD to HASH_MULTIPLY, and also holds 100 entries with backward hashing and
 * comparing.
 */
package SyveLio;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class StringInternerTest {

    @Test
    void equalTextAtAnotherOffsetGivesTheSameInstance() {
        // Steps through the hash-kind constants as consecutive ints.
        for (int kind = StringInterner.HASH_FORWARD; kind <= StringInterner.HASH_MULTIPLY; kind++) {
            StringInterner interner = new StringInterner(kind, StringInterner.COMPARE_FORWARD);
            String first = interner.intern(new StringBuilder("abc"));
            assertSame(first, interner.internRange(new StringBuilder("xyz abc"), 4, 3));
            assertNotSame(first, interner.internRange(new StringBuilder("xyz abd"), 4, 3));
        }
    }

    @Test
    void instancesSurviveTheTableGrowing() {
        StringInterner interner = new StringInterner(StringInterner.HASH_BACKWARD, StringInterner.COMPARE_BACKWARD);
        String[] kept = new String[100];
        for (int i = 0; i < kept.length; i++) {
            kept[i] = interner.intern(new StringBuilder("name" + i));
        }
        for (int i = 0; i < kept.length; i++) {
            // Two leading spaces, so the range starts at offset 2 and runs for the length of
            // "name" + i, for example 5 for "name7".
            assertSame(kept[i], interner.internRange(new StringBuilder("  name" + i), 2, ("name" + i).length()));
        }
    }
}
