/*
 * Holds a process-wide registry of script XML documents that describe tables and procedures. The
 * registry is keyed first by an uppercased connection name, then by an uppercased file name ending
 * in .RSD or .RSB. The static initializer fills one connection's table with every document before
 * any instance exists. Callers get an instance through forConnection or getDefaultStore; it points
 * at that connection's shared table, or at a fresh empty one when the name is unknown. getSchema,
 * hasSchema and getSchemaNames then read that table, matching names case-insensitively by
 * uppercasing before each lookup.
 */
package SyveLio;

/**
 * Instances come only from the static factories, since the constructor is private; each one wraps
 * a single connection's table of file names to documents.
 */
public class SchemaStore {
  // Map of connection name to its schemas
  private static java.util.Hashtable<String, java.util.Hashtable<String, String>> schemasByConnection = new java.util.Hashtable<String, java.util.Hashtable<String, String>>();
  static {
    // Inner table for the default connection: keys are uppercased file names and values are the
    // full XML text of each document.
    java.util.Hashtable<String, String> defaultStore;
    defaultStore = new java.util.Hashtable<String, String>();
    // The table is registered before it is filled; because the map stores the table object itself,
    // every put below is visible through schemasByConnection. The key is uppercased, and
    // forConnection uppercases its argument too, so a caller reaches this entry whatever letter
    // case it uses.
    schemasByConnection.put("ServiceNow".toUpperCase(), defaultStore);
    
    // Holds each document's text in turn; it is set back to null between entries and then
    // overwritten by the next one.
    String schema = null;		
  // Tables

  StringBuilder sb = new StringBuilder();
    	// The first document is built from fragments in a builder; the outer script element opened
    	// here is closed by the last append, with a nested GET script in between.
    	sb.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">  ");
    	// The info element carries the table title and holds one attr element per column, each
    	// giving a column name, an xs:type and, for most, an other:internalName.
    	sb.append("<rsb:info title=\"Items\" description=\"Lists all catalog items.\" >    ");
    	sb.append("<!-- Column definitions -->    ");
    	// ID is the only column marked key="true" and the only one flagged other:isResourceId.
    	sb.append("<attr name=\"ID\"                              xs:type=\"string\"      key=\"true\"    other:internalName=\"sys_id\"                       other:isResourceId=\"true\"          desc=\"Unique identifier of the item.\"/>    ");
    	sb.append("<attr name=\"Name\"                            xs:type=\"string\"                    other:internalName=\"name\"                                                            desc=\"Name of the item.\"/>    ");
    	sb.append("<attr name=\"ShortDescription\"                xs:type=\"string\"                    other:internalName=\"short_description\"                                               desc=\"Brief description of the item.\"/>    ");
    	// Price and the other decimal money columns add other:internaldatatype="currency"; their
    	// currency codes are held in separate string columns such as PriceCurrency.
    	sb.append("<attr name=\"Price\"                           xs:type=\"decimal\"                   other:internalName=\"price\"                        other:internaldatatype=\"currency\"  desc=\"Price of item expressed in the currency defined by PriceCurrency\"/>    ");
    	sb.append("<attr name=\"PriceCurrency\"                   xs:type=\"string\"                    other:internalName=\"price_currency\"                                                  desc=\"Country currency code for which the item price is expressed.\"/>    ");
    	sb.append("<attr name=\"Type\"                            xs:type=\"string\"                    other:internalName=\"type\"                                                            desc=\"Type of the item.\"/>    ");
    	sb.append("<attr name=\"Description\"                     xs:type=\"string\"                    other:internalName=\"description\"                                                     desc=\"Detailed description of the item.\"/>    ");
    	sb.append("<attr name=\"Icon\"                            xs:type=\"string\"                    other:internalName=\"icon\"                                                            desc=\"Source of the small icon displayed beside the item name.\"/>    ");
    	// This element is split across two appends; since appends are contiguous, the joined text
    	// reads <attr name="URL" followed directly by the padding and type from the next fragment.
    	sb.append("<attr name=\"URL\"     ");
  sb.append("                        xs:type=\"string\"                    other:internalName=\"url\"                                                             desc=\"The URL of this item.\"/>    ");
  sb.append("<attr name=\"Picture\"                         xs:type=\"string\"                    other:internalName=\"picture\"                                                         desc=\"Path to the image to display for the item.\"/>    ");
  sb.append("<attr name=\"KBArticle\"                       xs:type=\"string\"                    other:internalName=\"kb_article\"                                                      desc=\"Knowledge based article associated with the item.\"/>    ");
  sb.append("<attr name=\"MandatoryAttachment\"             xs:type=\"boolean\"                   other:internalName=\"mandatory_attachment\"                                            desc=\"The number of the comment local to the bug. The Description is 0, comments start with 1.\"/>    ");
  sb.append("<attr name=\"RequestMethod\"                   xs:type=\"string\"                    other:internalName=\"request_method\"                                                  desc=\"The login name of the comment's author.\"/>    ");
  sb.append("<attr name=\"VisibleStandalone\"               xs:type=\"boolean\"                   other:internalName=\"visible_standalone\"                                              desc=\"A flag indicating whether this item is visible as standalone or not.\"/>    ");
  sb.append("<attr name=\"LocalCurrency\"                   xs:type=\"string\"                    other:internalName=\"local_currency\"                                                  desc=\"Country currency code for the local currency.\"/>    ");
  sb.append("<attr name=\"SystemClassName\"                 xs:type=\"string\"                    other:internalName=\"sys_class_name\"                                                  desc=\"Table to which the record belongs, such as sc_cat_item_producer.\"/>    ");
  // The internalName value is left open here and its closing quote starts the next fragment, so
  // the joined text reads other:internalName="order" as one attribute.
  sb.append("<attr name=\"Order\"                           xs:type=\"int\"                       other:internalName=\"order");
  sb.append("\"                                                           desc=\"Pre-defined order to which the item belongs.\"/>    ");
  sb.append("<attr name=\"RecurringPrice\"                  xs:type=\"decimal\"                   other:internalName=\"recurring_price\"             other:internaldatatype=\"currency\"   desc=\"Amount of the recurring fee associated with the item.\"/>    ");
  sb.append("<attr name=\"RecurringPriceCurrency\"          xs:type=\"string\"                    other:internalName=\"recurring_price_currency\"                                        desc=\"Country currency code for which the recurring fees are expressed.\"/>    ");
  sb.append("<attr name=\"LocalizedPrice\"                  xs:type=\"decimal\"                   other:internalName=\"localized_price\"             other:internaldatatype=\"currency\"   desc=\"Price of the item expressed in the currency defined by LocalCurrency.\"/>    ");
  sb.append("<attr name=\"LocalizedRecurringPrice\"         xs:type=\"decimal\"                   other:internalName=\"localized_recurring_price\"   other:internaldatatype=\"currency\"   desc=\"Price of the recurring fee expressed in the currency defined by local_currency.\"/>    ");
  // Category and Catalogs have no internalName; instead they carry an other:aggregate path,
  // /json/result/category and /json/result/catalogs.
  sb.append("<attr name=\"Category\"                        xs:type=\"string\"                    other:aggregate=\"/json/result/category\"                                              desc=\"Array of categories that contain this item.\"/>    ");
  sb.append("<attr name=\"Catalogs\"                        xs:type=\"string\"                    other:aggregate=\"/json/result/catalogs\"                                              desc=\"Array of the catalogs that contain this item.\"/>  ");
  sb.append("</rsb:info>  ");
  sb.append("<!-- Operation definitions -->  ");
  // This document defines only a GET script, with no POST, MERGE or DELETE script; it calls the
  // select operation and pushes each item of its output under the name toout.
  sb.append("<rsb:script method=\"GET\">    ");
  sb.append("<rsb:call op=\"servicenowadoSelect\" out=\"toout\">      ");
  sb.append("<rsb:push item=\"toout\"/>    ");
  sb.append("</rsb:call>  ");
  // This tag closes the nested GET script, and the next append closes the outer script opened
  // first; two closing tags are needed because two script elements are open.
  sb.append("</rsb:script>");
  sb.append("</rsb:script>");
  // The builder's text is copied into an immutable string here, so emptying the builder afterwards
  // leaves the stored document intact.
  schema = sb.toString();
  // Stored under ITEMS.RSD, where the .RSD suffix is used for table documents; setLength(0) then
  // empties the builder's contents.
  defaultStore.put("ITEMS.RSD", schema);        sb.setLength(0);
    
