/*
 * Tests the built-in schema store and the table descriptor builder. Scripts are looked up by file
 * name ignoring case, unknown connections get an empty store, and a cloned builder keeps its
 * attributes separate from its source.
 */
package SyveLio;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class SchemaStoreTest {

    @Test
    void itemsScriptComesBackByFileNameInAnyCase() throws Exception {
        SchemaStore store = SchemaStore.getDefaultStore();
        assertTrue(store.getSchema("items.rsd").contains("title=\"Items\""));
        assertTrue(store.hasSchema("ITEMS.RSD"));
        // The name without its extension is not found.
        assertNull(store.getSchema("ITEMS"));
        // Names are listed in upper case.
        assertTrue(java.util.Arrays.asList(store.getSchemaNames()).contains("ITEMS.RSD"));
        assertEquals(0, SchemaStore.forConnection("unknown").getSchemaNames().length);
        assertNull(SchemaStore.forConnection("unknown").getSchema("items.rsd"));
    }

    @Test
    void clonedBuilderKeepsItsOwnAttributes() {
        TableDescriptor.Builder builder = new TableDescriptor.Builder().setName("incident").putAttribute("a", "1");
        // After cloning, each builder's later puts stay its own.
        TableDescriptor.Builder copy = (TableDescriptor.Builder)builder.clone();
        copy.putAttribute("b", "2");
        builder.putAttribute("a", "3");
        TableDescriptor original = builder.build();
        TableDescriptor cloned = copy.build();
        assertEquals("incident", cloned.getName());
        assertEquals("1", cloned.getAttribute("a"));
        // The original's "a" has changed to 3, while the clone keeps 1.
        assertEquals("3", original.getAttribute("a"));
        assertNull(original.getAttribute("b"));
    }
}
