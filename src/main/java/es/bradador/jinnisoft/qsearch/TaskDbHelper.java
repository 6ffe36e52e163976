package es.bradador.jinnisoft.qsearch;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * This keeps the search history in the table "tasks". The title is unique, so a query searched
 * again is replaced by ScrollingActivity's CONFLICT_REPLACE insert and stands once.
 */
public class TaskDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "qsearch.db";
    private static final int DB_VERSION = 1;

    public TaskDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE tasks (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT UNIQUE)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS tasks");
        onCreate(db);
    }

    /**
     * Empties the history on the handle given; the caller closes it.
     */
    public void deleteTabel(SQLiteDatabase db) {
        db.delete("tasks", null, null);
    }
}
