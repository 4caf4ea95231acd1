package SyveLio;

/**
 * The state of a rendering, handed by the caller through SegmentElement.renderChildren to each
 * SegmentChild.
 */
public interface RenderContext
{
}
