/*
 * Defines and evolves the app's local SQLite schema. It holds five tables: UserProfile, Special,
 * Collection, Single and Question. onCreate builds the full version-7 layout for fresh installs.
 * onUpgrade matches the stored and target versions to add the missing columns and tables without
 * losing rows. Any other older version falls back to dropping the existing tables and rebuilding
 * them through onCreate. getHelper keeps one lazily created instance, and tabIsExist lets upgrades
 * probe SQLite's catalogue before dropping a table.
 */
package com.solmeria.watu.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "watu.db";
    /**
     * Raising this value makes Android call onUpgrade with the stored version as oldVersion. The
     * explicit branches there only target versions 4 through 7.
     */
    private static final int DATABASE_VERSION = 7;
    /**
     * Cached helper handed out by getHelper. It is created on the first call, and the Context
     * passed then is the one it keeps.
     */
    private static DBHelper instance;

    /**
     * This public constructor does not touch the cached instance, so calling it directly yields a
     * separate helper on the same database file.
     */
    public DBHelper(Context context) {
        super(context, DB_NAME, null, DATABASE_VERSION);
    }

    public static DBHelper getHelper(Context context) {

        // Only the first call creates the helper. Later calls ignore their context argument and
        // return the cached object.
        if (instance == null) {
            instance = new DBHelper(context);
        }

        return instance;
    }

    /**
     * Runs only when the database file has no schema yet. It already includes every column the
     * upgrade paths add (readnum, imgNum, likeUser), so a fresh install needs no ALTER statements.
     */
    @Override
    public void onCreate(SQLiteDatabase myDatabase) {
        // 创建User信息表
        String sql = "CREATE TABLE UserProfile(userid TEXT PRIMARY KEY,usermail TEXT,useravatar  TEXT ,username  TEXT ,password TEXT,token  TEXT)";
        myDatabase.execSQL(sql);
        String sql1 = "CREATE TABLE Special(id TEXT PRIMARY KEY,title TEXT,img TEXT,like_num TEXT,com_total TEXT,creatTime TEXT,readnum TEXT,imgNum TEXT)";
        myDatabase.execSQL(sql1);
        String sql2 = "CREATE TABLE Collection(id TEXT PRIMARY KEY,time TEXT)";
        myDatabase.execSQL(sql2);
        String sql3 = "CREATE TABLE Single(id TEXT PRIMARY KEY,creator TEXT,questionType TEXT,creatorImg TEXT,picId TEXT,readNum TEXT,likeNum TEXT,title TEXT,titleImg TEXT,pointNum TEXT,questionNum TEXT,comNum TEXT,questionStatus TEXT,creatorId TEXT,creatTime TEXT,imgWidth TEXT,imgHeight TEXT,coor TEXT,likeUser TEXT)";
        myDatabase.execSQL(sql3);
        // Question is created through the same helper the upgrade branches use, so its columns
        // match on both new and upgraded databases.
        createQuestionTable(myDatabase);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each branch matches one exact (oldVersion, newVersion) pair and applies every step
        // between them. For example, 4 to 7 adds imgNum to Special, creates Question, then adds
        // likeUser to Single, leaving the same layout onCreate would build.
        if (oldVersion == 3 && newVersion == 4) {
            String sql_add_column = "ALTER TABLE Special ADD COLUMN readnum TEXT";
            db.execSQL(sql_add_column);
        } else if (oldVersion == 4 && newVersion == 5) {
            String sql_add_column = "ALTER TABLE Special ADD COLUMN imgNum TEXT";
            db.execSQL(sql_add_column);
        } else if (oldVersion == 3 && newVersion == 5) {
            String sql_add_column = "ALTER TABLE Special ADD COLUMN readnum TEXT";
            String sql_add_column1 = "ALTER TABLE Special ADD COLUMN imgNum TEXT";
            db.execSQL(sql_add_column);
            db.execSQL(sql_add_column1);
        } else if (oldVersion == 3 && newVersion == 6) {
            String sql_add_column = "ALTER TABLE Special ADD COLUMN readnum TEXT";
            String sql_add_column1 = "ALTER TABLE Special ADD COLUMN imgNum TEXT";
            db.execSQL(sql_add_column);
            db.execSQL(sql_add_column1);
            createQuestionTable(db);
        } else if (oldVersion == 4 && newVersion == 6) {
            String sql_add_column = "ALTER TABLE Special ADD COLUMN imgNum TEXT";
            db.execSQL(sql_add_column);
            createQuestionTable(db);
        } else if (oldVersion == 5 && newVersion == 6) {
            createQuestionTable(db);
        } else if (oldVersion == 3 && newVersion == 7) {
            String sql_add_column = "ALTER TABLE Special ADD COLUMN readnum TEXT";
            String sql_add_column1 = "ALTER TABLE Special ADD COLUMN imgNum TEXT";
            db.execSQL(sql_add_column);
            db.execSQL(sql_add_column1);
            createQuestionTable(db);
            String sql_add_column2 = "ALTER TABLE Single ADD COLUMN likeUser TEXT";
            db.execSQL(sql_add_column2);
        } else if (oldVersion == 4 && newVersion == 7) {
            String sql_add_column = "ALTER TABLE Special ADD COLUMN imgNum TEXT";
            db.execSQL(sql_add_column);
            createQuestionTable(db);
            String sql_add_column2 = "ALTER TABLE Single ADD COLUMN likeUser TEXT";
            db.execSQL(sql_add_column2);
        } else if (oldVersion == 5 && newVersion == 7) {
            createQuestionTable(db);
            String sql_add_column2 = "ALTER TABLE Single ADD COLUMN likeUser TEXT";
            db.execSQL(sql_add_column2);
        } else if (oldVersion == 6 && newVersion == 7) {
            String sql_add_column2 = "ALTER TABLE Single ADD COLUMN likeUser TEXT";
            db.execSQL(sql_add_column2);
            String sql_add_column3 = "ALTER TABLE Question ADD COLUMN likeUser TEXT";
            db.execSQL(sql_add_column3);
        } else if (oldVersion < newVersion) {
            if (tabIsExist("UserProfile", db)) {
                String dropSql = "drop table UserProfile";
                db.execSQL(dropSql);
            }
            if (tabIsExist("Special", db)) {
                String dropSql = "drop table Special";
                db.execSQL(dropSql);
            }
            if (tabIsExist("Collection", db)) {
                String dropSql = "drop table Collection";
                db.execSQL(dropSql);
            }
            if (tabIsExist("Single", db)) {
                String dropSql = "drop table Single";
                db.execSQL(dropSql);
            }
            // Recreates all tables, including Question, at the current version.
            onCreate(db);
        }
    }

    /**
     * Question has the same columns as Single plus rinfoid and linfoid. The statement has no IF
     * NOT EXISTS, so it throws if a Question table is already present.
     */
    private void createQuestionTable(SQLiteDatabase db) {
        String sql_create_table = "CREATE TABLE Question(" +
                "id TEXT PRIMARY KEY," +
                "creator TEXT," +
                "questionType TEXT," +
                "creatorImg TEXT," +
                "picId TEXT," +
                "readNum TEXT," +
                "likeNum TEXT," +
                "title TEXT," +
                "titleImg TEXT," +
                "pointNum TEXT," +
                "questionNum TEXT," +
                "comNum TEXT," +
                "questionStatus TEXT," +
                "creatorId TEXT," +
                "creatTime TEXT," +
                "imgWidth TEXT," +
                "imgHeight TEXT," +
                "coor TEXT," +
                "rinfoid TEXT," +
                "linfoid TEXT," +
                "likeUser TEXT" +
                " )";
        db.execSQL(sql_create_table);
    }

    /**
     * Returns true only if sqlite_master lists a table with the trimmed name. A null name returns
     * false, and any exception during the query also leaves the result false.
     */
    public boolean tabIsExist(String table, SQLiteDatabase db) {
        boolean result = false;
        if (table == null) {
            return false;
        }
        Cursor cursor = null;
        try {
            String sql = "select count(*) as c from SQLITE_MASTER where type ='table' and name =? ";
            cursor = db.rawQuery(sql, new String[]{table.trim()});
            // count(*) yields exactly one row, so moveToNext normally succeeds; a count of 1 means
            // the table is present, 0 means it is not.
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    result = true;
                }
            }

        } catch (Exception e) {
        } finally {
            // Closes the cursor whether the query succeeded or threw, so no cursor is left open on
            // the database.
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

}
