/*
 * Example: lists the columns of one ServiceNow table with TableColumnLister and prints ColumnName,
 * DataTypeName and ColumnSize. The README shows how to run it against the stand-in in stubs/.
 * Arguments: BaseUrl (ending in /api/now/table/), user, password, table name.
 */

import SyveLio.Config;
import SyveLio.ResponseRecord;
import SyveLio.TableColumnLister;

public class ListColumns {

    public static void main(String[] args) throws Exception {
        Config config = new Config();
        config.set("BaseUrl", args[0]);
        config.set("User", args[1]);
        config.set("Password", args[2]);
        config.set("tableName", args[3]);
        config.set("PageSize", "2");
        new TableColumnLister().execute(config);
        for (ResponseRecord row : config.getClient().getRows()) {
            System.out.println(row.getValue("ColumnName") + "\t" + row.getValue("DataTypeName") + "\t"
                    + row.getValue("ColumnSize"));
        }
    }
}
