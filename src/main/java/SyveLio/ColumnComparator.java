package SyveLio;

import java.util.Comparator;

/**
 * Orders columns by name, ignoring case.
 */
public class ColumnComparator implements Comparator<ColumnInfo> {

    @Override
    public int compare(ColumnInfo _a, ColumnInfo _b) {
        return String.CASE_INSENSITIVE_ORDER.compare(_a.name, _b.name);
    }
}
