package SyveLio;

import java.util.Vector;

/**
 * RelativeDistinguishedName: SET OF AttributeTypeAndValue.
 */
class RelativeDistinguishedName extends SequenceElement {

    /** The attribute type and value pairs (the sub-elements). */
    public Vector attributes = elements;

    /**
     * Creates an empty RDN.
     */
    public RelativeDistinguishedName() {
        this.tag = 0x31;
    }

    @Override
    protected Asn1Element createSubElement() {
        return new AttributeTypeAndValue();
    }
}
