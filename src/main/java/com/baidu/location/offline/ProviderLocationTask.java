/*
 * Callable that reads a location from the first provider authority in LocationConfig that resolves
 * on the device, or from the owner's cursorSource when none resolves. Either cursor is parsed by
 * CursorLocationParser and always closed afterwards, with close errors ignored. A failure during
 * query or parsing gives null.
 */
package com.baidu.location.offline;

import android.content.pm.ProviderInfo;
import android.database.Cursor;

import com.baidu.location.BDLocation;
import com.baidu.location.core.LocationConfig;

import java.util.concurrent.Callable;

public class ProviderLocationTask implements Callable {
    final ProviderLocator owner;
    final String[] projection;

    ProviderLocationTask(ProviderLocator owner, String[] projection) {
        this.owner = owner;
        this.projection = projection;
    }

    @Override
    public Object call() throws Exception {
        return queryLocation();
    }

    /**
     * 通过provider获取位置
     */
    public BDLocation queryLocation() {
        // With an empty projection this fresh, unfilled BDLocation is returned as is.
        BDLocation retLoc = new BDLocation();
        Cursor cursor = null;
        ProviderInfo pi = null;

        if (projection.length > 0) {
            String[] ps = LocationConfig.getProviderAuthorities();
            // From here on, null means no location was found.
            retLoc = null;

            for (String p : ps) {
                try {
                    pi = ProviderLocator.context.getPackageManager().resolveContentProvider(p, 0);
                } catch (Exception e) {
                    pi = null;
                }

                // Authorities are tried in order and the first that resolves wins; a lookup that
                // throws counts as not found.
                if (pi != null) {
                    break;
                }
            }

            if (pi == null) {
                CursorLocationParser.CursorRequest request = new CursorLocationParser.CursorRequest(projection);

                try {
                    cursor = owner.cursorSource.query(request);
                    retLoc = CursorLocationParser.parseCursor(cursor);
                } catch (Exception e) {
                    retLoc = null;
                } finally {
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Exception e) {
                        }
                    }
                }
            } else {
                try {
                    // The query goes through the proxy, so the privacy check and its caching apply
                    // to provider reads.
                    cursor = ContentResolverWeaver.queryHook(ProviderLocator.context.getContentResolver(),
                            ProviderLocator.buildUri(pi.authority), projection, null, null, null);
                    retLoc = CursorLocationParser.parseCursor(cursor);
                } catch (Exception e) {
                    retLoc = null;
                } finally {
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Exception e) {
                        }
                    }
                }
            }

            // A parsed location of type 67 keeps that type; every other non-null result is set to
            // 66.
            if (retLoc != null && retLoc.getLocType() != 67) {
                retLoc.setLocType(66);
            }
        }

        return retLoc;
    }
}
