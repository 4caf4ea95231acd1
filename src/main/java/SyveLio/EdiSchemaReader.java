/*
 * Turns a parsed schema document into EdiSchema trees. parseFile and parseStream run
 * SchemaFileParser and wrap IO failures in AmqpException; buildSchemas then converts each
 * definition in the document's table. buildSchema walks the body recursively through buildGroup
 * and buildSegment. Each segment looks up its layout in the document, builds simple elements or
 * composites, applies per-position overrides from code lists and attaches references. The fields
 * currentSchema, currentSegment and currentComposite carry the walk's position to applyCodeFilter,
 * and schemaCache collects used uoids for SchemaUtils.uniqueUoid, so one instance holds state
 * across a build.
 */
package SyveLio;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

public class EdiSchemaReader extends SchemaReader
{
    public EdiSchemaReader()
    {
    }

    /**
     * Reads the schema from a path; an IOException becomes an AmqpException wrapping it, and an
     * empty result makes buildSchemas throw code 1044.
     */
    public EdiSchema[] parseFile(String templatePath)
        throws AmqpException
    {
        SchemaFileParser parser = new SchemaFileParser();
        SchemaDocument loadedSchemas = null;
        try
        {
            loadedSchemas = parser.parse(templatePath);
        }
        catch(IOException e)
        {
            throw new AmqpException(e);
        }
        return buildSchemas(loadedSchemas);
    }

    /**
     * Same flow as parseFile, but reads from a stream the caller has already opened.
     */
    public EdiSchema[] parseStream(InputStream schemaStream)
        throws AmqpException
    {
        SchemaFileParser parser = new SchemaFileParser();
        SchemaDocument loadedSchemas = null;
        try
        {
            loadedSchemas = parser.parse(schemaStream);
        }
        catch(IOException e)
        {
            throw new AmqpException(e);
        }
        return buildSchemas(loadedSchemas);
    }

    public EdiSchema[] buildSchemas(SchemaDocument schemaDocument)
        throws AmqpException
    {
        Hashtable parsedSchemas = schemaDocument.getSchemas();
        // The array is sized from the table up front and filled in the order ThreadUtils.keys
        // yields names.
        EdiSchema result[] = new EdiSchema[ThreadUtils.size(parsedSchemas)];
        // The uoid cache is cleared here and again in buildSchema, so uoids are kept distinct only
        // within one schema.
        schemaCache.clear();
        int i = 0;
        MapIterator iter = ThreadUtils.keys(parsedSchemas);
        while(iter.hasNext())
        {
            String schemaName = (String)iter.next();
            SchemaDefinition sourceSchema = (SchemaDefinition)ThreadUtils.get(parsedSchemas, schemaName);
            result[i++] = buildSchema(sourceSchema, schemaDocument);
        }

        // A document with no schemas is an error rather than an empty array.
        if(result.length == 0)
            throw new AmqpException(1044, "Error while reading schema file.");
        else
            return result;
    }

    /**
     * Builds a schema node from a schema definition.
     * @param schema The schema definition to use to create the node.
     * @param document The EDI document that provided the schema definition.
     * @return The schema created.
     */
    private EdiSchema buildSchema(SchemaDefinition schema, SchemaDocument document)
    {
        schemaCache.clear();
        // currentSchema supplies the version that applyCodeFilter matches conditional codes
        // against.
        currentSchema = schema;
        EdiSchema ediSchema = new EdiSchema();
        ediSchema.setSyntaxName(syntaxName(document.getSyntax()));
        ediSchema.setVersion(schema.getVersion());
        ediSchema.setRelease(document.getRelease());
        // The uoid joins syntax name, version and release with underscores; for example, syntax 0,
        // version 004010 and release 00 give X12_004010_00.
        String schemaUoid = ediSchema.getSyntaxName() + "_" + ediSchema.getVersion() + "_" + ediSchema.getRelease();
        ediSchema.setUoid(schemaUoid);
        Vector schemaBodyNodes = schema.getBody();
        for(int i = 0; i < schemaBodyNodes.size(); i++)
        {
            Object schemaBodyNode = schemaBodyNodes.get(i);
            // Body entries that are neither groups nor segments are skipped.
            if(schemaBodyNode instanceof GroupDefinition)
                ediSchema.addNode(buildGroup((GroupDefinition)schemaBodyNode, document));
            else
            if(schemaBodyNode instanceof SegmentDefinition)
                ediSchema.addNode(buildSegment((SegmentDefinition)schemaBodyNode, document));
        }

        return ediSchema;
    }

