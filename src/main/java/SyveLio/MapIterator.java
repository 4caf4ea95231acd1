package SyveLio;

/**
 * Iterator over the keys of a map.
 */
public class MapIterator {
}
