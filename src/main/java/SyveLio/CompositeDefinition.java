package SyveLio;

/**
 * The layout of a composite from the .COMS section: sub-element references, relational
 * conditions and masks, written as a segment layout is.
 */
public class CompositeDefinition extends SegmentLayout
{
}
