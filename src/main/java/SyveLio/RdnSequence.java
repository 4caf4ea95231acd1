package SyveLio;

import java.util.Vector;

/**
 * The RDNSequence of a name as read; {@link #rdns} holds its RelativeDistinguishedNames.
 */
class RdnSequence extends RdnSequenceWriter {

    /** The RDNs (the sub-elements). */
    public Vector rdns = elements;
}
