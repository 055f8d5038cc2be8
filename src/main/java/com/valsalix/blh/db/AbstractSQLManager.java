/*
 * Opens one SQLite database file through a nested SQLiteOpenHelper and defines the schema of five
 * tables, all built with CREATE TABLE IF NOT EXISTS. The constructor asks the helper for a
 * writable handle right away; that call is where the helper runs onCreate on a new file or
 * onUpgrade on a version change. The handle is kept in sqliteDB, and the protected sqliteDB()
 * accessor opens a new one only when that field is null. On a version change every table listed in
 * sqlite_master (except sqlite_sequence) is dropped and the schema is rebuilt, so stored rows are
 * discarded rather than migrated. alterTable and tabIsExist give callers schema changes and
 * existence checks on the same handle.
 */
package com.valsalix.blh.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.zyf.utils.LogUtil;

public abstract class AbstractSQLManager {
    private static final String _ID = "_id";
    private static final String TAG = "AbstractSQLManager";
    /**
     * Passed to the helper as the schema version; raising it makes the next open run onUpgrade,
     * which drops and recreates all tables.
     */
    public static final int VERSION = 1;

    private DatabaseHelper databaseHelper;
    /**
     * Field initializers run before the constructor body opens the database, so createTables sees
     * these names; a subclass that assigns other names in its own constructor does so after the
     * tables already exist.
     */
    public String TB_HOME_RECOMMEND_LISTS = "table_home_recommend_lists";
    public String TB_HOME_NEW_LISTS = "table_home_new_lists";
    public String TB_HOME_TYPE_LISTS = "table_home_type_lists";
	public String TB_SEND_BROKE = "table_send_broke";
	public String TB_USER_INFO = "table_user_info";
    /**
     * Set once by openEPDatabase and reused by sqliteDB().
     */
    public SQLiteDatabase sqliteDB;
    private class DatabaseHelper extends SQLiteOpenHelper {
        /**
         * Every instance opens this same file name, so the instances share one set of tables.
         */
        private static final String DATEBASE_NAME = "taimei.db";

