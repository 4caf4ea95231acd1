package SyveLio;

import java.util.Hashtable;

/**
 * A parsed SEF schema document: its transaction sets (schemas) by id, its syntax (0 X12,
 * 1 EDIFACT, 2 other), its release, and the segment, composite, element and code dictionaries
 * the sets refer to. SchemaFileParser fills the fields.
 */
public class SchemaDocument
{
    /**
     * Gets the schema definitions by transaction set id.
     * @return the schemas
     */
    public Hashtable getSchemas()
    {
        return schemas;
    }

    /**
     * Gets the syntax: 0 for X12, 1 for EDIFACT, 2 for any other.
     * @return the syntax id
     */
    public int getSyntax()
    {
        return syntax;
    }

    /**
     * Gets the release, the SEF version of the .VER section ("1.0" when absent).
     * @return the release
     */
    public String getRelease()
    {
        return release;
    }

    /**
     * Gets the layout of a segment.
     * @param _code the segment code
     * @return the layout, or null
     */
    public SegmentLayout getSegment(String _code)
    {
        return (SegmentLayout)segments.get(_code);
    }

    /**
     * Gets the definition of a simple element.
     * @param _id the element id
     * @return the definition, or null
     */
    public ElementDefinition getElement(String _id)
    {
        return (ElementDefinition)elements.get(_id);
    }

    /**
     * Gets the definition of a composite.
     * @param _id the composite id
     * @return the definition, or null
     */
    public CompositeDefinition getComposite(String _id)
    {
        return (CompositeDefinition)composites.get(_id);
    }

    /**
     * Gets the code values of an element.
     * @param _id the element id
     * @return the code filter, or null when the element has no codes
     */
    public CodeFilter getCodeFilter(String _id)
    {
        return (CodeFilter)codeFilters.get(_id);
    }

    Hashtable schemas = new Hashtable();
    Hashtable segments = new Hashtable();
    Hashtable elements = new Hashtable();
    Hashtable composites = new Hashtable();
    Hashtable codeFilters = new Hashtable();
    int syntax = 2;
    String version = "";
    String release = "1.0";
}
