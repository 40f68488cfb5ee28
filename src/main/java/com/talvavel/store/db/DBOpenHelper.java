/*
 * Creates the store's SQLite database, two tables each holding an autoincrement id and one text
 * column; the helper builds them on first open and, on any version change, drops and rebuilds
 * both.
 */
package com.talvavel.store.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The store's database: search history (t_search) and the box's apps (mBoxApp).
 */
public class DBOpenHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "store.db";
    /**
     * Raising this makes the next open run onUpgrade, which discards every stored row.
     */
    private static final int DB_VERSION = 1;

    public DBOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE t_search (id INTEGER PRIMARY KEY AUTOINCREMENT, searchName TEXT)");
        db.execSQL("CREATE TABLE mBoxApp (id INTEGER PRIMARY KEY AUTOINCREMENT, packageName TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS t_search");
        db.execSQL("DROP TABLE IF EXISTS mBoxApp");
        onCreate(db);
    }
}
