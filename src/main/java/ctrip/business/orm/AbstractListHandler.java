/*
 * Turns a cursor into a list by calling the subclass's handleRow once per row. handleFromCursor is
 * the ResultSetHandler entry point and returns handleFromCursorList's list.
 */
package ctrip.business.orm;

import android.database.Cursor;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;

public abstract class AbstractListHandler<T> implements ResultSetHandler {

    private static final String TAG = "AbstractListHandler";

    /**
     * Reads the row at the cursor's current position; the loop below advances the cursor, so
     * implementations should not move it.
     */
    public abstract T handleRow(Cursor cursor, Class<?> modelType, ClassInfo ti)
            throws SqliteException;

    @Override
    public Object handleFromCursor(Cursor cursor, Class modelType, ClassInfo classInfo) throws SqliteException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{cursor, modelType, classInfo}, this, changeQuickRedirect, false, 39119, new Class[]{Cursor.class, Class.class, ClassInfo.class});
        if (result.isSupported) {
            return result.result;
        }
        return handleFromCursorList(cursor, modelType, classInfo);
    }

    public ArrayList<T> handleFromCursorList(Cursor cursor, Class<?> modelType, ClassInfo ti)
            throws SqliteException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{cursor, modelType, ti}, this, changeQuickRedirect, false, 39118, new Class[]{Cursor.class, Class.class, ClassInfo.class});
        if (result.isSupported) {
            return (ArrayList) result.result;
        }
        ArrayList<T> rows = new ArrayList<T>();
        // A null cursor yields an empty list. The cursor is closed in every case, including when
        // handleRow throws.
        if (cursor != null) {
            try {
                cursor.moveToFirst();
                int count = cursor.getCount();
                // Stops once position equals count: with 3 rows it reads positions 0, 1 and 2 and
                // stops at 3. On an empty cursor the position stays at 0, which equals a count of
                // 0, so no row is read.
                while (cursor.getPosition() != count) {
                    rows.add(this.handleRow(cursor, modelType, ti));
                    cursor.moveToNext();
                }
            } catch (SqliteException e) {
                e.printStackTrace();
                throw new SqliteException(e);
            } finally {
                cursor.close();
            }
        }
        return rows;
    }

    public static ChangeQuickRedirect changeQuickRedirect;
}
