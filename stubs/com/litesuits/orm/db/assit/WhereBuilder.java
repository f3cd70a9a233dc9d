// Stand-in for the LiteOrm library (com.litesuits.orm, not served): a WHERE clause with "?" placeholders and its bind args.
package com.litesuits.orm.db.assit;

import java.util.ArrayList;
import java.util.List;

public class WhereBuilder {
    private final Class<?> tableClass;
    private final StringBuilder where = new StringBuilder();
    private final List<String> args = new ArrayList<>();

    public WhereBuilder(Class<?> tableClass) {
        this.tableClass = tableClass;
    }

    /** Appends "column=?" (LiteOrm's equals; not Object.equals). */
    public WhereBuilder equals(String column, Object value) {
        return append(column + "=?", value);
    }

    /**
     * Package-private here, as is and(), so only QueryBuilder calls them; LiteOrm makes both
     * public.
     */
    WhereBuilder greaterThan(String column, Object value) {
        return append(column + ">?", value);
    }

    WhereBuilder and() {
        where.append(" AND ");
        return this;
    }

    private WhereBuilder append(String condition, Object value) {
        where.append(condition);
        // Booleans are stored as 1/0; columns have INTEGER affinity, so numbers bound as text compare as numbers.
        args.add(value instanceof Boolean ? ((Boolean) value ? "1" : "0") : String.valueOf(value));
        return this;
    }

    public Class<?> getTableClass() {
        return tableClass;
    }

    /** The clause, or null when empty. */
    public String getWhere() {
        return where.length() == 0 ? null : where.toString();
    }

    public String[] getWhereArgs() {
        return args.toArray(new String[0]);
    }
}