  schema = null;		
  // Tables

    	schema ="<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">  <rsb:info title=\"Sys_Connect\" description=\"This is a system table that allows you to test a connection.\">  </rsb:info>    <rsb:call op=\"servicenowadoTestConnection\">    <rsb:push />  </rsb:call></rsb:script>";
  // SYS_CONNECT.RSD declares no columns or inputs; it only calls the test-connection operation and
  // pushes its result.
  defaultStore.put("SYS_CONNECT.RSD", schema);        
  schema = null;		
  // Tables

    	schema ="<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">  <rsb:info title=\"Sys_Data\" description=\"This is a system table that provides data from the specified Service-Now List. Normally you do not use this table directly. It is used when you access data from custom lists.\">    <input name=\"*\"                desc=\"Input varies depending on the table.\" />    <input name=\"Table\"            desc=\"The name of the table.\" required=\"true\" />    <input name=\"SQL\"              desc=\"Specifies the SQL query to execute against the Service-Now servers. If this pseudo column is set from the WHERE clause it will take precedence over the original query.\" />    <input name=\"ExternalIdColumn\" desc=\"Specifies the external Id column to use if performing an Insert. If this value is specified, an upsert will be used when the insert command is called.\" />  </rsb:info>    <rsb:script method=\"GET\">    <rsb:push op=\"servicenowadoSelect\" input=\"_input\"/>  </rsb:script>  <rsb:script method=\"POST\">    <rsb:push op=\"servicenowadoInsert\" input=\"_input\"/>  </rsb:script>  <rsb:script method=\"MERGE\">    <rsb:push op=\"servicenowadoUpdate\" input=\"_input\"/>  </rsb:script>    <rsb:script method=\"GETDELETED\">    <rsb:push op=\"servicenowadoGetDeleted\" input=\"_input\"/>  </rsb:script>  <rsb:script method=\"DELETE\">    <rsb:push op=\"servicenowadoDelete\" input=\"_input\"/>  </rsb:script>  </rsb:script>";
  // SYS_DATA.RSD takes a required Table input plus a wildcard input, and defines five method
  // scripts (GET, POST, MERGE, GETDELETED and DELETE), each pushing its own operation with _input;
  // the GET, POST, MERGE and DELETE operations are the same ones CREATESCHEMA.RSB assigns below.
  defaultStore.put("SYS_DATA.RSD", schema);        
  schema = null;		
  // Tables

