package SyveLio;

/**
 * The root of the schema of one transaction set or message: its syntax, version and release,
 * and the top-level segments and loops as child nodes.
 */
public class EdiSchema extends EdiGroup
{
    /**
     * Gets the syntax name, "X12" or "EFACT".
     * @return the syntax name
     */
    public String getSyntaxName()
    {
        return syntaxName;
    }

    /**
     * Sets the syntax name.
     * @param _syntaxName the syntax name
     */
    public void setSyntaxName(String _syntaxName)
    {
        syntaxName = _syntaxName;
    }

    /**
     * Gets the version of the standard, such as "4010".
     * @return the version
     */
    public String getVersion()
    {
        return version;
    }

    /**
     * Sets the version of the standard.
     * @param _version the version
     */
    public void setVersion(String _version)
    {
        version = _version;
    }

    /**
     * Gets the release of the schema document.
     * @return the release
     */
    public String getRelease()
    {
        return release;
    }

    /**
     * Sets the release of the schema document.
     * @param _release the release
     */
    public void setRelease(String _release)
    {
        release = _release;
    }

    private String syntaxName = "";
    private String version = "";
    private String release = "";
}
