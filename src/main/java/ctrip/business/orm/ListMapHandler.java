/*
 * Turns the current row of a Cursor into a column-to-value Map by delegating to
 * DbModelUtil.loadOneMap, and rethrows reflection failures as SqliteException; handleRow exposes
 * the same result through the untyped AbstractListHandler contract.
 */
package ctrip.business.orm;

import android.database.Cursor;

import java.util.Map;

/**
 * Converts one {@link Cursor} row into a {@link java.util.Map}.
 */
public  class ListMapHandler extends AbstractListHandler  {

    /**
     * Constructor.
     */
    public ListMapHandler() {
        super();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object handleRow(Cursor rs,Class classType,ClassInfo classInfo) throws SqliteException {
        // handleRow only forwards, so code that holds this handler directly can call handleRowMap
        // to get the typed Map.
        return handleRowMap(rs, classType, classInfo);
    }

    public Map<String, Object> handleRowMap(Cursor rs,Class<?> classType,ClassInfo classInfo)
            throws SqliteException {
        try {
            return DbModelUtil.loadOneMap(classType, classInfo, rs);
        }
        catch (InstantiationException e) {
            e.printStackTrace();
            throw new SqliteException(e);
        }
        catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new SqliteException(e);
        }
    }

}
