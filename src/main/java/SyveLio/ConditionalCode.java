package SyveLio;

import java.util.Vector;

/**
 * A code list of an element that applies at one place only, written in .CODES as
 * [A,B]+version/level/segment/subelement/element: the schema version, the segment's position in
 * the set, the segment code, the sub-element sequence in a composite and the element sequence.
 * An empty part matches anything.
 */
public class ConditionalCode
{
    /**
     * Creates a conditional code list.
     * @param _codes the codes
     * @param _place the place parts, in the order above
     */
    public ConditionalCode(Vector _codes, String[] _place)
    {
        codes = _codes;
        place = _place;
    }

    /**
     * Gets the codes.
     * @return the codes
     */
    public Vector getCodes()
    {
        return codes;
    }

    /**
     * Tells whether the codes apply at a place.
     * @param _version the schema version
     * @param _segmentCode the segment code
     * @param _level the segment's position in the set
     * @param _sequence the element sequence
     * @param _subSequence the sub-element sequence, 0 outside a composite
     * @return true when every non-empty part matches
     */
    public boolean matches(String _version, String _segmentCode, int _level, int _sequence, int _subSequence)
    {
        String[] values = {_version, String.valueOf(_level), _segmentCode, String.valueOf(_subSequence), String.valueOf(_sequence)};
        for(int i = 0; i < values.length; i++)
        {
            String part = i < place.length ? place[i].trim() : "";
            if(part.length() == 0)
                continue;
            // Numbers compare by value, so "03" matches position 3.
            boolean numeric = i != 0 && i != 2 && part.matches("\\d+");
            if(numeric ? Integer.parseInt(part) != Integer.parseInt(values[i]) : !part.equals(values[i]))
                return false;
        }
        return true;
    }

    private Vector codes;
    private String[] place;
}
