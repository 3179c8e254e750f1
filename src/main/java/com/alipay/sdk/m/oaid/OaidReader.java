/*
 * Reads an OAID from a content provider URI through OaidReaderHookWeave.query, so the privacy
 * decision applies to the lookup. The value is taken from the device_ids_grndid column of the
 * first row. A null context, a null cursor or an empty result all yield null.
 */
package com.alipay.sdk.m.oaid;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.alipay.sdk.m.provider.OaidProvider;

import lombok.SneakyThrows;

public class OaidReader implements OaidProvider {

    public static final String OAID_URI = "content://cn.nubia.provider.deviceid.dataid/oaid";
    @Override
    @SneakyThrows
    public String getOaid(Context context) {
        if (context == null) {
            return null;
        }

        String oaid = null;
        Uri uri = Uri.parse(OAID_URI);
        Cursor cursor = OaidReaderHookWeave.query(context.getContentResolver(), uri, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                oaid = cursor.getString(cursor.getColumnIndex("device_ids_grndid"));
            }
            cursor.close();
        }

        return oaid;
    }
}
