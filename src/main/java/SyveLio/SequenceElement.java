package SyveLio;

/**
 * A constructed element held by a {@link SequenceWriter}.
 */
class SequenceElement extends DerSequence {
}
