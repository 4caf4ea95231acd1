package SyveLio;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The AMQP 1.0 type system: static methods encode values in their wire form, an instance
 * decodes the values of a byte array one after the other.
 */
public class AmqpTypes {

    /** The bytes decoded. */
    private byte[] data;

    /** The index of the next byte to decode. */
    private int position;

    /**
     * A described value: a descriptor (a Long code or a String symbol) and the value it describes.
     */
    public static class Described {
        /** The descriptor. */
        public Object descriptor;
        /** The value described. */
        public Object value;
    }

    /**
     * Creates a decoder.
     * @param _data the bytes
     * @param _offset the index of the first value
     */
    public AmqpTypes(byte[] _data, int _offset) {
        this.data = _data;
        this.position = _offset;
    }

    /**
     * Returns the index of the next byte to decode.
     * @return the position
     */
    public int getPosition() {
        return position;
    }

    /**
     * Tells whether bytes are left to decode.
     * @return true when a value follows
     */
    public boolean hasMore() {
        return position < data.length;
    }

    // Reads an unsigned big-endian number of the given byte count.
    private long readNumber(int _count) {
        if (position + _count > data.length) {
            throw new AmqpException(600, "Truncated AMQP value.");
        }
        long result = 0;
        for (int i = 0; i < _count; i++) {
            result = (result << 8) | (data[position++] & 0xFF);
        }
        return result;
    }

    private byte[] readBytes(int _count) {
        if (_count < 0 || position + _count > data.length) {
            throw new AmqpException(600, "Truncated AMQP value.");
        }
        byte[] result = new byte[_count];
        System.arraycopy(data, position, result, 0, _count);
        position += _count;
        return result;
    }

    /**
     * Decodes the next value: null, Boolean, Integer, Long, Float, Double, Character, String,
     * byte[], java.util.Date, java.util.UUID, Vector (list), Hashtable (map), Object[] (array)
     * or Described.
     * @return the value
     */
    public Object read() {
        int code = (int) readNumber(1);
        if (code == 0x00) {
            Described described = new Described();
            described.descriptor = read();
            described.value = read();
            return described;
        }
        return readValue(code);
    }

    private Object readValue(int _code) {
        switch (_code) {
            case 0x40: return null;
            case 0x41: return Boolean.TRUE;
            case 0x42: return Boolean.FALSE;
            case 0x56: return Boolean.valueOf(readNumber(1) != 0);
            case 0x50: return Integer.valueOf((int) readNumber(1));
            case 0x60: return Integer.valueOf((int) readNumber(2));
            case 0x43: case 0x44: return Long.valueOf(0);
            case 0x52: case 0x53: return Long.valueOf(readNumber(1));
            case 0x70: return Long.valueOf(readNumber(4));
            case 0x80: case 0x81: return Long.valueOf(readNumber(8));
            case 0x51: return Integer.valueOf((byte) readNumber(1));
            case 0x61: return Integer.valueOf((short) readNumber(2));
            case 0x71: return Integer.valueOf((int) readNumber(4));
            case 0x54: return Integer.valueOf((byte) readNumber(1));
            case 0x55: return Long.valueOf((byte) readNumber(1));
            case 0x72: return Float.valueOf(Float.intBitsToFloat((int) readNumber(4)));
            case 0x82: return Double.valueOf(Double.longBitsToDouble(readNumber(8)));
            case 0x73: return Character.valueOf((char) readNumber(4));
            case 0x83: return new java.util.Date(readNumber(8));
            case 0x98: return new java.util.UUID(readNumber(8), readNumber(8));
            case 0x74: return readBytes(4);
            case 0x84: return readBytes(8);
            case 0x94: return readBytes(16);
            case 0xa0: return readBytes((int) readNumber(1));
            case 0xb0: return readBytes((int) readNumber(4));
            case 0xa1: case 0xa3: return new String(readBytes((int) readNumber(1)), StandardCharsets.UTF_8);
            case 0xb1: case 0xb3: return new String(readBytes((int) readNumber(4)), StandardCharsets.UTF_8);
            case 0x45: return new Vector();
            case 0xc0: case 0xd0: case 0xc1: case 0xd1: {
                int width = (_code & 0xF0) == 0xc0 ? 1 : 4;
                readNumber(width);
                int count = (int) readNumber(width);
                if ((_code & 0x0F) == 0) {
                    Vector list = new Vector();
                    for (int i = 0; i < count; i++) {
                        list.add(read());
                    }
                    return list;
                }
                Hashtable map = new Hashtable();
                for (int i = 0; i + 1 < count; i += 2) {
                    Object key = read();
                    Object value = read();
                    if (key != null && value != null) {
                        map.put(key, value);
                    }
                }
                return map;
            }
            case 0xe0: case 0xf0: {
                int width = _code == 0xe0 ? 1 : 4;
                readNumber(width);
                int count = (int) readNumber(width);
                int elementCode = (int) readNumber(1);
                Object descriptor = null;
                if (elementCode == 0x00) {
                    descriptor = read();
                    elementCode = (int) readNumber(1);
                }
                Object[] array = new Object[count];
                for (int i = 0; i < count; i++) {
                    array[i] = readValue(elementCode);
                    if (descriptor != null) {
                        Described described = new Described();
                        described.descriptor = descriptor;
                        described.value = array[i];
                        array[i] = described;
                    }
                }
                return array;
            }
            default:
                throw new AmqpException(600, "Unknown AMQP type code 0x" + Integer.toHexString(_code) + ".");
        }
    }

