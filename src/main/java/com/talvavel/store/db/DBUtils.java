/*
 * Static helpers over one SQLite database shared through a single DBOpenHelper. The database has a
 * search-history table of names and a table of package names. createOpenHelper must be called
 * before anything else, because every other method uses the stored helper. Each method opens the
 * writable database, runs its query or change, and closes it again. Search history is capped:
 * after each insert, once the table holds 30 or more rows, every row with the lowest-id name is
 * deleted.
 */
package com.talvavel.store.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DBUtils {
    private static String tableSearch = "t_search";
    private static String fieldSearchName = "searchName";

    private static String tableBoxApp = "mBoxApp";

    private static DBOpenHelper openHelper;
    /**
     * Cap on search history, checked after each insert. Example: 29 rows plus one insert makes 30,
     * which is at least 30, so the lowest-id name is removed and 29 rows are left if names are
     * unique.
     */
    private static int maxKeepRow = 30;

    /**
     * Double-checked locking creates the helper once. Only the first caller's context is used, and
     * later calls return the same helper whatever context they pass.
     */
    public static DBOpenHelper createOpenHelper(Context context) {
        if (openHelper == null) {
            synchronized (DBOpenHelper.class) {
                if (openHelper == null) {
                    openHelper = new DBOpenHelper(context);
                }
            }
        }
        return openHelper;
    }

    /**
     * 向指定表中插入一条数据
     */
    public static boolean insertSearchName2Table(String searchName) {
        SQLiteDatabase db = openHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(fieldSearchName, searchName);
        db.insert(tableSearch, null, values);
        // 插入一条数据之后，确保数据表中的数据不超过指定条数；
        List<String> searchNames = selectSearchName4Table();
        if (searchNames.size() >= maxKeepRow) {
            // Deletes by value, so every row holding that name is removed, not just one.
            deleteTableBySearchName(searchNames.get(0));
        }
        db.close();
        // Returns true whether or not the insert succeeded.
        return true;
    }

    /**
     * 删除表中所有数据
     */
    public static void deleteTableSearch() {
        SQLiteDatabase db = openHelper.getWritableDatabase();
        db.delete(tableSearch, null, null);
        db.close();

    }

    /**
     * 删除表 指定行
     */
    public static void deleteTableBySearchName(String searchName) {
        SQLiteDatabase db = openHelper.getWritableDatabase();
        // The name is bound as a parameter, so quotes or other SQL characters in it are treated as
        // plain text.
        db.delete(tableSearch, fieldSearchName + "=?", new String[]{searchName});
        db.close();
    }

    /**
     * 更改表中的一条数据
     */
    public static boolean updateSearchName2Table(String oldSearchName, String newSearchName) {
        // Reads the full history first and returns false without opening a write when the old name
        // is absent.
        List<String> searchNames = selectSearchName4Table();
        if (searchNames.contains(oldSearchName)) {
            SQLiteDatabase db = openHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(fieldSearchName, newSearchName);
            // Every row whose name equals the old name is changed.
            db.update(tableSearch, values, fieldSearchName + "=?", new String[]{oldSearchName});
            db.close();
            return true;
        }
        return false;
    }

    /**
     * 查询 查询表 所有
     */
    public static List<String> selectSearchName4Table() {
        SQLiteDatabase db = openHelper.getWritableDatabase();

        // Sorted ascending by the id column, which the capping step in insertSearchName2Table
        // relies on.
        Cursor cursor = db.query(tableSearch, new String[]{fieldSearchName}, null, null, null, null, "id");
        List<String> searchNames = new ArrayList<>();
        while (cursor.moveToNext()) {
            // Looks the column index up by name on every row; the result keeps the cursor's order.
            searchNames.add(cursor.getString(cursor.getColumnIndex(fieldSearchName)));
        }
        cursor.close();
        db.close();
        return searchNames;
    }

    /**
     * 插入盒子应用数据库
     */
    public static void insertApp2TableBoxApp(String packageName) {
        SQLiteDatabase db = openHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("packageName", packageName);
        // No duplicate check, so inserting the same package twice stores two rows.
        db.insert(tableBoxApp, null, values);
        db.close();
    }

    /**
     * 删除盒子应用数据库
     */
    public static void deleteApp2TableBoxApp(String packageName) {
        SQLiteDatabase db = openHelper.getWritableDatabase();
        // Removes every row with this package name.
        db.delete(tableBoxApp, "packageName=?", new String[]{packageName});
        db.close();
    }

    /**
     * 查询 mBoxApp表 所有
     */
    public static List<String> selectApp2TableBoxApp() {
        List<String> apps = new ArrayList<>();
        SQLiteDatabase db = openHelper.getWritableDatabase();
        // No ordering is given, so rows come back in whatever order SQLite returns them.
        Cursor cursor = db.query(tableBoxApp, new String[]{"packageName"}, null, null, null, null, null);
        while (cursor.moveToNext()) {
            apps.add(cursor.getString(cursor.getColumnIndex("packageName")));
        }
        cursor.close();
        db.close();
        // Logs the whole package list on each call.
        Log.d("ContentValues", "创建数据库之后  获得他的对象==" + apps);
        return apps;
    }
}
