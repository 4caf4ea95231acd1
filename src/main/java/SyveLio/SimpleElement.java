package SyveLio;

import java.util.Vector;

/**
 * A simple data element of a schema: data type, lengths and the code values it allows.
 */
public class SimpleElement extends EdiElement
{
    /**
     * Returns 1, the kind of simple elements.
     * @return 1
     */
    public int getKind()
    {
        return 1;
    }

    /**
     * Gets the data type, such as "string" or "decimal".
     * @return the data type
     */
    public String getDataType()
    {
        return dataType;
    }

    /**
     * Sets the data type.
     * @param _dataType the data type
     */
    public void setDataType(String _dataType)
    {
        dataType = _dataType;
    }

    /**
     * Gets the minimum length.
     * @return the minimum length
     */
    public int getMinLength()
    {
        return minLength;
    }

    /**
     * Sets the minimum length.
     * @param _minLength the minimum length
     */
    public void setMinLength(int _minLength)
    {
        minLength = _minLength;
    }

    /**
     * Gets the maximum length.
     * @return the maximum length
     */
    public int getMaxLength()
    {
        return maxLength;
    }

    /**
     * Sets the maximum length.
     * @param _maxLength the maximum length
     */
    public void setMaxLength(int _maxLength)
    {
        maxLength = _maxLength;
    }

    /**
     * Gets the allowed code values; empty when any value is allowed.
     * @return the codes
     */
    public Vector getCodes()
    {
        return codes;
    }

    /**
     * Sets the allowed code values.
     * @param _codes the codes
     */
    public void setCodes(Vector _codes)
    {
        codes = _codes;
    }

    private String dataType = "string";
    private int minLength = 0;
    private int maxLength = 0;
    private Vector codes = new Vector();
}
