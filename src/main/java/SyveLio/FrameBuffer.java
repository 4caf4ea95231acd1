package SyveLio;

/**
 * Growable buffer shared by the components.
 */
public class FrameBuffer {
}
