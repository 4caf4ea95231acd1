package SyveLio;

/**
 * Extended key usage element holding subsequent sub-elements.
 */
class ExtKeyUsage extends DerSequence {

    /**
     * Creates the element with the SEQUENCE tag (0x30).
     */
    public ExtKeyUsage() {
        tag = 48;
    }

    /**
     * Writes all key purpose sub-elements wrapped in this element's tag.
     */
    @Override
    public void write(DerOutput _data) throws EncodingException {

        DerOutput tmpData = new DerOutput();
        int i;

        // Every element must be a KeyPurposeId. Any other type stops the encoding with error 222
        // before anything reaches _data.
        for (i = 0; i < elements.size(); i++) {
            if (elements.get(i) instanceof KeyPurposeId) {
                ((KeyPurposeId) elements.get(i)).write(tmpData);
            } else {
                throw new EncodingException(222, "Type validation error in ExtKeyUsage.");
            }
        }

        // Children are encoded into a separate buffer first, so their total length is known when
        // the tag wraps them.
        tmpData.encodeAs(tag);
        _data.write(tmpData.toByteArray());
    }

    @Override
    protected DerElement createSubElement() {
        // Sub-elements read while parsing become KeyPurposeId instances.
        return new KeyPurposeId();
    }

}
