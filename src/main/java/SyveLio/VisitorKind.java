package SyveLio;

/**
 * What a visitor of the query tree does.
 */
public enum VisitorKind {
    /** Resolves the references to formula aliases. */
    FormulaAlias
}
