package SyveLio;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

/**
 * Parses SEF (Standard Exchange Format) schema text into a SchemaDocument. It reads the .VER,
 * .INI, .SETS, .SEGS, .COMS, .ELMS and .CODES sections and skips the others.
 * <ul>
 * <li>.INI: name,,version release,agency,standard,title. Agency X is X12, UN is EDIFACT; the
 * version is the standard's part after '-' ("X12-4010" gives "4010").</li>
 * <li>.SETS: id=body, where the body holds segment references [flag CODE*mask,req,maxuse],
 * loops {id:repeat ...} (the id may be empty), tables '^' and position steps '+n'.</li>
 * <li>.SEGS and .COMS: id=elements+conditions,mask1,mask2..., where the elements are
 * [flag ID@ordinal;min:max,req,repeat] and {n[...][...]} repeats them n times.</li>
 * <li>.ELMS: id=type,min,max. .CODES: id=A,B,C%[X,Y]+place... (see ConditionalCode).</li>
 * </ul>
 */
public class SchemaFileParser
{
    /**
     * Parses a schema file.
     * @param _path the file path
     * @return the document
     * @throws IOException when the file cannot be read
     */
    public SchemaDocument parse(String _path)
        throws IOException
    {
        InputStream in = new FileInputStream(_path);
        try
        {
            return parse(in);
        }
        finally
        {
            in.close();
        }
    }

    /**
     * Parses schema text.
     * @param _stream the text, in ISO-8859-1
     * @return the document
     * @throws IOException when the stream cannot be read
     */
    public SchemaDocument parse(InputStream _stream)
        throws IOException
    {
        BufferedReader reader = new BufferedReader(new InputStreamReader(_stream, StandardCharsets.ISO_8859_1));
        SchemaDocument document = new SchemaDocument();
        String section = "";
        String line;
        while((line = reader.readLine()) != null)
        {
            line = line.trim();
            if(line.length() == 0)
                continue;
            if(line.charAt(0) == '.')
            {
                int space = line.indexOf(' ');
                section = (space < 0 ? line : line.substring(0, space)).toUpperCase();
                if(section.equals(".VER") && space > 0)
                    document.release = line.substring(space + 1).trim();
                continue;
            }
            int eq = line.indexOf('=');
            if(section.equals(".INI"))
                parseIni(document, line);
            if(eq <= 0)
                continue;
            String id = line.substring(0, eq).trim();
            String body = line.substring(eq + 1);
            if(section.equals(".SETS"))
            {
                text = body;
                pos = 0;
                level = 0;
                document.schemas.put(id, new SchemaDefinition(id, document.version, parseBody(false)));
            } else
            if(section.equals(".SEGS"))
                document.segments.put(id, parseLayout(body, new SegmentLayout(), document.syntax));
            else
            if(section.equals(".COMS"))
                document.composites.put(id, parseLayout(body, new CompositeDefinition(), document.syntax));
            else
            if(section.equals(".ELMS"))
            {
                String[] parts = body.split(",", -1);
                document.elements.put(id, new ElementDefinition(parts[0].trim(),
                    parts.length > 1 ? CodeListParser.toInt(parts[1], 0) : 0, parts.length > 2 ? CodeListParser.toInt(parts[2], 0) : 0));
            } else
            if(section.equals(".CODES"))
                document.codeFilters.put(id, parseCodes(body));
        }
        return document;
    }

    private void parseIni(SchemaDocument _document, String _line)
    {
        String[] parts = _line.split(",", -1);
        String agency = parts.length > 3 ? parts[3].trim().toUpperCase() : "";
        String standard = parts.length > 4 ? parts[4].trim() : "";
        if(agency.equals("X") || standard.toUpperCase().startsWith("X12"))
            _document.syntax = 0;
        else
        if(agency.equals("UN") || standard.toUpperCase().startsWith("UN"))
            _document.syntax = 1;
        _document.version = standard.substring(standard.indexOf('-') + 1);
    }

