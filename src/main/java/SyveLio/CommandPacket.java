package SyveLio;

import java.nio.charset.StandardCharsets;

/**
 * A command packet of the MySQL client-server protocol: the command byte, then its argument, text
 * ending at a zero byte or at the end of the payload.
 */
public class CommandPacket {

    /** The command names by command code. */
    private static final String[] NAMES = {"COM_SLEEP", "COM_QUIT", "COM_INIT_DB", "COM_QUERY",
        "COM_FIELD_LIST", "COM_CREATE_DB", "COM_DROP_DB", "COM_REFRESH", "COM_SHUTDOWN",
        "COM_STATISTICS", "COM_PROCESS_INFO", "COM_CONNECT", "COM_PROCESS_KILL", "COM_DEBUG",
        "COM_PING", "COM_TIME", "COM_DELAYED_INSERT", "COM_CHANGE_USER", "COM_BINLOG_DUMP",
        "COM_TABLE_DUMP", "COM_CONNECT_OUT", "COM_REGISTER_SLAVE", "COM_STMT_PREPARE",
        "COM_STMT_EXECUTE", "COM_STMT_SEND_LONG_DATA", "COM_STMT_CLOSE", "COM_STMT_RESET",
        "COM_SET_OPTION", "COM_STMT_FETCH", "COM_DAEMON", "COM_BINLOG_DUMP_GTID", "COM_RESET_CONNECTION"};

    private int commandCode;

    private String argument;

    /**
     * Reads a command packet.
     * @param _payload the packet payload, without the packet header
     */
    public CommandPacket(byte[] _payload) {
        this.commandCode = _payload[0] & 0xff;
        int end = 1;
        while(end < _payload.length && _payload[end] != 0) {
            end++;
        }
        this.argument = new String(_payload, 1, end - 1, StandardCharsets.UTF_8);
    }

    /**
     * Returns the command code.
     * @return the code, such as 4 for COM_FIELD_LIST
     */
    public int getCommandCode() {
        return commandCode;
    }

    /**
     * Returns the argument of the command.
     * @return the text after the command byte, up to the first zero byte
     */
    public String getArgument() {
        return argument;
    }

    /**
     * Returns the name of a command code.
     * @param _code the command code
     * @return the name, such as "COM_FIELD_LIST"
     */
    public static String nameOf(int _code) {
        return _code >= 0 && _code < NAMES.length ? NAMES[_code] : "COM_UNKNOWN(" + _code + ")";
    }
}
