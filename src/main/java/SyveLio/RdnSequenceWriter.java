/*
 * Writes a sequence whose elements must all be RdnElement: each is encoded into a local
 * DerEncoder, which is then wrapped with this writer's tag and copied into out.
 */
package SyveLio;

class RdnSequenceWriter extends SequenceWriter {
    public RdnSequenceWriter() {
        // 0x30: constructed SEQUENCE tag
        this.tag = 48;
    }

    @Override
    public void encode(DerEncoder out) throws AmqpException {

        DerEncoder localout = new DerEncoder();
        for (int i = 0; i < this.elements.size(); i++) {
            if (!(this.elements.get(i) instanceof RdnElement)) {
                // Any other element type throws error 222 before anything is written to out, so a
                // failed encode leaves out untouched.
                throw new AmqpException(222,
                        "Type validation error in RDNSequence.");
            }
            ((RdnElement) this.elements.get(i)).encode(localout);
        }

        localout.wrapWithTag(this.tag);
        out.write(localout.toByteArray());
    }

    @Override
    protected SequenceElement createElement() {
        return new RdnElement();
    }

}
