package SyveLio;

/**
 * Implemented by classes that hand out their Source.
 */
public interface SourceProvider {

    /**
     * Returns the source of the implementing class.
     *
     * @return the source
     */
    public abstract Source getSource();

}
