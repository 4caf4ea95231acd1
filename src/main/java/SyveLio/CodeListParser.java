package SyveLio;

import java.util.Vector;

/**
 * Parses a mask string of a segment or composite layout into one ElementProperties per element.
 * Each element is a requirement flag ('.', '#', '@', '$', '-', '&amp;'), a usage letter
 * (M, C, X, O) or a bracket [flag@position;min:max,usage] whose parts are all optional; a
 * composite's entry may end in *n, the composite mask to apply. For example ".#[@;2:5,M]*1".
 */
public class CodeListParser
{
    private CodeListParser()
    {
    }

    /**
     * Parses a mask string.
     * @param _mask the mask
     * @return the ElementProperties, one per element in order
     */
    public static Vector parse(String _mask)
    {
        Vector result = new Vector();
        int i = 0;
        while(i < _mask.length())
        {
            ElementProperties prop = new ElementProperties();
            char c = _mask.charAt(i);
            if(c == '[')
            {
                int end = _mask.indexOf(']', i);
                if(end < 0)
                    throw SchemaUtils.schemaError("Unclosed bracket in mask " + _mask);
                parseBracket(prop, _mask.substring(i + 1, end));
                i = end + 1;
            } else
            {
                if("MCXO".indexOf(c) >= 0)
                    prop.usageFlag = c;
                else
                    prop.requirementFlag = c;
                i++;
            }
            if(i < _mask.length() && _mask.charAt(i) == '*')
            {
                int start = ++i;
                while(i < _mask.length() && Character.isDigit(_mask.charAt(i)))
                    i++;
                prop.codeIndex = toInt(_mask.substring(start, i), 0);
            }
            result.add(prop);
        }
        return result;
    }

    private static void parseBracket(ElementProperties _prop, String _text)
    {
        int comma = _text.indexOf(',');
        if(comma >= 0)
        {
            if(comma + 1 < _text.length())
                _prop.usageFlag = _text.charAt(comma + 1);
            _text = _text.substring(0, comma);
        }
        int semi = _text.indexOf(';');
        if(semi >= 0)
        {
            String lengths = _text.substring(semi + 1);
            int colon = lengths.indexOf(':');
            _prop.minLength = toInt(colon < 0 ? lengths : lengths.substring(0, colon), -2);
            _prop.maxLength = colon < 0 ? -2 : toInt(lengths.substring(colon + 1), -2);
            _text = _text.substring(0, semi);
        }
        // '@' followed by a digit is a position, not the must-use flag.
        if(_text.length() > 0 && !(_text.charAt(0) == '@' && _text.length() > 1 && Character.isDigit(_text.charAt(1))))
        {
            _prop.requirementFlag = _text.charAt(0);
            _text = _text.substring(1);
        }
        if(_text.startsWith("@"))
            _prop.position = toInt(_text.substring(1), -2);
    }

    /**
     * Reads a number, or gives a default for empty text.
     * @param _text the text
     * @param _default the value for empty text
     * @return the number
     */
    static int toInt(String _text, int _default)
    {
        _text = _text.trim();
        return _text.length() == 0 ? _default : Integer.parseInt(_text);
    }
}
