/*
 * Wraps a DBManager to set up the app's local database, which holds a saved-account table and four
 * search-history tables, and offers insert-or-update, delete, emptiness and lookup helpers over
 * them. The constructor builds one column-definition string per table through DBManager's chained
 * builder. It then hands the table names and definitions to create as two arrays matched by
 * position. Callers get an instance from init and pass one of the table-name constants to the
 * search methods, while addAccount, delAccount and hasAccount name the account table themselves.
 * Rows are matched by their account or search text column rather than by the primary key.
 */
package com.callavel.hzyjkd.db;

import android.content.ContentValues;
import android.content.Context;

import com.callavel.hzyjkd.bean.otherBean.UserAccountBean;
import com.callavel.hzyjkd.utils.Logger;

import java.util.List;

public class DbUtils {
    private final String TAG = "hzyDB";
    /**
     * Column and table names are used both in the schema and in the where clauses below, so
     * renaming one changes both.
     */
    public static final String LOGIN_TIME = "login_time";
    public static final String USER_ACCOUNT = "user_account";
    public static final String USER_PASSWORD = "user_password";
    public static final String REMEMBER_PW = "remember_pw";
    public static final String ACCOUNT_TABLE = "account_table";//用户账号表

    public static final String SEARCH_STRING = "search_string";
    public static final String SEARCH_TIME = "search_time";
    public static final String PROJECT_SEARCH_TABLE = "project_search_table";//项目搜索关键字表
    public static final String PLACE_SEARCH_TABLE = "place_search_table";//地址搜索关键字表
    public static final String DEVICE_SEARCH_TABLE = "device_search_table";//设备搜索关键字表
    public static final String ADAPTER_SEARCH_TABLE = "adapter_search_table";//适配器搜索关键字表


    /*数据库信息*/
    private String dbName = "hzy.db";
    /**
     * Passed with dbName to create alongside the schema built in the constructor.
     */
    private int version = 2;

    private DBManager mDBManager;

    private DbUtils(Context context) {
        mDBManager = new DBManager(context);
        // Each chain starts with addPrimaryKey and ends with getSql, giving one table's column
        // definition; the account table has text columns for account, password and remember flag
        // plus an integer login time.
        String account_table_sql = mDBManager
                .addPrimaryKey()
                .addText(USER_ACCOUNT)
                .addText(USER_PASSWORD)
                .addText(REMEMBER_PW)
                .addInteger(LOGIN_TIME)
                .getSql();

        // The four search tables get identical definitions: a search text column and an integer
        // time.
        String projectSarchTable_sql = mDBManager
                .addPrimaryKey()
                .addText(SEARCH_STRING)
                .addInteger(SEARCH_TIME)
                .getSql();

        String placeSarchTable_sql = mDBManager
                .addPrimaryKey()
                .addText(SEARCH_STRING)
                .addInteger(SEARCH_TIME)
                .getSql();

        String deviceSarchTable_sql = mDBManager
                .addPrimaryKey()
                .addText(SEARCH_STRING)
                .addInteger(SEARCH_TIME)
                .getSql();

        String adapterSearchTable_sql = mDBManager
                .addPrimaryKey()
                .addText(SEARCH_STRING)
                .addInteger(SEARCH_TIME)
                .getSql();

        // tables and sqls are parallel, so the name at index i is created with the definition at
        // index i, and a new table must be added to both arrays at the same position.
        String[] tables = {
                ACCOUNT_TABLE,
                PROJECT_SEARCH_TABLE,
                PLACE_SEARCH_TABLE,
                DEVICE_SEARCH_TABLE,
                ADAPTER_SEARCH_TABLE};

        String[] sqls = {
                account_table_sql,
                projectSarchTable_sql,
                placeSarchTable_sql,
                deviceSarchTable_sql,
                adapterSearchTable_sql};

        mDBManager.create(dbName, version, tables, sqls);
    }

    /**
     * Each call constructs a new DbUtils and DBManager and runs create again; nothing is cached
     * here.
     */
    public static DbUtils init(Context context) {
        return new DbUtils(context);
    }

    /**
     * 添加账号，已存在则更新
     */
    public void addAccount(ContentValues values, String user_account) {
        // If a row with this account text exists, every matching row gets values; otherwise values
        // is inserted as a new row, and the insert stores only what values holds, not
        // user_account.
        if (mDBManager.hasThisData(ACCOUNT_TABLE, USER_ACCOUNT, user_account)) {
            mDBManager.mUpdate(ACCOUNT_TABLE, values, USER_ACCOUNT + " = ?", new String[]{user_account});
        } else {
            mDBManager.mInsert(ACCOUNT_TABLE, "", values);
        }
        Logger.i(TAG, "addAccount:增加了一个账号信息 " + user_account);
    }

    public void addSearchString(String tableName, ContentValues values, String searchString) {
        // Same insert-or-update as for accounts, but in whichever table the caller names, keyed on
        // the search text column.
        if (!mDBManager.hasThisData(tableName, SEARCH_STRING, searchString)) {
            mDBManager.mInsert(tableName, "", values);
        } else {
            mDBManager.mUpdate(tableName, values, SEARCH_STRING + " = ?", new String[]{searchString});
        }
        Logger.i(TAG, "addProjectSearch:增加了一条项目搜索记录 " + searchString);
    }

    public void delAccount(String user_account) {
        // Removes every row whose account column equals the argument, passed as a bound selection
        // argument.
        mDBManager.mDelete(ACCOUNT_TABLE, USER_ACCOUNT + "=?", new String[]{user_account});
        Logger.i(TAG, "delAccount:删除了一条账户 " + user_account);
    }

    public void delSearchString(String table, String searchString) {
        mDBManager.mDelete(table, SEARCH_STRING + "=?", new String[]{searchString});
        Logger.i(TAG, "delProjectSearch:删除了一条项目搜索记录 " + searchString);
    }

    public void delTable(String tableName) {
        mDBManager.mDeleteTable(tableName);
    }

    /**
     * 判断表是否为空
     */
    public boolean isEmptyTable(String tableName) {
        // Empty means a count of zero or less: a count of 3 gives false, 0 gives true.
        return mDBManager.getDataNum(tableName) > 0 ? false : true;
    }

    /**
     * 返回所有的登录账号
     */
    public List<String> getAllHistoryAccount() {
        return mDBManager.getAllHistoryAccount();
    }

    public List<String> getAllSearchString(String table) {
        return mDBManager.getAllSearchString(table);
    }

    public boolean hasThisData(String tableName, String conditionName, String conditionValue) {
        return mDBManager.hasThisData(tableName, conditionName, conditionValue);
    }

    public boolean hasThisMenuID(String table, String ID) {
        // Looks up ID in the student_phone column of the given table.
        return mDBManager.hasThisData(table, "student_phone", ID);
    }

    public UserAccountBean hasAccount(String... keys) {
        // keys are passed as the selection arguments against a column array holding only
        // USER_ACCOUNT.
        return mDBManager.hasThisAccount(ACCOUNT_TABLE, new String[]{USER_ACCOUNT}, keys);
    }

    public void modifyData(String tableName, ContentValues values, String whereClause) {
        // whereClause is passed with no argument array, so any values must be written into the
        // clause itself.
        mDBManager.mUpdate(tableName,values,whereClause);
        Logger.i(TAG, "modifyData: 修改了一条数据");
    }
}
