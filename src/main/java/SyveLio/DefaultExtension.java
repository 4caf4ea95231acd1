package SyveLio;

/**
 * Default {@link AbstractExtension} without any additions.
 */
class DefaultExtension extends AbstractExtension {
}
