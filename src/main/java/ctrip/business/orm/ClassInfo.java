/*
 * Builds reflective metadata for a model class once, in the constructor. It reads the table name
 * from the TABLE annotation and builds a FieldInfo for each field from ReflectionUtils.getFields
 * that is not marked NO_PERSISTENCE. For a TABLE class the PK field is placed at index 0, which is
 * where getIdField reads it.
 */
package ctrip.business.orm;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.util.LogUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ClassInfo {

    private static final String TAG = "TableInfo";
    public List<FieldInfo> fieldInfoList = null;
    public String mTableName = null;
    public Class<?> mModelType = null;

    public ClassInfo(Class<?> modelType) {
        if (modelType == null) {
            LogUtil.e(TAG, "the class type is null!");
        }
        this.mModelType = modelType;

        // Without a TABLE annotation, mTableName stays null.
        TABLE tableAnnotation = (TABLE) this.mModelType.getAnnotation(TABLE.class);
        boolean hasTable = tableAnnotation != null;
        if (hasTable) {
            mTableName = tableAnnotation.name();
        }
        if (fieldInfoList == null) {
            fieldInfoList = new ArrayList<FieldInfo>();
            FieldInfo pkField = null;
            for (Field field : ReflectionUtils.getFields(modelType)) {
                if (field.getAnnotation(NO_PERSISTENCE.class) != null) {
                    continue;
                }
                // Only the last PK field found is kept; it is held back here so it can be inserted
                // at the front afterwards.
                if (field.getAnnotation(PK.class) != null) {
                    pkField = new FieldInfo(field);
                } else {
                    this.fieldInfoList.add(new FieldInfo(field));
                }
            }
            if (hasTable) {
                if (pkField != null) {
                    this.fieldInfoList.add(0, pkField);
                } else {
                    // A TABLE class must declare a PK field, or construction fails.
                    throw new RuntimeException("no id field in " + modelType.getName());
                }
            }
        }

    }

    public FieldInfo getIdField() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39120, new Class[0]);
        if (result.isSupported) {
            return (FieldInfo) result.result;
        }
        if (fieldInfoList == null || fieldInfoList.isEmpty()) {
            LogUtil.d(TAG, "don't have the id field !");
            return null;
        }
        // Index 0 holds the PK only for TABLE classes; for other classes this is just the first
        // persisted field. An empty list gives null.
        return fieldInfoList.get(0);
    }

    public static ChangeQuickRedirect changeQuickRedirect;
}
