package SyveLio;

/**
 * Settings of one archive entry; -1 (or an empty password) means the archive default.
 */
class ArchiveEntryInfo {

    private String file;
    private int width;
    private int precision;
    private String password;

    /**
     * Creates an entry.
     * @param _file the path of the file with the entry's content, or null
     * @param _width the width, -1 for the default
     * @param _precision the precision, -1 for the default
     * @param _password the password, null for the default
     */
    ArchiveEntryInfo(String _file, int _width, int _precision, String _password) {
        this.file = _file;
        this.width = _width;
        this.precision = _precision;
        this.password = _password;
    }

    String getFile() {
        return file;
    }

    int getWidth() {
        return width;
    }

    int getPrecision() {
        return precision;
    }

    String getPassword() {
        return password;
    }
}
