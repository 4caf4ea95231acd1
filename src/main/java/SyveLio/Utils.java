package SyveLio;

/**
 * Static helpers shared by the components.
 */
public final class Utils {

    /** The time that the last rollFile put in a name. */
    private static long lastRollTime;

    private Utils() {
    }

    /**
     * Compares two strings ignoring case; two nulls are equal.
     * @param _a the first string
     * @param _b the second string
     * @return true when equal
     */
    public static boolean equalsIgnoreCase(String _a, String _b) {
        return _a == null ? _b == null : _a.equalsIgnoreCase(_b);
    }

    /**
     * Returns the simple class name of an object.
     * @param _obj the object
     * @return its class name without the package
     */
    public static String className(Object _obj) {
        return _obj == null ? "null" : _obj.getClass().getSimpleName();
    }

    /**
     * Returns the message of an error, or its class name when it has none.
     * @param _error the error
     * @return the message
     */
    public static String getMessage(Throwable _error) {
        return AmqpException.messageOf(_error);
    }

    /**
     * Parses a whole number.
     * @param _value the text
     * @param _default the value when the text is not a number
     * @return the number
     */
    public static int toInt(String _value, int _default) {
        try {
            return Integer.parseInt(_value.trim());
        } catch(Exception e) {
            return _default;
        }
    }

    /**
     * Reads a boolean from text: "true", "yes", "on" or a non-zero number are true; "false", "no",
     * "off" and zero are false.
     * @param _value the text
     * @param _default the value for null or other text
     * @return the boolean
     */
    public static boolean toBoolean(String _value, boolean _default) {
        if(_value == null) {
            return _default;
        }
        String v = _value.trim().toLowerCase();
        if(v.equals("true") || v.equals("yes") || v.equals("on")) {
            return true;
        }
        if(v.equals("false") || v.equals("no") || v.equals("off")) {
            return false;
        }
        try {
            return Double.parseDouble(v) != 0;
        } catch(NumberFormatException e) {
            return _default;
        }
    }

    /**
     * Finds an error of the given type in a cause chain, the error itself included.
     * @param _error the error
     * @param _type the type looked for
     * @return the first error of that type, or null
     */
    public static Throwable findCause(Throwable _error, Class<?> _type) {
        for(Throwable t = _error; t != null; t = t.getCause()) {
            if(_type.isInstance(t)) {
                return t;
            }
            if(t.getCause() == t) {
                break;
            }
        }
        return null;
    }

    /**
     * Returns the UTF-8 bytes of a string.
     * @param _text the string
     * @return the bytes
     */
    public static byte[] toBytes(String _text) {
        return _text.getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    /**
     * Returns a system property.
     * @param _name the property name
     * @param _default the value when it is not set
     * @return the value
     */
    public static String getSystemProperty(String _name, String _default) {
        return System.getProperty(_name, _default);
    }

    /**
     * Returns the directory part of a path.
     * @param _path the path
     * @return the parent directory, "." when the path has none
     */
    public static String getParentDirectory(String _path) {
        String parent = new java.io.File(_path).getAbsoluteFile().getParent();
        return parent == null ? "." : parent;
    }

    /**
     * Returns the file name part of a path.
     * @param _path the path
     * @return the name
     */
    public static String getFileName(String _path) {
        return new java.io.File(_path).getName();
    }

    /**
     * Lists the files of a directory whose names match a pattern in which "*" stands for any text.
     * @param _dir the directory
     * @param _pattern the name pattern
     * @return the matching files, in name order
     * @throws java.io.IOException if the directory cannot be listed
     */
    public static java.io.File[] listFiles(String _dir, String _pattern) throws java.io.IOException {
        StringBuilder regex = new StringBuilder();
        for(String part : _pattern.split("\\*", -1)) {
            if(regex.length() > 0 || _pattern.startsWith("*")) {
                regex.append(".*");
            }
            regex.append(java.util.regex.Pattern.quote(part));
        }
        final java.util.regex.Pattern match = java.util.regex.Pattern.compile(regex.toString());
        java.io.File[] files = new java.io.File(_dir).listFiles(f -> f.isFile() && match.matcher(f.getName()).matches());
        if(files == null) {
            throw new java.io.IOException("Cannot list the directory " + _dir);
        }
        java.util.Arrays.sort(files);
        return files;
    }

    /**
     * Renames a file aside: a time stamp goes in front of the first dot of its name, so that
     * "app.log" becomes "app-20240131-235959-123.log" and still matches the name pattern "app*.log".
     * Each roll takes a later millisecond than the one before, so names sort in the order of the rolls.
     * @param _path the file to roll
     * @return the new path, or null when there was no file
     * @throws java.io.IOException if the file cannot be renamed
     */
    public static synchronized String rollFile(String _path) throws java.io.IOException {
        java.io.File file = new java.io.File(_path);
        if(!file.exists()) {
            return null;
        }
        String name = file.getName();
        int dot = name.indexOf('.');
        String base = dot < 0 ? name : name.substring(0, dot);
        String ext = dot < 0 ? "" : name.substring(dot);
        lastRollTime = Math.max(System.currentTimeMillis(), lastRollTime + 1);
        String stamp = new java.text.SimpleDateFormat("-yyyyMMdd-HHmmss-SSS").format(new java.util.Date(lastRollTime));
        java.io.File target = new java.io.File(file.getAbsoluteFile().getParentFile(), base + stamp + ext);
        for(int i = 1; target.exists(); i++) {
            target = new java.io.File(file.getAbsoluteFile().getParentFile(), base + stamp + "-" + i + ext);
        }
        java.nio.file.Files.move(file.toPath(), target.toPath());
        return target.getPath();
    }

    /**
     * Deletes a file if it exists.
     * @param _path the file
     * @return true if it was deleted
     */
    public static boolean deleteFile(String _path) {
        return new java.io.File(_path).delete();
    }
}
