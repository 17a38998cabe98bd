package com.callavel.hzyjkd.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.callavel.hzyjkd.bean.otherBean.UserAccountBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's local database (saved accounts and search history) for DbUtils. The column lists of
 * the tables are built with addPrimaryKey/addText/addInteger and taken with getSql; create then
 * opens the database with those tables. Values always go in as ? arguments.
 */
public class DBManager {
    private Context context;
    private StringBuilder columns = new StringBuilder();
    private SQLiteOpenHelper helper;

    public DBManager(Context context) {
        this.context = context;
    }

    public DBManager addPrimaryKey() {
        return addColumn("_id INTEGER PRIMARY KEY AUTOINCREMENT");
    }

    public DBManager addText(String column) {
        return addColumn(column + " TEXT");
    }

    public DBManager addInteger(String column) {
        return addColumn(column + " INTEGER");
    }

    private DBManager addColumn(String column) {
        if (columns.length() > 0) {
            columns.append(", ");
        }
        columns.append(column);
        return this;
    }

    /**
     * The column list built so far; the builder starts empty again for the next table.
     */
    public String getSql() {
        String sql = columns.toString();
        columns = new StringBuilder();
        return sql;
    }

    /**
     * Opens dbName, creating tables[i] with the column list sqls[i]. A new version drops the
     * tables and creates them again.
     */
    public void create(String dbName, int version, final String[] tables, final String[] sqls) {
        helper = new SQLiteOpenHelper(context, dbName, null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (int i = 0; i < tables.length; i++) {
                    db.execSQL("CREATE TABLE IF NOT EXISTS " + tables[i] + " (" + sqls[i] + ")");
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                for (String table : tables) {
                    db.execSQL("DROP TABLE IF EXISTS " + table);
                }
                onCreate(db);
            }
        };
    }

    private SQLiteDatabase db() {
        return helper.getWritableDatabase();
    }

    public boolean hasThisData(String table, String column, String value) {
        return DatabaseUtils.queryNumEntries(db(), table, column + " = ?", new String[]{value}) > 0;
    }

    public void mInsert(String table, String nullColumnHack, ContentValues values) {
        db().insert(table, nullColumnHack, values);
    }

    public void mUpdate(String table, ContentValues values, String whereClause, String[] whereArgs) {
        db().update(table, values, whereClause, whereArgs);
    }

    public void mUpdate(String table, ContentValues values, String whereClause) {
        db().update(table, values, whereClause, null);
    }

    public void mDelete(String table, String whereClause, String[] whereArgs) {
        db().delete(table, whereClause, whereArgs);
    }

    /**
     * Empties the table.
     */
    public void mDeleteTable(String table) {
        db().delete(table, null, null);
    }

    public int getDataNum(String table) {
        return (int) DatabaseUtils.queryNumEntries(db(), table);
    }

    /**
     * Saved accounts, last logged in first.
     */
    public List<String> getAllHistoryAccount() {
        return getColumn(DbUtils.ACCOUNT_TABLE, DbUtils.USER_ACCOUNT, DbUtils.LOGIN_TIME);
    }

    /**
     * Search strings of the table, latest first; empty, never null.
     */
    public List<String> getAllSearchString(String table) {
        return getColumn(table, DbUtils.SEARCH_STRING, DbUtils.SEARCH_TIME);
    }

    private List<String> getColumn(String table, String column, String newestFirst) {
        List<String> list = new ArrayList<>();
        Cursor cursor = db().query(table, new String[]{column}, null, null, null, null, newestFirst + " DESC");
        try {
            while (cursor.moveToNext()) {
                list.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * The saved account whose columns equal the keys, or null. remember_pw is stored as
     * "true"/"false".
     */
    public UserAccountBean hasThisAccount(String table, String[] columns, String[] keys) {
        StringBuilder where = new StringBuilder();
        for (int i = 0; i < columns.length; i++) {
            if (i > 0) {
                where.append(" AND ");
            }
            where.append(columns[i]).append(" = ?");
        }
        Cursor cursor = db().query(table, new String[]{DbUtils.USER_ACCOUNT, DbUtils.USER_PASSWORD,
                DbUtils.REMEMBER_PW}, where.toString(), keys, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                return new UserAccountBean(cursor.getString(0), cursor.getString(1),
                        Boolean.parseBoolean(cursor.getString(2)));
            }
        } finally {
            cursor.close();
        }
        return null;
    }
}
