package SyveLio;

/**
 * The caller's receiver of rendered parts, handed through SegmentElement.renderChildren to each
 * SegmentChild.
 */
public interface RenderHandler
{
}