    	schema ="<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">  <rsb:info title=\"Sys_Indexes\" description=\"This is a system table that lists the indexes of the table.\">    <attr name=\"IndexName\"                    desc=\"The name of the index.\" />    <attr name=\"ColumnName\"                   desc=\"The name of the column.\" />    <attr name=\"CatalogName\"                  desc=\"The name of the catalog.\" />    <attr name=\"SchemaName\"                   desc=\"The name of the schema.\" />    <attr name=\"TableName\"                    desc=\"The name of the table.\" />    <attr name=\"IsUnique\"   xs:type=\"boolean\" desc=\"Indicates whether the index value is unique.\"/>    <attr name=\"IsPrimary\"  xs:type=\"boolean\" desc=\"Indicates whether the column is primary key.\"  />    <attr name=\"Type\"                         desc=\"The type of the column.\" />    <attr name=\"SortOrder\"                    desc=\"The order used in the collation of the index.\" />        <input name=\"TableName\" desc=\"The name of the table to list indexes for.\" />  </rsb:info>  <rsb:push op=\"coreListIndexes\" /></rsb:script>";
  // SYS_INDEXES.RSD lists nine columns per index entry, takes a TableName input and pushes
  // coreListIndexes directly, without a call wrapper.
  defaultStore.put("SYS_INDEXES.RSD", schema);        
  schema = null;		
  // Tables

