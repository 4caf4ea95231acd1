/*
 * Describes one segment of a schema: an ordered list of items (fields and flags), a list of nested
 * children, and an optional text that overrides the name as the segment's value. The entry and
 * flag helpers chain down to two builders that create the items. getLength sums the item lengths,
 * renderChildren forwards one render call to each child in order, and toXml writes a seg element
 * with all items first and then all children.
 */
package SyveLio;

import java.util.Vector;

public class SegmentElement extends SchemaElement {

    private String text = "";
    private Vector items = new Vector();
    private Vector children = new Vector();

    public SegmentElement() {
        super();
        // Min occurs starts at 1, and reset restores that value so a reused element matches a
        // fresh one.
        setMinOccurs(1);
    }
    
    public void reset() {
        super.setMinOccurs(1);
        text = "";
        items.clear();
        children.clear();
    }

    @Override
    public String getValue() {
        // An empty text falls back to the name, for example after reset or after setValue(""). The
        // text must not be null, because length() is called on it.
        return (text.length() > 0) ? text : getName();
    }

    public void setValue(String text) {
        this.text = text;
    }

    public int getItemCount() {
        return items.size();
    }

    public SegmentItem getItem(int _index) {
        // An index at or beyond the count returns null instead of throwing, but a negative index
        // still reaches get and throws.
        if(_index < items.size())
            return (SegmentItem) items.get(_index);
        else
            return null;
    }

    public FlagItem getFlagItem(int _i) {
        // The cast throws ClassCastException when the item at that index is a field rather than a
        // flag.
        return (FlagItem) getItem(_i);
    }

    public void addItem(SegmentItem _item) {
        items.add(_item);
    }

    public void addEntry(String _tag, int _minlength, int _maxlength, int _precision) {
        addFlaggedEntry(_tag, _minlength, _maxlength, _precision, false);
    }

    public void addFlaggedEntry(String _tag, int _minlength, int _maxlength, int _precision, boolean _required) {
        addLabeledEntry(_tag, _minlength, _maxlength, _precision, _required, "");
    }

    public void addLabeledEntry(String _tag, int _minlength, int _maxlength, int _precision, boolean _required,
			String _name) {
        FieldItem item = new FieldItem();
        item.setTag(_tag);
        item.setMinLength(_minlength);
        item.setMaxLength(_maxlength);
        item.setPrecision(_precision);
        item.setName(_name);
        // Only required items get occurrence 0; any other item keeps its own default occurrence.
        if(_required)
            item.setOccurrence(0);
        addItem(item);
    }

    public void addFlag(String _tag, boolean _required) {
        addLabeledFlag(_tag,_required,"");
    }

    public void addLabeledFlag(String _tag, boolean _required, String _name) {
        FlagItem item = new FlagItem();
        item.setTag(_tag);
        item.setName(_name);
        if(_required)
            item.setOccurrence(0);
        addItem(item);
    }

    public int getLength() {
        int len = 0;

        // For example, items with lengths 3 and 5 give 8, and a segment with no items gives 0.
        for(int i = 0; i < items.size(); i++)
            len += ((SegmentItem) items.get(i)).getLength();

        return len;
    }

    public void addChild(SegmentChild _child) {
        children.add(_child);
    }

    public void setChildren(Vector _children) {
        // The caller's vector is kept as the same reference, so later changes made by the caller
        // show up here, and reset clears that vector.
        children = _children;
    }

    public void renderChildren(RenderContext _context, int _offset, String _control, int _minrepetition, int _maxrepetition,
        int _i, RenderHandler _handler) {
        // Every child receives the same offset, control, repetition bounds, index and handler.
        for(int i = 0; i < children.size(); i++)
            ((SegmentChild) children.get(i)).render(_context,
                _offset, _control, _minrepetition, _maxrepetition, _i, _handler);
    }

    @Override
    public XmlNode toXml() {
        Vector attrs = new Vector();
        // Because the tag comes from getValue, it is the text when one is set and the name
        // otherwise.
        attrs.add(XmlNodes.attribute("tag", getValue()));
        attrs.add(XmlNodes.attribute("name", getName()));
        attrs.add(XmlNodes.attribute("minOccurs", getMinOccurs()));
        attrs.add(XmlNodes.attribute("maxOccurs", getMaxOccurs()));
        XmlNode xml = XmlNodes.element("seg", attrs, "");

        for(int i = 0; i < getItemCount(); i++)
            xml.addChild(getItem(i).toXml());

        for(int i = 0; i < children.size(); i++)
            xml.addChild(((SegmentChild) children.get(i)).toXml());

        return xml;
    }

}
