/*
 * Tests SignedMessageVerifier on S/MIME resources under /smime: a multipart signed message
 * streamed in slices, and detached signatures checked with verifyContent. verify splits a message
 * at its first blank line, gives the header block to the constructor and the body in slices to
 * processInput, then calls finish. The verified content reaches the test through a callback that
 * appends to a sink. On success the tests compare the content and the signer details. On failure
 * they compare the VerificationException code or message for altered content, a foreign
 * certificate and a changed signed attribute.
 */
package SyveLio;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HexFormat;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class SignedMessageVerifierTest {

    /** The content signed in both resources (see src/test/resources/smime/README.md). */
    private static final byte[] CONTENT = "Content-Type: text/plain\r\n\r\nHello signed world.\r\nSecond line.\r\n"
            .getBytes(StandardCharsets.US_ASCII);

    /**
     * Hex serial number of the signing certificate, which both the multipart and the detached
     * tests expect.
     */
    private static final String SERIAL = "757D7D7A75BFDC14D4798CC75C5C84C36C3FFB60";

    private static byte[] resource(String _name) throws Exception {
        // getResourceAsStream gives null for a missing resource, so readAllBytes would then throw
        // NullPointerException.
        try (InputStream in = SignedMessageVerifierTest.class.getResourceAsStream("/smime/" + _name)) {
            return in.readAllBytes();
        }
    }

    /** Feeds the body of a message in chunks to a verifier made from its header block. */
    private static SignedMessageVerifier verify(byte[] _message, Vector _signerCerts, ByteArrayOutputStream _sink, int _chunk) {
        return verify(_message, _signerCerts, _sink, _chunk, false);
    }

    private static SignedMessageVerifier verify(byte[] _message, Vector _signerCerts, ByteArrayOutputStream _sink, int _chunk, boolean _normalize) {
        // ISO-8859-1 maps each byte to one char, so h is also the byte offset of the blank line.
        String text = new String(_message, StandardCharsets.ISO_8859_1);
        int h = text.indexOf("\r\n\r\n");
        // The callback ignores its last flag and appends each slice to the sink.
        SignedMessageVerifier v = new SignedMessageVerifier(null, (b, o, l, last) -> _sink.write(b, o, l), _signerCerts,
                text.substring(0, h));
        v.setNormalizeLineEndings(_normalize);
        // The body starts 4 bytes past h, after the CRLF CRLF. Math.min shortens the final slice:
        // a 10-byte body with chunk 4 goes in as 4, 4 and 2 bytes.
        for (int i = h + 4; i < _message.length; i += _chunk) {
            v.processInput(_message, i, Math.min(_chunk, _message.length - i));
        }
        v.finish();
        return v;
    }

    @Test
    void multipartSignedMessageInChunks() throws Exception {
        // chunks of one byte split the boundaries, header ends and CRLFs; one chunk holds everything
        for (int chunk : new int[] { 1, 4096, -1 }) {
            ByteArrayOutputStream sink = new ByteArrayOutputStream();
            // Math.abs turns -1 into one-byte slices with line-ending normalization on, so the
            // same content must come out with it on and off.
            SignedMessageVerifier v = verify(resource("signed.eml"), new Vector(), sink, Math.abs(chunk), chunk < 0);
            assertArrayEquals(CONTENT, sink.toByteArray());
            assertEquals(SERIAL, v.getSignerCertificate().getSerialNumber());
            assertEquals("CN=test, O=\"Syve, Inc\"", v.getSignerCertificate().getIssuer());
            assertEquals("sha-256", v.getDigestAlgorithm());
            assertEquals("rsaEncryption", v.getSignatureAlgorithm());
            // Only the yyyy-MM-ddTHH:mm:ssZ shape of the signing time is checked, not its value.
            assertTrue(v.getSigningTime().matches("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\dZ"), v.getSigningTime());
            assertEquals(1, v.getCertificates().size());
        }
    }

    @Test
    void changedContentOrWrongCertificateFails() throws Exception {
        byte[] message = resource("signed.eml");
        String text = new String(message, StandardCharsets.ISO_8859_1);
        // Changes one letter and keeps the length, so only the digest can catch it.
        byte[] altered = text.replace("Hello signed", "Jello signed").getBytes(StandardCharsets.ISO_8859_1);
        VerificationException e = assertThrows(VerificationException.class,
                () -> verify(altered, new Vector(), new ByteArrayOutputStream(), 16));
        assertEquals(ErrorCodes.INVALID_SIGNATURE, e.getCode());
        assertTrue(e.getMessage().contains("digest mismatch"), e.getMessage());

        // a certificate given by the caller that is not the signer's
        KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
        try (InputStream in = new FileInputStream(System.getProperty("java.home") + "/lib/security/cacerts")) {
            // KeyStore.load with a null password loads cacerts without checking its integrity; the
            // first alias's certificate serves as a certificate that did not sign the message.
            ks.load(in, null);
        }
        Vector other = new Vector();
        other.add(new CertificateData(ks.getCertificate(ks.aliases().nextElement()).getEncoded()));
        e = assertThrows(VerificationException.class, () -> verify(message, other, new ByteArrayOutputStream(), 64));
        assertEquals(ErrorCodes.CERTIFICATE_MISMATCH, e.getCode());
    }

    @Test
    void detachedSignature() throws Exception {
        byte[] sig = resource("detached.p7s");
        // The header text is empty because verifyContent gets the content and the signature
        // directly.
        SignedMessageVerifier v = new SignedMessageVerifier(null, (b, o, l, last) -> { }, new Vector(), "");
        VerificationResult r = v.verifyContent(CONTENT, sig);
        assertEquals(SERIAL, r.signerCertificate.getSerialNumber());
        assertEquals("sha-256", r.digestAlgorithm);

        byte[] other = CONTENT.clone();
        // CONTENT ends in "line.\r\n", so index length - 3 is '.' (0x2E), and flipping its low bit
        // makes it '/' (0x2F).
        other[other.length - 3] ^= 1;
        assertThrows(VerificationException.class, () -> v.verifyContent(other, sig));

        // a signed attribute (the signing time) changed: the digest still matches, the RSA signature not
        byte[] forged = sig.clone();
        // signingTime OID 1.2.840.113549.1.9.5, then SET, UTCTime header and "YYMMDDhhmmssZ"
        String s = new String(forged, StandardCharsets.ISO_8859_1);
        // Adds 11 to pass the OID's tag, length and 9 content bytes, 4 for the SET and UTCTime
        // headers of 2 bytes each, and 11 into "YYMMDDhhmmssZ". That lands on the units digit of
        // the seconds.
        int t = s.indexOf(new String(HexFormat.of().parseHex("06092a864886f70d010905"), StandardCharsets.ISO_8859_1)) + 11 + 4 + 11;
        // A '0' becomes '1' and any other digit becomes '0', so the byte always changes.
        forged[t] = (byte) (forged[t] == '0' ? '1' : '0');
        VerificationException e = assertThrows(VerificationException.class, () -> v.verifyContent(CONTENT, forged));
        assertEquals("Signature is not valid!", e.getMessage());
    }

    @Test
    void ecSignerUnderAnRsaIssuer() throws Exception {
        SignedMessageVerifier v = new SignedMessageVerifier(null, (b, o, l, last) -> { }, new Vector(), "");
        VerificationResult r = v.verifyContent(CONTENT, resource("ec-signer.p7s"));
        assertEquals("22EC5016DD371326F24107A798C3C2F3C15394C", r.signerCertificate.getSerialNumber());
        assertEquals("ecdsa-with-SHA256", r.signatureAlgorithm);
    }
}