    	schema ="<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">  <rsb:info title=\"Sys_TableColumns\" description=\"This is a system table that lists the metadata of the table columns.\">    <attr name=\"ColumnName\"     desc=\"The name of the column.\" />    <attr name=\"IsKey\"          desc=\"Whether or not the column is a key.\"     xs:type=\"boolean\" />    <attr name=\"SystemDataType\" desc=\"The data type of the column.\" />    <attr name=\"IsReadOnly\"     desc=\"Whether or not the column is read-only.\" xs:type=\"boolean\" />    <attr name=\"IsNullable\"     desc=\"Whether or not the column is nullable.\"  xs:type=\"boolean\" />    <attr name=\"IsDBGenerated\"  desc=\"Whether or not the column will have a default value in Service-Now.\" xs:type=\"string\" />    <attr name=\"Description\"    desc=\"The description of the column.\" />    <input name=\"TableName\"     desc=\"The name of the table to describe.\" />  </rsb:info>    <rsb:call op=\"servicenowadoListColumns\">    <rsb:push/>   </rsb:call></rsb:script>";
  // SYS_TABLECOLUMNS.RSD describes one row per column with seven attrs and a TableName input, and
  // its rows come from the list-columns operation.
  defaultStore.put("SYS_TABLECOLUMNS.RSD", schema);        
  schema = null;		
  // Tables

    	schema ="<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">  <rsb:info title=\"Sys_Tables\" description=\"This is a system table that provides a list of tables.\">\t<attr name=\"Id\"          desc=\"The Id of the column.\" />    <attr name=\"SchemaName\"  desc=\"The name of the Schema.\" />    <attr name=\"CatalogName\" desc=\"The name of the Catalogue.\" />    <attr name=\"TableType#\"        desc=\"Type of columns\" />    <attr name=\"TableName\"   desc=\"The name of the table.\" />  </rsb:info>    <rsb:call op=\"servicenowadoListTables\" >    <rsb:push />  </rsb:call></rsb:script>";
  // SYS_TABLES.RSD has five columns and no inputs; its rows come from the list-tables operation.
  defaultStore.put("SYS_TABLES.RSD", schema);        
  schema = null;		
  // Procedures

  schema = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">  <rsb:info title=\"AddToCart\"  description=\"Adds the specified item to the cart of the current user.\">    <input name=\"ID\"            description=\"Unique ID of the item to add to the current cart.\" required=\"true\" />    <input name=\"Quantity\"      description=\"Number of the item to add to the cart. Cannot be a negative number.\" required=\"true\" />    <output name=\"Success\"      description=\"Whether or not the stored procedure was successful.\"/>  </rsb:info>  <rsb:set attr=\"operationName\"     value=\"AddToCart\" />  <rsb:set attr=\"constraintType\"    value=\"insert\"/>  <rsb:call op=\"servicenowadoExecuteOperation\" out=\"out\">    <rsb:push item=\"out\"/>  </rsb:call></rsb:script>";  
  // Procedures are stored with an .RSB suffix. Each of the six in this section sets operationName
  // to its own title and then calls the same execute operation, so they differ in the
  // operationName value passed. AddToCart also requires ID and Quantity and sets constraintType to
  // insert.
  defaultStore.put("ADDTOCART.RSB", schema);
  
  schema = null;		
  // Procedures

