/*
 * Tests EdiSchemaReader on a SEF resource read as ISO-8859-1 text, parsed either from a file path
 * or from a stream of the same text. The result is checked as a tree: the schema holds segments
 * and loops by index, segments hold simple and composite elements, and reference nodes list the
 * UOIDs of paired elements. Masks and usage markers in the text are expected to override the
 * dictionary's requirement and lengths. Edits to the text that break it must raise errors.
 */
package SyveLio;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class EdiSchemaReaderTest {

    private static String sef() throws Exception {
        // ISO-8859-1 maps every byte to one char, so the text handed to the reader turns back into
        // the same bytes.
        try (InputStream in = EdiSchemaReaderTest.class.getResourceAsStream("/edi/po4010.sef")) {
            return new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
        }
    }

    private static EdiSchema[] read(String _text) throws Exception {
        return new EdiSchemaReader().parseStream(new ByteArrayInputStream(_text.getBytes(StandardCharsets.ISO_8859_1)));
    }

    /**
     * Casts the node at that index to a segment, so a loop at that index fails the cast.
     */
    private static SegmentElement seg(EdiGroup _group, int _index) {
        return (SegmentElement) _group.getNode(_index);
    }

    private static SimpleElement simple(SchemaElement _segment, int _index) {
        return (SimpleElement) _segment.getElement(_index);
    }

    @Test
    void parseFileBuildsTheSchemaTree() throws Exception {
        String path = Paths.get(EdiSchemaReaderTest.class.getResource("/edi/po4010.sef").toURI()).toString();
        EdiSchema[] schemas = new EdiSchemaReader().parseFile(path);
        assertEquals(1, schemas.length);
        EdiSchema schema = schemas[0];
        assertEquals("X12_4010_1.6", schema.getUoid());
        // The casts below take nodes 0, 1, 2 and 5 as segments and nodes 3 and 4 as loops.
        assertEquals(7, schema.getNodeCount());

        SegmentElement st = seg(schema, 0);
        assertEquals("ST", st.getCode());
        assertEquals(1, st.getRequired());
        assertEquals("ST01", simple(st, 0).getUoid());
        assertEquals(Arrays.asList("850", "855"), simple(st, 0).getCodes());
        assertEquals(3, simple(st, 0).getMinLength());
        assertEquals(9, simple(st, 1).getMaxLength());

        SegmentElement ref = seg(schema, 2);
        // REF gets -1 for its max use, unlike REF_2 inside the loop, which gets 2.
        assertEquals(-1, ref.getMaxUse());
        assertEquals(0, ref.getRequired());

        EdiGroup loop = (EdiGroup) schema.getNode(3);
        assertEquals("N1Loop", loop.getUoid());
        assertEquals(1, loop.getRequired());
        SegmentElement n1 = seg(loop, 0);
        assertEquals(Arrays.asList("N101", "N102", "N103", "N104"),
            Arrays.asList(n1.getElement(0).getUoid(), n1.getElement(1).getUoid(), n1.getElement(2).getUoid(), n1.getElement(3).getUoid()));
        assertEquals(Arrays.asList("BT", "ST", "VN"), simple(n1, 0).getCodes());
        assertEquals(2, simple(n1, 2).getMinLength(), "reference length overrides the dictionary");
        ReferenceNode paired = (ReferenceNode) n1.getReferences().get(0);
        assertEquals(2, paired.getLevel());
        assertEquals(Arrays.asList("N103", "N104"), paired.getTargets());
        // A second use of segment REF inside the loop gets the suffixed UOID REF_2. In the same
        // way the second N1 loop is N1Loop2, with member N1_2.
        assertEquals("REF_2", seg(loop, 1).getUoid());
        assertEquals(2, seg(loop, 1).getMaxUse());

        EdiGroup second = (EdiGroup) schema.getNode(4);
        assertEquals("N1Loop2", second.getUoid());
        assertEquals(0, second.getRequired());
        assertEquals("N1_2", seg(second, 0).getUoid());
        assertEquals(Arrays.asList("ST"), simple(seg(second, 0), 0).getCodes(), "conditional codes at level 6");

        assertEquals(1, seg(schema, 5).getRequired(), "'!' must use");

        // Parsing the same text from a stream must give the same schema UOID as parsing the file.
        assertEquals(schema.getUoid(), read(sef())[0].getUoid());
    }

    @Test
    void masksOverrideRequirementLengthsAndComposites() throws Exception {
        SegmentElement beg = seg(read(sef())[0], 1);
        assertEquals(0, beg.getElement(0).getRequired(), "'#' not used wins over M");
        assertEquals(0, beg.getElement(1).getRequired(), "usage X wins over '@'");
        assertEquals(1, beg.getElement(2).getRequired());
        assertEquals(5, simple(beg, 2).getMinLength());
        assertEquals(10, simple(beg, 2).getMaxLength());
        assertEquals(1, beg.getElement(3).getRequired(), "'@' must use");
        assertEquals("date", simple(beg, 3).getDataType());
        // Element 4 is composite C001, whose own mask decides the requirement of its members.
        CompositeElement c001 = (CompositeElement) beg.getElement(4);
        assertEquals("C001", c001.getUoid());
        assertEquals(1, c001.getElement(0).getRequired(), "composite mask 1: '@'");
        assertEquals(0, c001.getElement(1).getRequired(), "composite mask 1: '#'");
        assertEquals("decimal", ((SimpleElement) c001.getElement(1)).getDataType());
        assertEquals(Arrays.asList("C00102", "C00103"), ((ReferenceNode) c001.getReferences().get(0)).getTargets());
        assertEquals(Arrays.asList("BEG04", "BEG05"), ((ReferenceNode) beg.getReferences().get(0)).getTargets());
    }

    @Test
    void brokenSchemasGiveErrors() throws Exception {
        // Renaming SE to ZZ leaves a reference that no segment definition matches, and the message
        // names it.
        IllegalStateException missing = assertThrows(IllegalStateException.class, () -> read(sef().replace("[SE,M]", "[ZZ,M]")));
        assertEquals("Could not find segment ZZ", missing.getMessage());
        // The regex removes the 850= line's text up to the line end, since '.' does not match line
        // breaks. This is expected to fail with code 1044.
        AmqpException empty = assertThrows(AmqpException.class, () -> read(sef().replaceAll("850=.*", "")));
        assertEquals(1044, empty.getCode());
        // A fresh temporary directory holds no none.sef, so parseFile must fail on the missing
        // file.
        assertThrows(AmqpException.class, () -> new EdiSchemaReader().parseFile(Files.createTempDirectory("edi") + "/none.sef"));
    }
}
