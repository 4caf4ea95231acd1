/*
 * Tests a segment element built from two entries, a flag and a child. It checks the segment's
 * length, its XML form with attributes taken from the added items, and that render calls are
 * passed on to children. It also checks reset, which empties the segment back to a bare one.
 */
package SyveLio;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class SegmentElementTest {

    @Test
    void itemsThenChildrenMakeTheSegment() {
        // Holds the offset the child receives when rendered.
        int[] rendered = new int[1];
        SegmentElement segment = new SegmentElement();
        segment.setName("Name");
        segment.setMaxUse(3);
        segment.addLabeledEntry("N101", 2, 3, 0, true, "Entity");
        segment.addEntry("N102", 1, 60, 2);
        segment.addLabeledFlag("F", false, "Flag");
        segment.addChild(new SegmentChild() {
            public void render(RenderContext _c, int _o, String _s, int _min, int _max, int _i, RenderHandler _h) {
                rendered[0] = _o;
            }

            public XmlNode toXml() {
                return XmlNodes.element("child", new java.util.Vector(), "");
            }
        });

        // 64 is one more than the sum of the two maximum lengths, 3 and 60.
        assertEquals(64, segment.getLength());
        assertEquals("<seg tag=\"Name\" name=\"Name\" minOccurs=\"1\" maxOccurs=\"3\">"
            + "<field tag=\"N101\" name=\"Entity\" minLength=\"2\" maxLength=\"3\" precision=\"0\" occurrence=\"0\"/>"
            + "<field tag=\"N102\" name=\"\" minLength=\"1\" maxLength=\"60\" precision=\"2\" occurrence=\"1\"/>"
            + "<flag tag=\"F\" name=\"Flag\" occurrence=\"1\"/><child/></seg>", segment.toXml().toString());

        // setValue changes only the tag attribute; the name stays "Name".
        segment.setValue("N1");
        assertTrue(segment.toXml().toString().startsWith("<seg tag=\"N1\" name=\"Name\""));
        // The offset 7 reaches the child unchanged.
        segment.renderChildren(null, 7, "", 0, 1, 0, null);
        assertEquals(7, rendered[0]);
        // Item 0 is an entry, not a flag, so the cast fails.
        assertThrows(ClassCastException.class, () -> segment.getFlagItem(0));

        segment.reset();
        // Reset clears the items and the child, leaving length 0.
        assertEquals(0, segment.getLength());
        assertEquals("<seg tag=\"Name\" name=\"Name\" minOccurs=\"1\" maxOccurs=\"3\"/>", segment.toXml().toString());
    }
}