  schema = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">  <rsb:info title=\"CreateSchema\"                   desc=\"Creates a schema file for the specified table or view. It you specify 'Location' connection property, the schema file will be created in the directory it addresses.\">    <input name=\"TableName\"      required=\"True\"   desc=\"The name of the table or view.\" />    <input name=\"FileName\"       required=\"True\"   desc=\"The full name of the schema to generate. Ex: 'CartItems.rsd'.\" />\t    <output name=\"Result\"                          desc=\"Returns Success or Failure.\"/>  </rsb:info>    <rsb:set   attr=\"operationName\"     value=\"CreateSchema\" />  <rsb:set   attr=\"_input.getop\"      value=\"servicenowadoSelect\"/>  <rsb:set   attr=\"_input.mergeop\"    value=\"servicenowadoUpdate\"/>  <rsb:set   attr=\"_input.postop\"     value=\"servicenowadoInsert\"/>  <rsb:set   attr=\"_input.deleteop\"   value=\"servicenowadoDelete\"/>      <rsb:call op=\"servicenowadoExecuteOperation\">    <rsb:push/>  </rsb:call></rsb:script>";  
  // CREATESCHEMA.RSB requires TableName and FileName. Before the shared call, it sets
  // _input.getop, mergeop, postop and deleteop to the select, update, insert and delete operation
  // names, matching the GET, MERGE, POST and DELETE scripts of SYS_DATA.RSD.
  defaultStore.put("CREATESCHEMA.RSB", schema);
  
  schema = null;		
  // Procedures

  schema = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">    <rsb:info title=\"GetOAuthAccessToken\" description=\"Gets the OAuth access token from ServiceNow. \">    <input name=\"CallbackUrl\"        description=\"The URL the user will be redirected to after authorizing your application.\" />    <input name=\"State\"              description=\"An arbitrary string of your choosing that is returned to your app; a successful roundtrip of this string helps ensure that your app initiated the request.\" default=\"state\" />    <input name=\"Authmode\"           description=\"The type of authentication mode to use. Select App for getting authentication tokens via a desktop app. Select Web for getting authentication tokens via a Web app.\" values=\"APP,WEB\" default=\"APP\"/>\t    <input name=\"Verifier\"           description=\"The verifier token returned by ServiceNow after using the URL obtained with GetOAuthAuthorizationUrl.\"/>    <output name=\"OAuthAccessToken\"               desc=\"The OAuth token.\"/>    <output name=\"OAuthRefreshToken\"              desc=\"The OAuth refresh token.\"/>    <output name=\"ExpiresIn\"                      desc=\"The remaining lifetime for the access token in seconds.\"/>  </rsb:info>    <rsb:set attr=\"operationName\"           value=\"GetOAuthAccessToken\" />    <rsb:call op=\"servicenowadoExecuteOperation\" out=\"out\">    <rsb:push item=\"out\"/>  </rsb:call>  </rsb:script>";  
  // GETOAUTHACCESSTOKEN.RSB has no required inputs; State defaults to "state", and Authmode
  // accepts APP or WEB and defaults to APP.
  defaultStore.put("GETOAUTHACCESSTOKEN.RSB", schema);
  
  schema = null;		
  // Procedures

  schema = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">\t  <rsb:info title=\"GetOAuthAuthorizationURL\" description=\"Gets the Service Now authorization URL. Access the URL returned in the output in a Web browser. This requests the access token that can be used as part of the connection string to Service Now.\">\t\t    <input name=\"CallbackUrl\"        desc=\"The URL that Service Now will return to after the user has authorized your app.\" required=\"true\"/>    <input name=\"State\"              desc=\"An arbitrary string of your choosing that is returned to your app; a successful roundtrip of this string helps ensure that your app initiated the request.\" default=\"state\" />        <output name=\"URL\"               desc=\"The URL to be entered into a Web browser to obtain the verifier token and authorize the data provider with.\"/>  </rsb:info>\t  <rsb:set attr=\"operationName\"           value=\"GetOAuthAuthorizationURL\" />\t    <rsb:call op=\"servicenowadoExecuteOperation\" out=\"out\">    <rsb:push item=\"out\"/>  </rsb:call>  </rsb:script>";  
  // GETOAUTHAUTHORIZATIONURL.RSB requires CallbackUrl, uses the same State default, and outputs a
  // single URL value.
  defaultStore.put("GETOAUTHAUTHORIZATIONURL.RSB", schema);
  
