/*
 * Builds a new framework SQLiteOpenHelper on each invoke from the owner's context, database name
 * and callback, with write-ahead logging set to match the owner's flag.
 */
package androidx.sqlite.db.framework;

import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import kotlin.jvm.functions.Function0;

public final class OpenHelperFactory implements Function0 {
    public final FrameworkSQLiteOpenHelper owner;

    public OpenHelperFactory(FrameworkSQLiteOpenHelper owner) {
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            int compatMode = FrameworkSQLiteOpenHelper.compatMode;
        }

        FrameworkSQLiteOpenHelper owner = this.owner;

        // Each helper gets its own new DBRefHolder, so helpers from separate calls do not share
        // one.
        SQLiteOpenHelper helper = new FrameworkSQLiteOpenHelper.OpenHelper(
                owner.context,
                owner.name,
                new FrameworkSQLiteOpenHelper.DBRefHolder(),
                owner.callback
        );

        helper.setWriteAheadLoggingEnabled(owner.writeAheadLoggingEnabled);

        return helper;
    }
}