    /**
     * Build a group node from a group definition.
     * @param group The definition of the group.
     * @param document The EDI document that provided the schema definition.
     * @return The built group.
     */
    private SchemaNode buildGroup(GroupDefinition group, SchemaDocument document)
    {
        EdiGroup ediGroup = new EdiGroup();
        ediGroup.setName(group.getName());
        // Starts as required; the first body node then replaces this.
        ediGroup.setRequired(1);
        Vector groupBodyNodes = group.getBody();
        for(int i = 0; i < groupBodyNodes.size(); i++)
        {
            Object groupBodyNode = groupBodyNodes.get(i);
            if(groupBodyNode instanceof GroupDefinition)
                ediGroup.addNode(buildGroup((GroupDefinition)groupBodyNode, document));
            else
            if(groupBodyNode instanceof SegmentDefinition)
                ediGroup.addNode(buildSegment((SegmentDefinition)groupBodyNode, document));
            // The group copies required, max use and loop start from its first body node only;
            // later nodes leave them as set.
            if(i != 0)
                continue;
            SchemaNode bodyNode = ediGroup.getNode(ediGroup.getNodeCount() - 1);
            ediGroup.setRequired(bodyNode.getRequired());
            ediGroup.setMaxUse(bodyNode.getMaxUse());
            ediGroup.setLoopStart(bodyNode.isLoopStart());
        }

        // The requested uoid is the group name plus "Loop", made unique against schemaCache; for
        // example, a group named N1 asks for N1Loop.
        ediGroup.setUoid(SchemaUtils.uniqueUoid(schemaCache, ediGroup.getName() + "Loop", true));
        return ediGroup;
    }

    /**
     * Build a segment node from a segment definition.
     * @param segment The definition of the segment.
     * @param document The EDI document that provided the schema document.
     * @return The built segment.
     */
    private SchemaNode buildSegment(SegmentDefinition segment, SchemaDocument document)
    {
        // currentSegment is set before elements are built, so applyCodeFilter sees this segment's
        // code and level.
        currentSegment = segment;
        SegmentElement ediSegment = new SegmentElement();
        ediSegment.setCode(segment.getCode());
        ediSegment.setUoid(SchemaUtils.uniqueUoid(schemaCache, segment.getCode(), false));
        SegmentLayout segDef = document.getSegment(segment.getCode());
        // A segment used in the body but missing from the document's layouts aborts the build with
        // a schema error.
        if(segDef == null)
            throw SchemaUtils.schemaError("Could not find segment " + segment.getCode());
        ediSegment.setRequired(isMandatorySegment(segment, segDef) ? 1 : 0);
        ediSegment.setName(segment.getName());
        ediSegment.setLoopStart(isLoopStart(segment));
        ediSegment.setMaxUse(segment.getMaxUse());
        Vector codes = segDef.getCodes();
        // The segment's property index picks one entry of the layout's code list, parsed into
        // per-position ElementProperties that act as overrides below.
        Vector overrides = resolveCodeList(codes, segment.getPropertyIndex());
        Vector segelems = segDef.getElements();
        for(int i = 0; i < segelems.size(); i++)
        {
            ElementReference compelem = (ElementReference)segelems.get(i);
            ElementDefinition elem = document.getElement(compelem.getId());
            EdiElement element;
            // An id that is not a simple element is treated as a composite, and buildComposite
            // throws if no composite has that id either.
            if(elem == null)
            {
                element = buildComposite(compelem, document);
            } else
            {
                // Simple elements get positional uoids from the segment name and a 1-based index,
                // while composites keep their own id.
                String elemUoid = SchemaUtils.childUoid(ediSegment.getName(), i + 1);
                element = buildElement(elemUoid, elem, compelem, document);
            }
            // Overrides run after the element is built, so they win over the values taken from the
            // element reference.
            applyElementProperties(element, compelem, overrides, i, document);
            ediSegment.addElement(element);
        }

        Vector references = segDef.getReferences();
        for(int i = 0; i < references.size(); i++)
        {
            ReferenceDefinition reference = (ReferenceDefinition)references.get(i);
            ediSegment.addReference(buildReference(reference, document, ediSegment.getName()));
        }

        return ediSegment;
    }