  schema = null;		
  // Procedures

  schema = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">  <rsb:info title=\"RefreshOAuthAccessToken\" description=\"Refreshes the OAuth access token used for authentication with various ServiceNow services.\">    <input name=\"OAuthRefreshToken\"  desc=\"The refresh token returned with the previous access token.\" required=\"true\" />    <output name=\"OAuthAccessToken\"  desc='The authentication token returned from ServiceNow. This can be used in subsequent calls to other operations for this particular service.'/>    <output name=\"OAuthRefreshToken\" desc='A token that may be used to obtain a new access token.'/>    <output name=\"ExpiresIn\"         desc='The remaining lifetime on the access token.'/>  </rsb:info>  <rsb:set attr=\"operationName\"           value=\"RefreshOAuthAccessToken\" />    <rsb:call op=\"servicenowadoExecuteOperation\" out=\"toout\">    <rsb:push item=\"toout\" />  </rsb:call>\t</rsb:script>";  
  // REFRESHOAUTHACCESSTOKEN.RSB requires the previous OAuthRefreshToken and pushes the call's
  // output under toout, as ITEMS.RSD does, rather than under out.
  defaultStore.put("REFRESHOAUTHACCESSTOKEN.RSB", schema);
  
  schema = null;		
  // Procedures

  schema = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">  <rsb:info title=\"SubmitOrder\"  description=\"Checks out the user cart, based on the current check-out type (one-step or two-step).\">    <output name=\"Success\"      description=\"Whether or not the stored procedure was successful.\"/>  </rsb:info>  <rsb:set attr=\"operationName\"     value=\"SubmitOrder\" />  <rsb:set attr=\"constraintType\"    value=\"insert\"/>  <rsb:call op=\"servicenowadoExecuteOperation\" out=\"out\">    <rsb:push item=\"out\"/>  </rsb:call></rsb:script>";  
  // SUBMITORDER.RSB takes no inputs and, like AddToCart, sets constraintType to insert before the
  // shared call.
  defaultStore.put("SUBMITORDER.RSB", schema);
  
  schema = null;		
  // Internal

  schema = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">  <rsb:info title=\"SYS_ACTIVATELICENSE\" description=\"\" other:ishidden=\"true\">    <input name=\"ProductKey\"   required =\"true\"     desc=\"The product key to be activated.\"/>    <input name=\"FileLocation\" required =\"true\"     desc=\"The location to store the license file.\"/>  </rsb:info>  <rsb:push op=\"coreInstallLicense\"/></rsb:script>";  
  // Internal documents are marked other:ishidden="true"; SYS_ACTIVATELICENSE.RSB requires
  // ProductKey and FileLocation and pushes coreInstallLicense.
  defaultStore.put("SYS_ACTIVATELICENSE.RSB", schema);
  
  schema = null;		
  // Internal

  schema = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">  <rsb:info title=\"SYS_CLEARMETADATACACHE\" description=\"\" other:ishidden=\"true\">    <input name=\"CacheType\" desc=\"The cache type.\" values=\"All,Tables,Views,TableColumns,Procedures,ProcedureParameters\" />    <input name=\"Name\" desc=\"The table or procedure name.\"/>  </rsb:info>  <rsb:push op=\"coreClearMetadataCache\"/></rsb:script>";  
  // SYS_CLEARMETADATACACHE.RSB limits CacheType to six listed values, for example Tables or
  // ProcedureParameters, and also takes a Name input that is not marked required.
  defaultStore.put("SYS_CLEARMETADATACACHE.RSB", schema);
  
  schema = null;		
  // Internal

