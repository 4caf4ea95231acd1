package SyveLio;

/**
 * Interns ranges of a StringBuilder into unique String instances.
 */
public class StringInterner
{
    /**
     * Constants for hash code types.
     */
    public static final int HASH_FORWARD = 0;
    public static final int HASH_BACKWARD = 1;
    public static final int HASH_MULTIPLY = 2;

    /**
     * Constants for string comparison types.
     */
    public static final int COMPARE_FORWARD = 0;
    public static final int COMPARE_BACKWARD = 1;

    /**
     * Constructs a symbol table with HASH_FORWARD and COMPARE_FORWARD types.
     */
    public StringInterner() {
        this(HASH_FORWARD, COMPARE_FORWARD);
    }

    /**
     * Constructs a symbol table with the indicated hash code and string
     * comparison types.
     *
     * @param hashType The hash code type.
     * @param compareType The string comparison type.
     */
    public StringInterner(int hashType, int compareType) {

        // set properties and initialize
        this.hashKind = hashType;
        this.compareMode = compareType;
        // 32 buckets. mask is always 2^n - 1, so hash & mask selects a bucket.
        this.mask = 31;
        this.buckets = new Node[this.mask+1];
        // The clock seed makes hashes and bucket layout differ per instance. The interned strings
        // returned are unaffected.
        this.hashSeed = (int)System.currentTimeMillis();

    }

    public String intern(StringBuilder str)
    {
        return internRange(str, 0, str.length());
    }
    /**
     * Adds the specified symbol to the symbol table and returns a
     * reference to the unique symbol. If the symbol already exists,
     * the previous symbol reference is returned instead, in order
     * guarantee that symbol references remain unique.
     *
     * @param str The builder containing the symbol to add.
     * @param offset The offset into the builder of the symbol.
     * @param length The length of the symbol.
     */
    public String internRange(StringBuilder str, int offset, int length) {

        // check for empty string
        if (length == 0) {
            // Empty ranges return "" without entering the table.
            return "";
        }

        // hash symbol
        int hash = 0;
        switch (hashKind) {
            case HASH_FORWARD: {
                hash = hashForward(str, offset, length);
                break;
            }

            case HASH_BACKWARD: {
                hash = hashBackward(str, offset, length);
                break;
            }

            case HASH_MULTIPLY: {
                hash = hashMultiply(str, offset, length);
                break;
            }

            default: {
                // An unknown hashKind is rejected only here, at the first non-empty intern, not in
                // the constructor.
                throw new IllegalArgumentException("hashKind");
            }
        }

        // find symbol in table
        int bucket = hash & mask;
        for (Node node = buckets[bucket]; node != null; node = node.next) {
            String symbol = node.text;
            // The stored hash is compared first to skip most character comparisons.
            if (node.hash == hash && matches(symbol, str, offset, length)) {
                return symbol;
            }
        }

        // add new entry to symbol table
        String symbol = str.substring(offset, offset + length);
        // A new String is created only on a miss, so equal ranges always return the same instance.
        return addEntry(symbol, str, hash);

    }

    /**
     * Returns a hash code for a buffer of length > 0.
     */
    private int hashForward(StringBuilder buff, int offset, int length) {
        int h = hashSeed+length;
        h = h + ((h << 7) ^ buff.charAt(offset));
        for (int i = offset+1; i < offset+length; i++) {
            h = h + ((h << 7) ^ buff.charAt(i));
        }
        // The final shifts fold high bits into the low bits that the mask keeps.
        h = h - (h >> 17);
        h = h - (h >> 11);
        return h - (h >> 5);
    }

    /**
     * Returns a hash code for a buffer of length > 0.
     */
    private int hashBackward(StringBuilder buff, int offset, int length) {
        int h = hashSeed+length;
        // Only the back half is hashed. For length 5, indices 4, 3 and 2 are used.
        for (int i = length-1; i >= length/2; --i) {
            h = h + ((h << 7) ^ buff.charAt(offset+i));
        }
        h = h - (h >> 17);
        h = h - (h >> 11);
        return h - (h >> 5);
    }

    /**
     * Returns a hash code for a buffer of length > 0.
     */
    private int hashMultiply(StringBuilder buff, int offset, int length) {
        int h = hashSeed;
        // Samples the first, middle and last characters plus the length. For length 5 these are
        // offsets 0, 2 and 4.
        h = 31*h*buff.charAt(offset);
        h = 31*h*buff.charAt(offset+(length>>1));
        h = 31*h*buff.charAt(offset+length-1);
        h = 31*h*length;
        return h;
    }

    /**
     * Adds an entry to the symbol table.
     * This should only be called if you are sure there is no match.
     *
     * @param symbol The symbol to add.
     * @param buff   The builder the symbol was taken from.
     * @param hash   The hash code of the symbol.
     */
    private String addEntry(String symbol, StringBuilder buff, int hash) {

        // add symbol in table
        int bucket = hash & mask;
        Node node = new Node(symbol, hash, buckets[bucket]);
        buckets[bucket] = node;

        // should we rehash the table?
        if (count++ == mask) {
            resize();
        }
        return symbol;

    }

    /**
     * Expands the table when the number of symbols increases.
     */
    private void resize() {

        // save old table
        int oldMask  = mask;
        Node[] oldBuckets = buckets;

        // create new table
        mask = (oldMask<<1) + 1;
        buckets = new Node[mask+1];

        // copy entries from old table to new table
        for (int i = 0; i < oldBuckets.length; ++i) {
            Node node = oldBuckets[i];
            while (node != null) {
                Node next = node.next;
                // Nodes are relinked by their stored hash without rehashing, and each chain's
                // order is reversed.
                node.next = buckets[node.hash & mask];
                buckets[node.hash & mask] = node;
                node = next;
            }
        }

    }

    /**
     * Returns true if the string matches the symbol name.
     */
    private boolean matches(String symbol, StringBuilder buff, int offset, int length) {
        // Different lengths never match, which saves the character loop.
        if (symbol.length() != length) {
            return false;
        }

        if (compareMode == COMPARE_FORWARD) {
            for (int i = 0; i < symbol.length(); ++i) {
                char c1 = buff.charAt(offset+i);
                char c2 = symbol.charAt(i);
                if (c1 != c2) {
                    return false;
                }
            }
        } else {
            // Backward comparison checks the last characters first and gives the same result as
            // forward.
            for (int i = length-1; i >= 0; --i) {
                char c1 = buff.charAt(offset+i);
                char c2 = symbol.charAt(i);
                if (c1 != c2) {
                    return false;
                }
            }
        }

        return true;
    }

    // our symbol node
    class Node {

        // symbol data
        public String text;
        public int hash;

        // pointer
        public Node next;

        // constructor
        public Node(String s, int h, Node n) {
            text = s;
            hash = h;
            next = n;
        }

    } // class Node

    private Node[] buckets;
    private int count;
    private int mask;

    private int hashSeed;
    private int hashKind;
    private int compareMode;

}
