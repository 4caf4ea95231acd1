/*
 * Tests DER writers for extended key usage and for relative-distinguished-name sequences. Each
 * writes its elements in list order, and the output is compared byte for byte with a fixed
 * encoding and then decoded back. An element of the wrong type must make the whole write throw
 * code 222 with nothing written.
 */
package SyveLio;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HexFormat;

import org.junit.jupiter.api.Test;

class DerWritersTest {

    /**
     * Builds a KeyPurposeId that holds only its dotted object identifier.
     */
    private static KeyPurposeId purpose(String _id) {
        KeyPurposeId p = new KeyPurposeId();
        p.id = _id;
        return p;
    }

    @Test
    void extKeyUsageWritesKeyPurposeIds() throws Exception {
        ExtKeyUsage eku = new ExtKeyUsage();
        eku.elements.add(purpose("1.3.6.1.5.5.7.3.1"));
        eku.elements.add(purpose("1.3.6.1.5.5.7.3.2"));
        DerOutput out = new DerOutput();
        eku.write(out);
        String hex = "301406082b0601050507030106082b06010505070302";
        assertEquals(hex, HexFormat.of().formatHex(out.toByteArray()));

        ExtKeyUsage read = new ExtKeyUsage();
        read.decode(HexFormat.of().parseHex(hex));
        // Decoding keeps the element order, so index 1 is the second purpose.
        assertEquals("1.3.6.1.5.5.7.3.2", ((KeyPurposeId) read.get(1)).id);

        // An OctetString added among the purposes must make the write fail before any byte reaches
        // the output.
        eku.elements.add(new OctetString());
        DerOutput failed = new DerOutput();
        EncodingException e = assertThrows(EncodingException.class, () -> eku.write(failed));
        assertEquals(222, e.getCode());
        assertEquals(0, failed.toByteArray().length);
    }

    @Test
    void rdnSequenceWriterWritesRdns() throws Exception {
        AttributeTypeAndValue cn = new AttributeTypeAndValue();
        cn.type.id = "2.5.4.3";
        // Tag 12 is the ASN.1 universal tag for UTF8String, which matches the UTF-8 bytes set as
        // the value.
        cn.value.tag = 12;
        cn.value.contents = "test".getBytes("UTF-8");
        RdnElement rdn = new RdnElement();
        rdn.attributes.add(cn);
        RdnSequenceWriter w = new RdnSequenceWriter();
        w.elements.add(rdn);
        DerEncoder out = new DerEncoder();
        w.encode(out);
        // openssl asn1parse -inform DER: SEQUENCE / SET / SEQUENCE / OBJECT :commonName / UTF8STRING :test
        String hex = "300f310d300b06035504030c0474657374";
        assertEquals(hex, HexFormat.of().formatHex(out.toByteArray()));

        RdnSequence read = new RdnSequence();
        read.decode(HexFormat.of().parseHex(hex));
        assertEquals("CN=test", CertUtil.formatName(read));

        // An AttributeTypeAndValue added directly, without an RdnElement around it, must fail the
        // same way.
        w.elements.add(cn);
        DerEncoder failed = new DerEncoder();
        AmqpException e = assertThrows(AmqpException.class, () -> w.encode(failed));
        assertEquals(222, e.getCode());
        assertEquals(0, failed.toByteArray().length);
    }
}
