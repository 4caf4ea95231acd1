/*
 * Answers a field-list request by checking the session user's permission on the current database
 * and then running a query that returns the field metadata of the named table. The database comes
 * from the session state, a command description supplies the permission to check, and the handler
 * either returns an error response or wraps the query's result table in a field-list response.
 */
package SyveLio;

/**
 * The field list command returns the field metadata for a table
 * (MySQL client-server protocol: COM_FIELD_LIST).
 *
 */
final class FieldListCommand extends CommandHandler {
    /**
     * Constructor.
     * @param _context the server context.
     * @param _node the comm node we're running on.
     */
    public FieldListCommand(ServerContext _context, CommNode _node) {
        super(_context, _node);
    }

    @Override
    public CommandResponse handleFieldList(CommandPacket _packet) throws Exception {
        logger.log(2, this.session.getId(), CommandPacket.nameOf(_packet.getCommandCode()) +
                " " + _packet.getArgument());
        // With no database selected, the request falls back to INFORMATION_SCHEMA, and both the
        // permission check and the table lookup below use that name.
        String databaseName = this.session.getState().database != null ? 
                this.session.getState().database.getName() : "INFORMATION_SCHEMA";
        String tableName = _packet.getArgument();
        
        CommandInfo command = new CommandInfo("COM_FIELD_LIST " + _packet.getArgument(), CommandType.COM_FIELD_LIST);
        // The permission is checked for the resolved database and the user's name, so a denied
        // request returns before any metadata is read.
        if (!PermissionChecker.forDatabase(this.session.getServer().security,
                this.session.getServer().security.getDatabase(databaseName))
                .isAllowed(this.session.getState().user.getName(), command.getPermission())) {
            Object[] args = {this.session.getState().user.getName(), this.session.getState().user.getHost(), ServerMessages.format(
                    "The user {0} does not have the permission for {1}",
                    new Object[] {this.session.getState().user.getName(), command.getName()})};
            String message = ServerMessages.format("Access denied for user '{0}'@'{1}'. {2}", 
                            args);
            // The denial is logged at level 0, while the request itself was logged at level 2
            // above.
            logger.log(0, this.session.getId(), message);
            return new ErrorResponse(this.session, ErrorCodes.ACCESS_DENIED.withMessage(message));
        }
        
        FieldListQuery query = new FieldListQuery(this.session);
        query.setDatabase(databaseName);
        query.setTable(tableName);
        // The query searches all tables in the resolved database's metadata for the name given as
        // the packet argument.
        query.setTables(this.session.getMetadata().getDatabase(databaseName).getTables());
        return new FieldListResponse(this.session, (ResultTable) query.execute());
    }

}