  schema = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">  <rsb:info title=\"SYS_INSTALLTRIALLICENSE\" description=\"\" other:ishidden=\"true\">    <input name=\"Name\"         required =\"true\"     desc=\"The user name.\"/>    <input name=\"Email\"        required =\"true\"     desc=\"The user email address.\"/>    <input name=\"FileLocation\" required =\"true\"     desc=\"The location to store the license file.\"/>  </rsb:info>  <rsb:push op=\"coreInstallLicense\"/></rsb:script>";  
  // SYS_INSTALLTRIALLICENSE.RSB pushes the same coreInstallLicense operation as
  // SYS_ACTIVATELICENSE.RSB, but requires Name, Email and FileLocation instead of a product key.
  defaultStore.put("SYS_INSTALLTRIALLICENSE.RSB", schema);
  
  schema=null;        
// Next page
    schema = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">  <rsb:info title=\"sys_extensionColumns\" description=\"A list of extension columns\" other:isinternal=\"true\">    <attr name=\"NextPageToken\" xs:type=\"string\" columnsize=\"255\" description=\"The token of the next page data.\" other:extension=\"api_call\" />  </rsb:info></rsb:script>";  
  // SYS_EXTENSIONCOLUMNS.RSD is marked other:isinternal and contains only an info block with no
  // operation; it declares one NextPageToken string column of size 255 tagged
  // other:extension="api_call".
  defaultStore.put("SYS_EXTENSIONCOLUMNS.RSD", schema);      
        
  	// Drops the builder reference once every document is stored, so the registry holds only the
  	// finished strings.
  	sb = null;
  }

  /**
   * Per-instance view: either the shared inner table of a known connection, or the empty table
   * built by the constructor.
   */
  private java.util.Hashtable<String, String> schemas;
  
  private SchemaStore() {
	// Starts with an empty table, so a store for an unknown connection answers every lookup with
	// null and lists no names.
	schemas=new java.util.Hashtable<String, String>();
  }
  
  /**
   * Returns the document text for a file name such as items.rsd, or null when there is none.
   */
  public String getSchema(String name) {
    String result = null;
    // Null and empty names return null without touching the table, so callers need no separate
    // check.
    if (name != null && name.length() > 0) {
      // Keys were stored uppercased, so items.rsd becomes ITEMS.RSD and matches; the reassignment
      // changes only the local parameter, not the caller's variable.
      name = name.toUpperCase();
      // A name that is not in the table leaves result at null.
      if (schemas.containsKey(name)) {
        result = schemas.get(name);
      }
    }
    return result;
  }
  
  /**
   * Uses getSchema's uppercasing and its null and empty handling; because a Hashtable cannot hold
   * null values, any stored name yields true.
   */
  public boolean hasSchema(String name) {
    return (getSchema(name) != null);
  }
  
  /**
   * Returns the stored names in their uppercased form with the extension included, for example
   * SYS_TABLES.RSD.
   */
  public String[] getSchemaNames() {
    java.util.Enumeration e = schemas.keys();
    // The array is sized to the key count and then filled one slot per key; the order follows the
    // Hashtable's enumeration and is not sorted.
    String[] result = new String[schemas.size()];
    int i = 0;
    while (e.hasMoreElements()) result[i++] = (String)e.nextElement();
    return result;
  }
  
  // static methods
  
  public static SchemaStore getDefaultStore() throws QueryException {
    // Looks up the built-in connection name, so the instance returned shares the table filled by
    // the static initializer.
    return SchemaStore.forConnection("ServiceNow");
  }
  
  /**
   * Builds a new wrapper on every call, but for a known connection all wrappers point at the same
   * table rather than at copies.
   */
  public static SchemaStore forConnection(String connection) throws QueryException {
    // Uppercasing makes the match case-insensitive; a null connection throws NullPointerException
    // here.
    connection = connection.toUpperCase();
    SchemaStore result = new SchemaStore();
    // An unknown name keeps the empty table from the constructor instead of raising an error.
    if (schemasByConnection.containsKey(connection)) {
      result.schemas = schemasByConnection.get(connection);
    }
    return result;
  }
  
}