    /**
     * Parses set body text from pos up to the end, or up to the '}' closing a loop.
     */
    private Vector parseBody(boolean _inGroup)
    {
        Vector body = new Vector();
        while(pos < text.length())
        {
            char c = text.charAt(pos);
            if(c == '[')
                body.add(parseSegmentReference(readBracket()));
            else
            if(c == '{')
            {
                int start = ++pos;
                while(pos < text.length() && "[{+:}".indexOf(text.charAt(pos)) < 0)
                    pos++;
                String name = text.substring(start, pos).trim();
                // The loop repeat after ':' is skipped: the group takes its max use from its
                // first segment.
                if(pos < text.length() && text.charAt(pos) == ':')
                    while(++pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '>'))
                        ;
                Vector groupBody = parseBody(true);
                if(name.length() == 0 && groupBody.size() > 0)
                {
                    Object first = groupBody.get(0);
                    name = first instanceof SegmentDefinition ? ((SegmentDefinition)first).getCode() : ((GroupDefinition)first).getName();
                }
                body.add(new GroupDefinition(name, groupBody));
            } else
            {
                pos++;
                if(c == '}' && _inGroup)
                    return body;
            }
        }
        if(_inGroup)
            throw SchemaUtils.schemaError("Unclosed loop in " + text);
        return body;
    }

    private SegmentDefinition parseSegmentReference(String _ref)
    {
        String[] parts = _ref.split(",", -1);
        String head = parts[0].trim();
        int requirement = 0;
        if(head.length() > 0 && USER_FLAGS.indexOf(head.charAt(0)) >= 0)
        {
            requirement = head.charAt(0);
            head = head.substring(1);
        }
        int mask = 0;
        int star = head.indexOf('*');
        int at = head.indexOf('@');
        String code = head;
        if(star >= 0)
        {
            code = head.substring(0, star);
            mask = CodeListParser.toInt(head.substring(star + 1, at > star ? at : head.length()), 0);
        } else
        if(at >= 0)
            code = head.substring(0, at);
        String max = parts.length > 2 ? parts[2].trim() : "";
        int maxUse = max.startsWith(">") ? -1 : CodeListParser.toInt(max, 1);
        return new SegmentDefinition(code, requirement, indicator(parts), mask, maxUse, ++level);
    }

    private SegmentLayout parseLayout(String _body, SegmentLayout _layout, int _syntax)
    {
        text = _body;
        pos = 0;
        int sequence = 0;
        while(pos < text.length() && (text.charAt(pos) == '[' || text.charAt(pos) == '{'))
        {
            if(text.charAt(pos) == '[')
            {
                _layout.getElements().add(parseElementReference(readBracket(), ++sequence));
                continue;
            }
            int start = ++pos;
            while(pos < text.length() && Character.isDigit(text.charAt(pos)))
                pos++;
            int count = CodeListParser.toInt(text.substring(start, pos), 1);
            int end = text.indexOf('}', pos);
            if(end < 0)
                throw SchemaUtils.schemaError("Unclosed repeat in " + _body);
            String group = text.substring(pos, end);
            // Each repeat adds the group's elements again, at the following positions.
            for(int r = 0; r < count; r++)
                for(int open = group.indexOf('['); open >= 0; open = group.indexOf('[', open + 1))
                    _layout.getElements().add(parseElementReference(group.substring(open + 1, group.indexOf(']', open)), ++sequence));
            pos = end + 1;
        }
        if(pos < text.length() && text.charAt(pos) == '+')
        {
            pos++;
            while(pos < text.length() && Character.isLetter(text.charAt(pos)))
                _layout.getReferences().add(parseCondition(_syntax == 1 ? 3 : 2));
        }
        // The masks follow, separated by commas outside brackets.
        if(pos < text.length() && text.charAt(pos) == ',')
        {
            int depth = 0;
            int start = ++pos;
            for(; pos <= text.length(); pos++)
            {
                char c = pos < text.length() ? text.charAt(pos) : ',';
                depth += c == '[' ? 1 : c == ']' ? -1 : 0;
                if(c == ',' && depth == 0)
                {
                    _layout.getCodes().add(text.substring(start, pos).trim());
                    start = pos + 1;
                }
            }
        }
        return _layout;
    }

    private ElementReference parseElementReference(String _ref, int _sequence)
    {
        String[] parts = _ref.split(",", -1);
        String head = parts[0].trim();
        int requirement = 0;
        if(head.length() > 0 && USER_FLAGS.indexOf(head.charAt(0)) >= 0)
        {
            requirement = head.charAt(0);
            head = head.substring(1);
        }
        int minLength = -1;
        int maxLength = -1;
        int semi = head.indexOf(';');
        if(semi >= 0)
        {
            String lengths = head.substring(semi + 1);
            int colon = lengths.indexOf(':');
            minLength = CodeListParser.toInt(colon < 0 ? lengths : lengths.substring(0, colon), -1);
            maxLength = colon < 0 ? -1 : CodeListParser.toInt(lengths.substring(colon + 1), -1);
            head = head.substring(0, semi);
        }
        int at = head.indexOf('@');
        int position = at < 0 ? _sequence : CodeListParser.toInt(head.substring(at + 1), _sequence);
        String id = at < 0 ? head : head.substring(0, at);
        return new ElementReference(id, requirement, indicator(parts), minLength, maxLength, position, _sequence);
    }

    /**
     * Parses one relational condition at pos: a letter (P, R, E, C, L, or D and the note number
     * 1 to 7), then positions as a digit run of fixed width or as a list "(010,020)".
     */
    private ReferenceDefinition parseCondition(int _width)
    {
        char kind = text.charAt(pos++);
        int level = "?DPRECL".indexOf(kind);
        if(kind == 'D' && pos < text.length() && Character.isDigit(text.charAt(pos)))
            level = text.charAt(pos++) - '0';
        Vector positions = new Vector();
        if(pos < text.length() && text.charAt(pos) == '(')
        {
            int end = text.indexOf(')', pos);
            if(end < 0)
                throw SchemaUtils.schemaError("Unclosed condition in " + text);
            String[] list = text.substring(pos + 1, end).split(",");
            for(int i = 0; i < list.length; i++)
                positions.add(list[i].trim());
            pos = end + 1;
        } else
        {
            int start = pos;
            while(pos < text.length() && Character.isDigit(text.charAt(pos)))
                pos++;
            for(int i = start; i + _width <= pos; i += _width)
                positions.add(text.substring(i, i + _width));
        }
        return new ReferenceDefinition(Math.max(level, 0), positions);
    }

    private CodeFilter parseCodes(String _body)
    {
        int percent = _body.indexOf('%');
        Vector conditional = new Vector();
        if(percent >= 0)
        {
            // Each conditional list is [codes]+place, up to the next '['.
            String rest = _body.substring(percent + 1);
            for(int open = rest.indexOf('['); open >= 0; )
            {
                int close = rest.indexOf(']', open);
                if(close < 0)
                    throw SchemaUtils.schemaError("Unclosed code list in " + _body);
                int next = rest.indexOf('[', close);
                String place = rest.substring(close + 1, next < 0 ? rest.length() : next).trim();
                if(place.startsWith("+"))
                    place = place.substring(1);
                conditional.add(new ConditionalCode(splitCodes(rest.substring(open + 1, close)), place.split("/", -1)));
                open = next;
            }
            _body = _body.substring(0, percent);
        }
        // Codes after '|' belong to another list and are not element codes.
        int bar = _body.indexOf('|');
        return new CodeFilter(splitCodes(bar < 0 ? _body : _body.substring(0, bar)), conditional);
    }

    private static Vector splitCodes(String _text)
    {
        Vector codes = new Vector();
        String[] parts = _text.replaceAll("\\{[^}]*\\}", "").split(",");
        for(int i = 0; i < parts.length; i++)
            if(parts[i].trim().length() > 0)
                codes.add(parts[i].trim());
        return codes;
    }

    private static char indicator(String[] _parts)
    {
        String req = _parts.length > 1 ? _parts[1].trim() : "";
        return req.length() > 0 ? req.charAt(0) : 0;
    }

    /**
     * Returns the text between the '[' at pos and the next ']', and moves pos past the ']'.
     */
    private String readBracket()
    {
        int end = text.indexOf(']', pos);
        if(end < 0)
            throw SchemaUtils.schemaError("Unclosed reference in " + text);
        String ref = text.substring(pos + 1, end);
        pos = end + 1;
        return ref;
    }

    /**
     * The user requirement characters that may lead a reference.
     */
    private static final String USER_FLAGS = ".!$-&";
    private String text = "";
    private int pos = 0;
    private int level = 0;
}
