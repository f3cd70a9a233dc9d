/*
 * Keeps one lazily created LiteOrm handle for the database file and forwards saves, queries and
 * deletes to it unchanged. getInstance is synchronized, so concurrent first calls still build a
 * single instance, and later calls ignore their context argument.
 */
package com.norsadex.digital.timer.model.db;

import android.content.Context;

import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Process-wide access to the app database; tables come from the entities' annotations.
 */
public class DBManager {

    private static final String DB_NAME = "digital_timer.db";
    private static DBManager instance;
    private final LiteOrm liteOrm;

    private DBManager(Context context) {
        // Passing the application context keeps the process-wide handle from being tied to the
        // activity or service that first called getInstance.
        liteOrm = LiteOrm.newSingleInstance(context.getApplicationContext(), DB_NAME);
    }

    public static synchronized DBManager getInstance(Context context) {
        if (instance == null) {
            instance = new DBManager(context);
        }
        return instance;
    }

    public long save(Object entity) {
        return liteOrm.save(entity);
    }

    public <T> ArrayList<T> query(QueryBuilder<T> builder) {
        return liteOrm.query(builder);
    }

    /**
     * Two overloads let entities keyed by either a numeric or a text primary key be looked up.
     */
    public <T> T queryById(long id, Class<T> clazz) {
        return liteOrm.queryById(id, clazz);
    }

    public <T> T queryById(String id, Class<T> clazz) {
        return liteOrm.queryById(id, clazz);
    }

    public int deleteAll(Class<?> clazz) {
        return liteOrm.deleteAll(clazz);
    }

    public int delete(Object entity) {
        return liteOrm.delete(entity);
    }

    public int delete(Collection<?> entities) {
        return liteOrm.delete(entities);
    }

    public int delete(WhereBuilder where) {
        return liteOrm.delete(where);
    }
}