    private void applyElementProperties(EdiElement element, ElementReference compelem, Vector overrides, int position, SchemaDocument document)
    {
        // Positions past the end of the override list keep the values already set.
        if(position >= overrides.size())
            return;
        ElementProperties comprop = (ElementProperties)overrides.get(position);
        // The requirement flag is applied before the usage flag, so a usage flag of M, C or X
        // overrides what the requirement flag set.
        if(comprop.getRequirementFlag() == '#' || comprop.getRequirementFlag() == '-')
            element.setRequired(0);
        if(comprop.getRequirementFlag() == '@')
            element.setRequired(1);
        if(comprop.getUsageFlag() == 'M')
            element.setRequired(1);
        if(comprop.getUsageFlag() == 'C' || comprop.getUsageFlag() == 'X')
            element.setRequired(0);
        // Kind 1 is handled as a simple element and any other kind as a composite.
        if(element.getKind() == 1)
        {
            SimpleElement melem = (SimpleElement)element;
            // A value of -2 leaves the built value unchanged, so only lengths and positions that
            // are given replace it.
            if(comprop.getMinLength() != -2)
                melem.setMinLength(comprop.getMinLength());
            if(comprop.getMaxLength() != -2)
                melem.setMaxLength(comprop.getMaxLength());
            if(comprop.getPosition() != -2)
                melem.setPosition(comprop.getPosition());
        } else
        {
            CompositeElement compelement = (CompositeElement)element;
            // A positive code index picks a code list from the composite's definition that
            // overrides each sub-element by position.
            if(comprop.getCodeIndex() > 0)
                applyCompositeProperties(compelement, compelem, comprop.getCodeIndex(), document);
        }
    }

    private void applyCompositeProperties(CompositeElement composite, ElementReference compelem, int codeIndex, SchemaDocument document)
    {
        if(compelem == null)
            return;
        Vector codes = document.getComposite(compelem.getId()).getCodes();
        Vector compositeCodes = resolveCodeList(codes, codeIndex);
        // resolveCodeList returns the shared empty list rather than null, so an unmatched index
        // applies nothing.
        if(compositeCodes != null)
        {
            for(int i = 0; i < composite.getElementCount(); i++)
            {
                SimpleElement element = (SimpleElement)composite.getElement(i);
                applyElementProperties(element, null, compositeCodes, i, document);
            }

        }
    }

    private void applyCodeFilter(SimpleElement element, ElementReference elem, CodeFilter filter)
    {
        Vector codeList = filter.getConditionalCodes();
        // Without conditional codes, the element keeps the default codes buildElement set.
        if(codeList.size() == 0)
            return;
        // Missing context falls back to empty strings and level 0 when matching.
        String version = currentSchema != null ? currentSchema.getVersion() : "";
        String segmentCode = currentSegment != null ? currentSegment.getCode() : "";
        int level = 0;
        if(currentSegment != null)
            level = currentSegment.getLevel();
        for(int i = 0; i < codeList.size(); i++)
        {
            ConditionalCode code = (ConditionalCode)codeList.get(i);
            int subSequence = 0;
            int sequence = elem.getSequence();
            // Inside a composite, the element's own sequence becomes the sub-sequence and the
            // composite's sequence the main one; for example, sub-element 2 of composite 3 matches
            // as sequence 3, sub-sequence 2.
            if(currentComposite != null)
            {
                subSequence = elem.getSequence();
                sequence = currentComposite.getSequence();
            }
            // The first matching conditional code wins, and its codes replace the default list.
            if(code.matches(version, segmentCode, level, sequence, subSequence))
            {
                element.setCodes(code.getCodes());
                break;
            }
        }

    }

