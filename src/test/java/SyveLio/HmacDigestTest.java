/*
 * Tests the HMAC digest wrapper against a known SHA-256 result, and checks that its key is fixed
 * once data has been processed until reset is called.
 */
package SyveLio;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.util.HexFormat;

import org.junit.jupiter.api.Test;

class HmacDigestTest {

    private static final byte[] DATA = "what do ya want for nothing?".getBytes(StandardCharsets.US_ASCII);

    @Test
    void rfc4231TestCase2ThroughTheBcfipsProvider() throws Exception {
        HmacDigest digest = new HmacDigest("HmacSHA256");
        assertEquals(256, digest.getBitLength());
        digest.setKey("Jefe".getBytes(StandardCharsets.US_ASCII));
        digest.process(DATA, 0, DATA.length);
        assertEquals("5bdcc146bf60754e6a042426089575c75a003f089d2739839dec58b964ec3843",
                HexFormat.of().formatHex(digest.finish()));
    }

    @Test
    void keyCanOnlyChangeBeforeHashingBegins() throws Exception {
        HmacDigest digest = new HmacDigest("HmacSHA512");
        assertEquals(512, digest.getBitLength());
        digest.setKey(new byte[] {1});
        digest.process(DATA, 0, 4);
        // Changing the key after process has begun throws until reset.
        assertThrows(HashException.class, () -> digest.setKey(new byte[] {2}));
        digest.reset();
        digest.setKey("Jefe".getBytes(StandardCharsets.US_ASCII));
        digest.process(DATA, 0, DATA.length);
        // Only the first eight bytes, as 16 hex digits, are compared.
        assertTrue(HexFormat.of().formatHex(digest.finish()).startsWith("164b7a7bfcf819e2"));
        // An unknown algorithm name fails already in the constructor.
        assertThrows(HashException.class, () -> new HmacDigest("NoSuchMac"));
    }
}
