/*
 * Converts an OBJECT IDENTIFIER between its DER contents and dotted text. decodeContents reads
 * base-128 groups of seven bits per byte, where the high bit is set on every byte but a group's
 * last. writeContents builds the same groups from the dotted parts.
 */
package SyveLio;

import java.math.BigInteger;

/**
 * An OBJECT IDENTIFIER element; {@link #id} holds the dotted form, such as "2.5.4.3".
 */
class ObjectIdentifier extends DerElement {

    /** The dotted identifier. */
    public String id = "";

    /**
     * Creates an empty identifier.
     */
    public ObjectIdentifier() {
        super(6);
    }

    @Override
    protected void decodeContents(Asn1Reader _reader) {
        StringBuilder sb = new StringBuilder();
        BigInteger value = BigInteger.ZERO;
        for (int i = 0; i < contents.length; i++) {
            value = value.shiftLeft(7).or(BigInteger.valueOf(contents[i] & 0x7F));
            if ((contents[i] & 0x80) == 0) {
                if (sb.length() == 0) {
                    // Arcs 0 and 1 allow only second arcs below 40, so a first group of 80 or more
                    // means arc 2; for example, 85 gives "2.5" and 42 gives "1.2".
                    int first = value.compareTo(BigInteger.valueOf(80)) >= 0 ? 2 : value.intValue() / 40;
                    sb.append(first).append('.').append(value.subtract(BigInteger.valueOf(first * 40)));
                } else {
                    sb.append('.').append(value);
                }
                value = BigInteger.ZERO;
            }
        }
        id = sb.toString();
    }

    @Override
    protected void writeContents(DerOutput _out) {
        String[] parts = id.split("\\.");
        DerOutput value = new DerOutput();
        for (int i = 1; i < parts.length; i++) {
            BigInteger n = new BigInteger(parts[i]);
            if (i == 1) {
                n = n.add(BigInteger.valueOf(40L * Integer.parseInt(parts[0])));
            }
            // There is at least one group, so 0 still writes a byte. For example, 840 has 10 bits,
            // giving two bytes, 0x86 then 0x48.
            int groups = Math.max(1, (n.bitLength() + 6) / 7);
            byte[] b = new byte[groups];
            for (int g = 0; g < groups; g++) {
                b[g] = (byte) (n.shiftRight(7 * (groups - 1 - g)).intValue() & 0x7F | (g < groups - 1 ? 0x80 : 0));
            }
            value.write(b);
        }
        _out.write(value.toByteArray());
    }
}