    // Writes a code followed by an unsigned big-endian number.
    private static byte[] number(int _code, long _value, int _count) {
        byte[] result = new byte[_count + 1];
        result[0] = (byte) _code;
        for (int i = _count; i > 0; i--) {
            result[i] = (byte) _value;
            _value >>= 8;
        }
        return result;
    }

    // Writes a code, a size of one or four bytes and the bytes.
    private static byte[] variable(int _smallCode, int _largeCode, byte[] _bytes) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        boolean small = _bytes.length <= 255;
        out.writeBytes(number(small ? _smallCode : _largeCode, _bytes.length, small ? 1 : 4));
        out.writeBytes(_bytes);
        return out.toByteArray();
    }

    /**
     * Encodes null.
     * @return the bytes
     */
    public static byte[] nul() {
        return new byte[] { 0x40 };
    }

    /**
     * Encodes a boolean.
     * @param _value the value
     * @return the bytes
     */
    public static byte[] bool(boolean _value) {
        return new byte[] { (byte) (_value ? 0x41 : 0x42) };
    }

    /**
     * Encodes a ubyte.
     * @param _value the value
     * @return the bytes
     */
    public static byte[] ubyte(int _value) {
        return number(0x50, _value, 1);
    }

    /**
     * Encodes a ushort.
     * @param _value the value
     * @return the bytes
     */
    public static byte[] ushort(int _value) {
        return number(0x60, _value, 2);
    }

    /**
     * Encodes a uint in its shortest form.
     * @param _value the value
     * @return the bytes
     */
    public static byte[] uint(long _value) {
        if (_value == 0) {
            return new byte[] { 0x43 };
        }
        return (_value <= 255) ? number(0x52, _value, 1) : number(0x70, _value, 4);
    }

    /**
     * Encodes a ulong in its shortest form.
     * @param _value the value
     * @return the bytes
     */
    public static byte[] ulong(long _value) {
        if (_value == 0) {
            return new byte[] { 0x44 };
        }
        return (_value >= 0 && _value <= 255) ? number(0x53, _value, 1) : number(0x80, _value, 8);
    }

    /**
     * Encodes a UTF-8 string, or null.
     * @param _value the value
     * @return the bytes
     */
    public static byte[] str(String _value) {
        return _value == null ? nul() : variable(0xa1, 0xb1, StringUtils.getBytes(_value));
    }

    /**
     * Encodes a symbol, or null.
     * @param _value the value
     * @return the bytes
     */
    public static byte[] sym(String _value) {
        return _value == null ? nul() : variable(0xa3, 0xb3, _value.getBytes(StandardCharsets.US_ASCII));
    }

    /**
     * Encodes a binary, or null.
     * @param _value the value
     * @return the bytes
     */
    public static byte[] bin(byte[] _value) {
        return _value == null ? nul() : variable(0xa0, 0xb0, _value);
    }

    // Encodes a list or map of already encoded elements.
    private static byte[] compound(int _smallCode, int _largeCode, Vector _elements) {
        ByteArrayOutputStream items = new ByteArrayOutputStream();
        for (int i = 0; i < _elements.size(); i++) {
            byte[] element = (byte[]) _elements.get(i);
            items.writeBytes(element == null ? nul() : element);
        }
        byte[] body = items.toByteArray();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (body.length + 1 <= 255 && _elements.size() <= 255) {
            out.writeBytes(number(_smallCode, body.length + 1, 1));
            out.write(_elements.size());
        } else {
            out.writeBytes(number(_largeCode, body.length + 4, 4));
            out.writeBytes(StringUtils.toBytes(_elements.size(), 4));
        }
        out.writeBytes(body);
        return out.toByteArray();
    }

    /**
     * Encodes a list of already encoded fields (null elements are AMQP nulls). Trailing nulls
     * are left off, as the specification allows for composite types.
     * @param _fields the encoded fields
     * @return the bytes
     */
    public static byte[] list(Vector _fields) {
        Vector fields = new Vector(_fields);
        while (fields.size() > 0 && fields.lastElement() == null) {
            fields.remove(fields.size() - 1);
        }
        if (fields.size() == 0) {
            return new byte[] { 0x45 };
        }
        return compound(0xc0, 0xd0, fields);
    }

    /**
     * Encodes a map of already encoded keys and values, given one after the other.
     * @param _keysAndValues the encoded keys and values
     * @return the bytes
     */
    public static byte[] map(Vector _keysAndValues) {
        return compound(0xc1, 0xd1, _keysAndValues);
    }

    /**
     * Encodes a value described by a numeric code.
     * @param _code the descriptor code
     * @param _value the encoded value
     * @return the bytes
     */
    public static byte[] described(long _code, byte[] _value) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x00);
        out.writeBytes(ulong(_code));
        out.writeBytes(_value);
        return out.toByteArray();
    }

    /**
     * Encodes a Java value in the AMQP type that matches it: null, Boolean, Byte, Short,
     * Integer, Long, Float, Double, Character, String, byte[], java.util.Date, java.util.UUID,
     * Vector (list) or Hashtable (map).
     * @param _value the value
     * @return the bytes
     */
    public static byte[] value(Object _value) {
        if (_value == null) {
            return nul();
        } else if (_value instanceof Boolean) {
            return bool(((Boolean) _value).booleanValue());
        } else if (_value instanceof String) {
            return str((String) _value);
        } else if (_value instanceof byte[]) {
            return bin((byte[]) _value);
        } else if (_value instanceof Byte) {
            return number(0x51, ((Byte) _value).longValue(), 1);
        } else if (_value instanceof Short) {
            return number(0x61, ((Short) _value).longValue(), 2);
        } else if (_value instanceof Integer) {
            return number(0x71, ((Integer) _value).longValue(), 4);
        } else if (_value instanceof Long) {
            return number(0x81, ((Long) _value).longValue(), 8);
        } else if (_value instanceof Float) {
            return number(0x72, Float.floatToIntBits(((Float) _value).floatValue()), 4);
        } else if (_value instanceof Double) {
            return number(0x82, Double.doubleToLongBits(((Double) _value).doubleValue()), 8);
        } else if (_value instanceof Character) {
            return number(0x73, ((Character) _value).charValue(), 4);
        } else if (_value instanceof java.util.Date) {
            return number(0x83, ((java.util.Date) _value).getTime(), 8);
        } else if (_value instanceof java.util.UUID) {
            java.util.UUID uuid = (java.util.UUID) _value;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(0x98);
            out.writeBytes(StringUtils.toBytes(uuid.getMostSignificantBits(), 8));
            out.writeBytes(StringUtils.toBytes(uuid.getLeastSignificantBits(), 8));
            return out.toByteArray();
        } else if (_value instanceof Vector) {
            Vector items = new Vector();
            for (int i = 0; i < ((Vector) _value).size(); i++) {
                items.add(value(((Vector) _value).get(i)));
            }
            return items.size() == 0 ? new byte[] { 0x45 } : compound(0xc0, 0xd0, items);
        } else if (_value instanceof Hashtable) {
            Vector items = new Vector();
            Enumeration keys = ((Hashtable) _value).keys();
            while (keys.hasMoreElements()) {
                Object key = keys.nextElement();
                items.add(value(key));
                items.add(value(((Hashtable) _value).get(key)));
            }
            return map(items);
        }
        throw new AmqpException(202, "Values of type " + _value.getClass().getName() + " cannot be encoded.");
    }
}
