/*
 * Location client that replays one fixed coordinate instead of asking a real provider.
 * startLocating waits 200 ms on the inherited handler. Then, only for the two mock provider names,
 * it passes the stored coordinate to processGpsLocation. That method caches the coordinate and
 * reports success through the base class. Baidu location callbacks are ignored.
 */
package ctrip.android.location;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class CTMockLocationClient extends CTBaseLocationClient {
    public static ChangeQuickRedirect changeQuickRedirect;
    private CTCoordinate2D mMockCoordinate;

    public CTMockLocationClient(Context context, CTCoordinate2D mockCoordinate) {
        // The coordinate's own provider string becomes the client's provider, and the delayed task
        // compares it against the two mock names.
        super(context, mockCoordinate.provider);
        this.mMockCoordinate = mockCoordinate;
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
    }

    public void processGpsLocation(CTCoordinate2D coordinate) {
        if (PatchProxy.proxy(new Object[]{coordinate}, this, changeQuickRedirect, false, 10940, new Class[]{CTCoordinate2D.class}).isSupported) {
            return;
        }
        LocationLogUtil.d("BaseLocationClient processGpsLocation coor:" + coordinate);
        // The coordinate is cached before listeners are told, so a listener that reads the cache
        // gets this value.
        CTLocationUtil.setCachedCoordinate(coordinate);
        notifyCoordinateSuccess(coordinate, false);
    }

    @Override
    public void startLocating() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10939, new Class[0]).isSupported || this.mMockCoordinate == null) {
            return;
        }
        mHandler.postDelayed(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10941, new Class[0]).isSupported) {
                    return;
                }
                LocationLogUtil.d("CTMockLocationClient startLocating provider:" + CTMockLocationClient.this.mProvider);
                // Any other provider makes the delayed task do nothing, so no callback ever fires.
                if ("internal_mock".equals(CTMockLocationClient.this.mProvider) || "sys_mock".equals(CTMockLocationClient.this.mProvider)) {
                    CTMockLocationClient.this.processGpsLocation(CTMockLocationClient.this.mMockCoordinate);
                }
            }
        }, 200L);
    }
}
