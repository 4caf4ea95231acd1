package SyveLio;

/**
 * The source of data a provider hands out.
 */
public interface Source {
}
