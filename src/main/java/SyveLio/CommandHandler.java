package SyveLio;

/**
 * Base of the MySQL protocol command handlers. A handler serves the commands of the session that
 * runs on its comm node; each command it supports is an overridable method.
 */
public abstract class CommandHandler {

    /** The server context. */
    protected ServerContext context;

    /** The comm node the handler runs on. */
    protected CommNode node;

    /** The session of the comm node. */
    protected ServerSession session;

    /** The server log. */
    protected ServerLogger logger;

    /**
     * Constructor.
     * @param _context the server context.
     * @param _node the comm node we're running on.
     */
    public CommandHandler(ServerContext _context, CommNode _node) {
        this.context = _context;
        this.node = _node;
        this.session = _node.getSession();
        this.logger = _context.getLogger();
    }

    /**
     * Handles a COM_FIELD_LIST command. This handler does not support it.
     * @param _packet the command packet
     * @return the response
     * @throws Exception always, naming the command
     */
    public CommandResponse handleFieldList(CommandPacket _packet) throws Exception {
        throw new QueryException(Utils.className(this), "The command " +
                CommandPacket.nameOf(_packet.getCommandCode()) + " is not supported.");
    }
}
