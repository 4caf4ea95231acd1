package SyveLio;

/**
 * The RDN as {@link RdnSequenceWriter} names it; it is a {@link RelativeDistinguishedName}.
 */
class RdnElement extends RelativeDistinguishedName {
}