    private Vector resolveCodeList(Vector codeList, int codeIndex)
    {
        // codeIndex is 1-based, so codeIndex 2 reads codeList index 1. A null or empty entry yields the
        // shared empty list.
        if(codeIndex > 0 && codeList.size() >= codeIndex)
        {
            String code = (String)codeList.get(codeIndex - 1);
            if(code != null && code.length() > 0)
                return CodeListParser.parse(code);
            else
                return emptyList;
        } else
        {
            return emptyList;
        }
    }

    private ReferenceNode buildReference(ReferenceDefinition reference, SchemaDocument document, String segmentId)
    {
        ReferenceNode elemRef = new ReferenceNode();
        elemRef.setLevel(normalizeLevel(reference.getLevel()));
        for(int i = 0; i < reference.getPositionCount(); i++)
        {
            String elemPos = reference.getPosition(i);
            // For syntax 1, only the first two characters of each position are kept before the
            // position id is built.
            if(document.getSyntax() == 1)
                elemPos = elemPos.substring(0, 2);
            String posId = SchemaUtils.positionId(elemPos);
            // Each target uoid combines the owning segment name, or composite id, with the
            // position id.
            elemRef.addTarget(SchemaUtils.referenceUoid(segmentId, posId));
        }

        return elemRef;
    }

    /**
     * Normalizes the level of a found reference attribute. Levels
     * 1 to 7 are kept; any other level becomes 0.
     * @param level The level to normalize.
     * @return The normalized level.
     */
    private int normalizeLevel(int level)
    {
        switch(level)
        {
        case 1:
            return 1;

        case 2:
            return 2;

        case 3:
            return 3;

        case 4:
            return 4;

        case 5:
            return 5;

        case 6:
            return 6;

        case 7:
            return 7;

        case 0:
        default:
            return 0;
        }
    }

    private EdiElement buildElement(String elemUoid, ElementDefinition elem, ElementReference compelem, SchemaDocument document)
    {
        SimpleElement melem = new SimpleElement();
        melem.setUoid(elemUoid);
        melem.setDataType(SchemaUtils.toDataType(elem.getType()));
        // A negative length on the reference means not given, so the definition's length is used;
        // for example, reference max -1 with definition max 35 gives 35.
        if(compelem.getMinLength() >= 0)
            melem.setMinLength(compelem.getMinLength());
        else
            melem.setMinLength(elem.getMinLength());
        if(compelem.getMaxLength() >= 0)
            melem.setMaxLength(compelem.getMaxLength());
        else
            melem.setMaxLength(elem.getMaxLength());
        melem.setPosition(compelem.getPosition());
        melem.setRequired(isMandatoryElement(compelem, elem) ? 1 : 0);
        CodeFilter codeFilter = document.getCodeFilter(compelem.getId());
        if(codeFilter != null)
        {
            // Default codes are set first, then applyCodeFilter may replace them with a
            // conditional list.
            melem.setCodes(codeFilter.getCodes());
            applyCodeFilter(melem, compelem, codeFilter);
        }
        return melem;
    }
    
