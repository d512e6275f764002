/*
 * Stores bookmarks in a SQLite database named "bookmarks", version 1, with one table holding an
 * auto-increment id, page name, display name and scroll offset. saveBookmark inserts a row,
 * loadBookmarks returns every row as a string array, deleteBookmark removes the rows that match
 * all three values, and checkNameIsOk reports whether a display name is still unused.
 */
package xyz.velronia.spravochnikis;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class BookmarksDBHelper extends SQLiteOpenHelper {

    public BookmarksDBHelper(Context context) {
        super(context, "bookmarks", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper calls this only when the database file is first created.
        db.execSQL("create table if not exists bookmarkstable (" +
                "id integer primary key autoincrement," +
                "name text," +
                "displayname text," +
                "scroll integer);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * The table has no unique constraint, so the same bookmark can be inserted more than once;
     * checkNameIsOk is a separate check.
     */
    public void saveBookmark(String name, String displayname, int scroll) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("name", name);
        cv.put("displayname", displayname);
        cv.put("scroll", scroll);
        db.insert("bookmarkstable", null, cv);
    }

    public ArrayList<String[]> loadBookmarks() {
        ArrayList<String[]> result = new ArrayList<>();
        List<String> list = new ArrayList<>();
        String selectQuery = "SELECT  * FROM bookmarkstable";
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            // Column indexes are looked up once, before the loop, and reused for every row.
            int idColIndex = cursor.getColumnIndex("id");
            int nameColIndex = cursor.getColumnIndex("name");
            int displaynameColIndex = cursor.getColumnIndex("displayname");
            int scrollColIndex = cursor.getColumnIndex("scroll");
            do {
                // The order of id, name, display name and scroll fixes the indices 0 to 3 that
                // BookmarkActivity reads.
                list.add(Integer.toString(cursor.getInt(idColIndex)));
                list.add(cursor.getString(nameColIndex));
                list.add(cursor.getString(displaynameColIndex));
                list.add(Integer.toString(cursor.getInt(scrollColIndex)));
                // toArray copies the values into a new array, so clearing the reused list
                // afterwards does not affect the saved row.
                String[] tempArray = list.toArray(new String[list.size()]);
                list.clear();
                result.add(tempArray);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // Returns an empty list, never null, when the table has no rows.
        return result;
    }

    public void deleteBookmark(String name, String displayname, String scroll) {
        SQLiteDatabase db = getWritableDatabase();
        String table = "bookmarkstable";
        // Every row matching all three values is deleted, so duplicates go together. The scroll
        // text, say "120", is converted under the column's integer affinity and matches the stored
        // 120.
        String whereClause = "name=? AND displayname=? AND scroll=?";
        String[] whereArgs = new String[] { name, displayname, scroll };
        db.delete(table, whereClause, whereArgs);
        Log.d("deleteBookmark", "deleting row: " + name + " " + displayname + " " + scroll);
    }

    public Boolean checkNameIsOk(String displayname) {
        Boolean result;
        SQLiteDatabase db = getWritableDatabase();
        String table = "bookmarkstable";
        String Query = "SELECT * FROM " + table + " WHERE displayname =?";
        Cursor cursor = db.rawQuery(Query, new String[] { displayname });
        // True only when no row has exactly this display name; the = comparison is case-sensitive.
        if (cursor.getCount() <= 0){
            cursor.close();
            result = true;
        }
        else {
            cursor.close();
            result = false;
        }
        return result;
    }
}
