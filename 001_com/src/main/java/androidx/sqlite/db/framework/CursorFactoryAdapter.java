/*
 * Lets a QueryCursorFactory act as the framework SQLiteDatabase.CursorFactory by passing the
 * database, driver, edit table and query straight to it.
 */
package androidx.sqlite.db.framework;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

public final class CursorFactoryAdapter implements SQLiteDatabase.CursorFactory {

    public final QueryCursorFactory delegate;

    public CursorFactoryAdapter(QueryCursorFactory delegate) {
        this.delegate = delegate;
    }

    @Override
    public final Cursor newCursor(
            SQLiteDatabase db,
            SQLiteCursorDriver masterQuery,
            String editTable,
            SQLiteQuery query
    ) {
        FrameworkSQLiteDatabase.Companion companion = FrameworkSQLiteDatabase.Companion;

        // The delegate's result is cast to Cursor, so any other result fails with
        // ClassCastException.
        return (Cursor) delegate.invoke(db, masterQuery, editTable, query);
    }
}