        public DatabaseHelper(Context context, int version) {
            super(context, DATEBASE_NAME, null, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // SQLiteOpenHelper calls this only when the database file has no schema version yet.
            createTables(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion,
                int newVersion) {
            LogUtil.print(5, TAG, "onUpgrade oldversion:" +
                oldVersion + "newVersion:" + newVersion);
            // Dropping first is required because createTables uses IF NOT EXISTS and would
            // otherwise keep the old tables with their old columns.
            dropTableByTableName(db);
            createTables(db);
        }
    }

    public AbstractSQLManager(Context context) {
        openEPDatabase(context, VERSION);
    }

    /**
     * The null checks make repeat calls do nothing; getWritableDatabase is the call that can run
     * onCreate or onUpgrade.
     */
    private void openEPDatabase(Context context, int databaseVersion) {
        if (databaseHelper == null) {
            databaseHelper = new DatabaseHelper(context, databaseVersion);
        }

        if (sqliteDB == null) {
            sqliteDB = databaseHelper.getWritableDatabase();
        }
    }

    /**
     * Neither reference is set back to null here, so a later sqliteDB() call returns this same
     * handle instead of opening a new one; exceptions from closing are printed and not rethrown.
     */
    public void destroy() {
        try {
            if (databaseHelper != null) {
                databaseHelper.close();
            }

            if (sqliteDB != null) {
                sqliteDB.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * isReadonly only matters when no handle exists yet; an open handle is returned as it is.
     */
    private void openDB(boolean isReadonly) {
        if (sqliteDB == null) {
            if (isReadonly) {
                sqliteDB = databaseHelper.getReadableDatabase();
            } else {
                sqliteDB = databaseHelper.getWritableDatabase();
            }
        }
    }
    /**
     * Always passes false, so a handle opened here is writable.
     */
    protected final SQLiteDatabase sqliteDB() {
        openDB(false);
        return sqliteDB;
    }

    private void updateTables(int oldVersion, int newVersion,
            SQLiteDatabase db) {
        switch (oldVersion) {
        default:
            break;
        }
    }

    /**
     * The default text is appended as it stands, so a string default must carry its own quotes.
     * For example, table "t", column "age", type "INTEGER", default "0" gives "alter table t add
     * age INTEGER default 0"; a null or empty default leaves the default clause out. Any failure,
     * such as adding a column that already exists, is logged and swallowed.
     */
    public void alterTable(SQLiteDatabase db, String table, String colname,
            String type, String def) {
        try {
            String sql = null;
            if (def != null && !def.equals("")) {
                sql = "alter table " + table + " add " + colname + " " + type +
                " default " + def;
            } else {
                sql = "alter table " + table + " add " + colname + " " + type;
            }
            Log.v("AbstractSQLManager", "alterTable" + sql);
            db.execSQL(sql);
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    /**
     * Runs from onCreate and after the drop in onUpgrade.
     */
    protected void createTables(SQLiteDatabase db) {
    	createTableHomeRecommendLists(db, TB_HOME_RECOMMEND_LISTS);
    	createTableHomeNewLists(db, TB_HOME_NEW_LISTS);
    	createTableHomeTypeLists(db, TB_HOME_TYPE_LISTS);
    	createTableSendBroke(db, TB_SEND_BROKE);
    	createTableUserInfo(db, TB_USER_INFO);
    }
    

    /**
     * Every column except _id is VARCHAR, so counts and times are stored as text; the home new and
     * home type tables repeat this exact column list.
     */
    private void createTableHomeRecommendLists(SQLiteDatabase db, String tablename) {
        StringBuffer sql = new StringBuffer();
        sql.append("CREATE TABLE IF NOT EXISTS ").append(tablename)
           .append(" (");
        sql.append(AbstractSQLManager._ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
        sql.append("post_id").append(" VARCHAR,");
        sql.append("node_id").append(" VARCHAR,");
        sql.append("style").append(" VARCHAR,");
        sql.append("user_id").append(" VARCHAR,");
        sql.append("user_name").append(" VARCHAR,");
        sql.append("avatar").append(" VARCHAR,");
        sql.append("up_user_id").append(" VARCHAR,");
        sql.append("up_user_name").append(" VARCHAR,");
        sql.append("attachment").append(" VARCHAR,");
        sql.append("type").append(" VARCHAR,");
        sql.append("identity").append(" VARCHAR,");
        sql.append("reliability").append(" VARCHAR,");
        sql.append("item").append(" VARCHAR,");
        sql.append("content").append(" VARCHAR,");

        sql.append("datetime").append(" VARCHAR,");
        sql.append("up_datetime").append(" VARCHAR,");
        sql.append("lastreply").append(" VARCHAR,");
        sql.append("listorder").append(" VARCHAR,");
        sql.append("status").append(" VARCHAR,");

        sql.append("comment").append(" VARCHAR,");
        sql.append("share").append(" VARCHAR,");
        sql.append("support").append(" VARCHAR,");
        sql.append("support_id").append(" VARCHAR,");
        sql.append("against").append(" VARCHAR,");
        sql.append("against_id").append(" VARCHAR,");
        sql.append("pageview").append(" VARCHAR,");
        sql.append("favorites").append(" VARCHAR,");

        sql.append("favorites_id").append(" VARCHAR");

        sql.append(")");
        db.execSQL(sql.toString());
    }

    /**
     * Same columns as the recommend table, so rows can be copied between the two without mapping.
     */
    private void createTableHomeNewLists(SQLiteDatabase db, String tablename) {
    	StringBuffer sql = new StringBuffer();
        sql.append("CREATE TABLE IF NOT EXISTS ").append(tablename)
           .append(" (");
        sql.append(AbstractSQLManager._ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
        sql.append("post_id").append(" VARCHAR,");
        sql.append("node_id").append(" VARCHAR,");
        sql.append("style").append(" VARCHAR,");
        sql.append("user_id").append(" VARCHAR,");
        sql.append("user_name").append(" VARCHAR,");
        sql.append("avatar").append(" VARCHAR,");
        sql.append("up_user_id").append(" VARCHAR,");
        sql.append("up_user_name").append(" VARCHAR,");
        sql.append("attachment").append(" VARCHAR,");
        sql.append("type").append(" VARCHAR,");
        sql.append("identity").append(" VARCHAR,");
        sql.append("reliability").append(" VARCHAR,");
        sql.append("item").append(" VARCHAR,");
        sql.append("content").append(" VARCHAR,");

        sql.append("datetime").append(" VARCHAR,");
        sql.append("up_datetime").append(" VARCHAR,");
        sql.append("lastreply").append(" VARCHAR,");
        sql.append("listorder").append(" VARCHAR,");
        sql.append("status").append(" VARCHAR,");

        sql.append("comment").append(" VARCHAR,");
        sql.append("share").append(" VARCHAR,");
        sql.append("support").append(" VARCHAR,");
        sql.append("support_id").append(" VARCHAR,");
        sql.append("against").append(" VARCHAR,");
        sql.append("against_id").append(" VARCHAR,");
        sql.append("pageview").append(" VARCHAR,");
        sql.append("favorites").append(" VARCHAR,");
        sql.append("favorites_id").append(" VARCHAR");
        sql.append(")");
        db.execSQL(sql.toString());
    }
    
    /**
     * Same columns again; a column change must be made in all three builders to keep them aligned.
     */
    private void createTableHomeTypeLists(SQLiteDatabase db, String tablename) {
        StringBuffer sql = new StringBuffer();
        sql.append("CREATE TABLE IF NOT EXISTS ").append(tablename)
           .append(" (");
        sql.append(AbstractSQLManager._ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
        sql.append("post_id").append(" VARCHAR,");
        sql.append("node_id").append(" VARCHAR,");
        sql.append("style").append(" VARCHAR,");
        sql.append("user_id").append(" VARCHAR,");
        sql.append("user_name").append(" VARCHAR,");
        sql.append("avatar").append(" VARCHAR,");
        sql.append("up_user_id").append(" VARCHAR,");
        sql.append("up_user_name").append(" VARCHAR,");
        sql.append("attachment").append(" VARCHAR,");
        sql.append("type").append(" VARCHAR,");
        sql.append("identity").append(" VARCHAR,");
        sql.append("reliability").append(" VARCHAR,");
        sql.append("item").append(" VARCHAR,");
        sql.append("content").append(" VARCHAR,");

        sql.append("datetime").append(" VARCHAR,");
        sql.append("up_datetime").append(" VARCHAR,");
        sql.append("lastreply").append(" VARCHAR,");
        sql.append("listorder").append(" VARCHAR,");
        sql.append("status").append(" VARCHAR,");

        sql.append("comment").append(" VARCHAR,");
        sql.append("share").append(" VARCHAR,");
        sql.append("support").append(" VARCHAR,");
        sql.append("support_id").append(" VARCHAR,");
        sql.append("against").append(" VARCHAR,");
        sql.append("against_id").append(" VARCHAR,");
        sql.append("pageview").append(" VARCHAR,");
        sql.append("favorites").append(" VARCHAR,");
        sql.append("favorites_id").append(" VARCHAR");
        sql.append(")");
        db.execSQL(sql.toString());
    }
  
    /**
     * Holds only a subset of the list columns: node, user, attachment, type, identity and content.
     */
    private void createTableSendBroke(SQLiteDatabase db, String tableName) {
    	StringBuffer sql = new StringBuffer();
    	sql.append("CREATE TABLE IF NOT EXISTS ").append(tableName)
    	.append(" (");
    	sql.append(AbstractSQLManager._ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
    	sql.append("node_id").append(" VARCHAR,");
    	sql.append("user_id").append(" VARCHAR,");
    	sql.append("attachment").append(" VARCHAR,");
    	sql.append("type").append(" VARCHAR,");
    	sql.append("identity").append(" VARCHAR,");
    	sql.append("content").append(" VARCHAR");
    	sql.append(")");
    	db.execSQL(sql.toString());
    }

    /**
     * Column set for a user record; the token and expired_time values are stored as plain VARCHAR
     * like the rest.
     */
    private void createTableUserInfo(SQLiteDatabase db, String tableName) {
    	StringBuffer sql = new StringBuffer();
    	sql.append("CREATE TABLE IF NOT EXISTS ").append(tableName)
    	.append(" (");
    	sql.append(AbstractSQLManager._ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
    	sql.append("avatar_url").append(" VARCHAR,");
    	sql.append("user_id").append(" VARCHAR,");
    	sql.append("username").append(" VARCHAR,");
    	sql.append("number").append(" VARCHAR,");
    	sql.append("nickname").append(" VARCHAR,");
    	sql.append("email").append(" VARCHAR,");
    	sql.append("token").append(" VARCHAR,");
    	sql.append("expired_time").append(" VARCHAR,");
    	sql.append("mobile").append(" VARCHAR");
    	sql.append(")");
    	db.execSQL(sql.toString());
    }

    /**
     * Drops each table name returned by getAllTables, one statement per table, using a single
     * reused buffer.
     */
    private void dropTableByTableName(SQLiteDatabase db) {
        List<String> list = getAllTables(db);
        if (list != null) {
            StringBuffer sql = new StringBuffer("DROP TABLE IF EXISTS ");
            // The prefix "DROP TABLE IF EXISTS " is 21 characters, so after each statement the
            // buffer is cut back to those 21 and the next name is appended to a bare prefix.
            int len = sql.length();
            for (String tableName : list) {
                try {
                    sql.append(tableName);
                    db.execSQL(sql.toString());
                } catch (Exception e) {
                    // A failed drop is printed and the loop goes on to the next table.
                    e.printStackTrace();
                } finally {
                    // Runs even when execSQL throws, so a failed name never stays in the buffer
                    // for the next statement.
                    sql.delete(len, sql.length());
                }
            }
        }
    }

    /**
     * Returns table names sorted by name; the list is empty, never null, when no tables exist.
     */
    private List<String> getAllTables(SQLiteDatabase db) {
        List<String> list = new ArrayList<String>();
        String sql = "select name from sqlite_master where type='table' order by name";
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor
                        .getColumnIndex("name"));
                // sqlite_sequence is the internal table SQLite keeps for AUTOINCREMENT keys and
                // cannot be dropped, so it is left out.
                if (!name.equals("sqlite_sequence")) {
                    list.add(name);
                }
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Returns false for a null name; otherwise the trimmed name is bound as a parameter, and a
     * count above zero means the table exists.
     */
    public boolean tabIsExist(String tabName) {
        boolean result = false;
        if (tabName == null) {
            return result;
        }
        try {
            String sql = "select count(*) as c from sqlite_master where type ='table' and name = ?";
            // Goes through sqliteDB(), so a writable handle is opened first if the field is null.
            Cursor cursor = sqliteDB().rawQuery(sql, new String[] { tabName.trim() });
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    result = true;
                }
            }
            // If rawQuery or the read throws, this line is skipped and the cursor is not closed.
            cursor.close();

        } catch (Exception e) {
        }
        // Any exception during the query leaves result false, so an error reads the same as a
        // missing table.
        return result;
    }
}
