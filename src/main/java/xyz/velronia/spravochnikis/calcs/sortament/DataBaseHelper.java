/*
 * Gives read access to a SQLite file bundled in the assets. createDataBase copies the asset to the
 * app's database path when no file is there yet. openDataBase then opens that path read-only,
 * getDataArray reads one column as strings, and close releases the handle. The calls need that
 * order, since getDataArray and close use mDataBase, which only openDataBase sets.
 */
package xyz.velronia.spravochnikis.calcs.sortament;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The profile database shipped in assets/sortament.db: copied once to the app's databases folder,
 * then opened read-only.
 */
public class DataBaseHelper {

    private static final String DB_NAME = "sortament.db";

    private final Context mContext;
    private SQLiteDatabase mDataBase;

    public DataBaseHelper(Context context) {
        mContext = context;
    }

    /**
     * Copies the bundled database unless a copy is already there.
     */
    public void createDataBase() throws IOException {
        File dbFile = mContext.getDatabasePath(DB_NAME);
        // An existing copy is kept as it is, so a changed asset never replaces a file copied
        // earlier.
        if (dbFile.exists()) return;
        // The databases folder may not exist yet on a first run.
        dbFile.getParentFile().mkdirs();
        InputStream in = mContext.getAssets().open(DB_NAME);
        OutputStream out = new FileOutputStream(dbFile);
        byte[] buffer = new byte[8192];
        int n;
        // read returns -1 at end of stream, which ends the loop.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        out.close();
        in.close();
    }

    public void openDataBase() throws SQLException {
        mDataBase = SQLiteDatabase.openDatabase(mContext.getDatabasePath(DB_NAME).getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
    }

    /**
     * One column of a table as strings, in row order.
     */
    public String[] getDataArray(String table, String column) {
        // Ordering by rowid keeps the table's stored row order instead of leaving it to the query
        // plan.
        Cursor cursor = mDataBase.query(table, new String[]{column}, null, null, null, null, "rowid");
        // The array is sized from the cursor, so a column of 12 rows gives 12 entries and an empty
        // table gives an empty array.
        String[] result = new String[cursor.getCount()];
        for (int i = 0; cursor.moveToNext(); i++) {
            result[i] = cursor.getString(0);
        }
        cursor.close();
        return result;
    }

    public void close() {
        mDataBase.close();
    }
}
