package ctrip.business.orm;

import android.database.Cursor;

/**
 * Converts one {@link Cursor} row into a JavaBean.
 *
 * @param <T>
 *            The Java type to convert to
 */
public class ListBeanHandler<T> extends AbstractListHandler<T> {

    public ListBeanHandler() {
        super();

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public T handleRow(Cursor rs,Class<?> classType,ClassInfo classInfo) throws SqliteException {
        try {
            return (T) DbModelUtil.loadOneModel(classType,classInfo, rs);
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