    private EdiElement buildComposite(ElementReference compositeElement, SchemaDocument document)
    {
        CompositeDefinition mcomposite = null;
        // currentComposite stays set while sub-elements are built, so applyCodeFilter reads their
        // sequences as sub-sequences; it is cleared before the method returns.
        currentComposite = compositeElement;
        mcomposite = document.getComposite(compositeElement.getId());
        if(mcomposite == null)
            throw SchemaUtils.schemaError("Could not find composite " + compositeElement.getId());
        CompositeElement composite = new CompositeElement();
        composite.setUoid(compositeElement.getId());
        composite.setPosition(compositeElement.getPosition());
        composite.setRequired(isMandatoryComposite(compositeElement, mcomposite) ? 1 : 0);
        Vector subelements = mcomposite.getElements();
        for(int i = 0; i < subelements.size(); i++)
        {
            ElementReference subelem = (ElementReference)subelements.get(i);
            String elemUoid = SchemaUtils.childUoid(composite.getUoid(), i + 1);
            ElementDefinition elem = document.getElement(subelem.getId());
            // Composites hold only simple elements here, and a missing element id aborts with a
            // schema error.
            if(elem == null)
                throw SchemaUtils.schemaError("Could not find element " + subelem.getId());
            SimpleElement element = (SimpleElement)buildElement(elemUoid, elem, subelem, document);
            composite.addElement(element);
        }

        Vector references = mcomposite.getReferences();
        for(int i = 0; i < references.size(); i++)
        {
            ReferenceDefinition reference = (ReferenceDefinition)references.get(i);
            // Composite references build their target uoids from the composite id instead of a
            // segment name.
            composite.addReference(buildReference(reference, document, compositeElement.getId()));
        }

        currentComposite = null;
        return composite;
    }
    /**
     * Gets the name of the syntax being used.
     * @param syntaxId The syntax id of the document.
     * @return The syntax name.
     */
    private String syntaxName(int syntaxId)
    {
        switch(syntaxId)
        {
        case 0:
            return "X12";

        case 1:
            return "EFACT";
        }
        return "Unknown";
    }

    /**
     * Determines if a segment definition represents the start of a loop.
     * @param segment The segment to verify.
     * @return if the segment is a loop.
     */
    private static boolean isLoopStart(SegmentDefinition segment)
    {
        // Only requirement 46 marks a loop start, and isMandatoryCode treats 46 as not mandatory,
        // so loop-start segments are built as optional.
        if(segment.getRequirement() == 46)
            return true;
        return false;
    }

    /**
     * Determines if a segment is mandatory; the segment layout is not consulted.
     */
    public static boolean isMandatorySegment(SegmentDefinition segment, SegmentLayout segdef)
    {
        return isMandatoryCode(segment.getRequirement(), segment.getRequirementIndicator());
    }

    /**
     * Determines if an element is mandatory; the element definition is not consulted.
     */
    public static boolean isMandatoryElement(ElementReference compelem, ElementDefinition elem)
    {
        return isMandatoryCode(compelem.getRequirement(), compelem.getRequirementIndicator());
    }

    /**
     * Determines if a composite is mandatory; the composite definition is not consulted.
     */
    public static boolean isMandatoryComposite(ElementReference compelem, CompositeDefinition composite)
    {
        return isMandatoryCode(compelem.getRequirement(), compelem.getRequirementIndicator());
    }

    /**
     * Determines if a element is mandatory or not.
     * @param requirement The requirement to check if is mandatory.
     * @param reqind The requirement indicator to check if is mandatory.
     * @return <code>true</code> if the element is mandatory. Otherwise, <code>false</code>.
     */
    public static boolean isMandatoryCode(int requirement, char reqind)
    {
        // Requirement 33 is always mandatory. With 0, an unset indicator (0) becomes 79 and
        // counts as optional, and only 77 makes it mandatory.
        switch(requirement)
        {
        case 0:
            if(reqind == 0)
                reqind = 79;
            if(reqind == 77)
                return true;
            break;

        case 33:
            return true;
        }
        return false;
    }

    /**
     * The cache of segment/composites/sub-elements that have been traversed to
     * create this EDI Document.
     */
    private Hashtable schemaCache = new Hashtable();
    /**
     * The empty list to return if no element code list is found.
     */
    private static Vector emptyList = new Vector();
    /**
     * The current schema being scanned.
     */
    private SchemaDefinition currentSchema = null;
    /**
     * The current segment being scanned.
     */
    private SegmentDefinition currentSegment = null;
    /**
     * The current composite being scanned.
     */
    private ElementReference currentComposite = null;
}
