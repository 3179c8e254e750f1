package ctrip.business.orm;

import android.database.Cursor;

/**
 * Turns a query cursor into a result object (for example a list of models of modelType).
 */
public interface ResultSetHandler<T> {

    Object handleFromCursor(Cursor cursor, Class modelType, ClassInfo classInfo) throws SqliteException;
}
