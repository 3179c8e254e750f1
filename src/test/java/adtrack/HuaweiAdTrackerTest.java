package adtrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import com.elvalio.atom.uc.huawei.HuaweiAdDeliverRequest;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import api.ApiUrls;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.backend.StandInEnvironment;
import ctrip.foundation.FoundationContextHolder;

/**
 * Ad install attribution: at launch (AppLaunchManager -> reportDelivery) the app reads
 * Huawei AppGallery's record of the ad that brought it in; these are the rules of that read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HuaweiAdTrackerTest {

    static Object[] row;

    /** AppGallery's provider: one row for the asked package, if it has one. */
    public static class AppGalleryProvider extends ContentProvider {
        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"pkg", "click", "finish", "download", "trackId", "referrer"});
            if (row != null && args != null && RuntimeEnvironment.getApplication().getPackageName().equals(args[0])) {
                cursor.addRow(row);
            }
            return cursor;
        }

        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void attributionIsReadForTheAppWithTimesInSecondsOrNullWhenThereIsNone() {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setContext(app);
        String pkg = app.getPackageName();
        // No AppGallery on the device.
        assertNull(HuaweiAdTracker.queryTrackInfo(pkg));

        Robolectric.setupContentProvider(AppGalleryProvider.class, "com.huawei.appmarket.commondata");
        row = new Object[]{pkg, "1700000000123", "1700000100", "soon", "track-9", "channel=ad"};
        HuaweiAdTracker.AdTrackInfo info = HuaweiAdTracker.queryTrackInfo(pkg);
        assertEquals("1700000000", info.clickInstallSec);
        assertEquals("1700000100", info.finishInstallSec);
        assertEquals("soon", info.downloadStartSec);
        assertEquals("track-9", info.trackId);
        assertEquals("channel=ad", info.referrer);

        assertNull(HuaweiAdTracker.queryTrackInfo("com.other.app"));
        assertNull(HuaweiAdTracker.queryTrackInfo(""));
        row = new Object[]{pkg, null, null, null, null, null};
        assertNull(HuaweiAdTracker.queryTrackInfo(pkg));
    }

    @Test
    public void launchReportSendsTheRecordToTheAttributionService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Field main = FoundationContextHolder.class.getDeclaredField("mainApplication"); // put back: the first app set gets the page callbacks
        main.setAccessible(true);
        Object mainBefore = main.get(null);
        StandInEnvironment.initNetwork(app);
        List<Object> sent = new CopyOnWriteArrayList<>();
        CTHTTPClient.setInterceptor((request, callback) -> ApiUrls.huaweiAdDeliverUrl.equals(request.getUrl()) && sent.add(request.getBodyData()));
        try {
            Robolectric.setupContentProvider(AppGalleryProvider.class, "com.huawei.appmarket.commondata");
            row = new Object[]{app.getPackageName(), "1700000000123", "1700000100", "1699999990", "track-9", "channel=ad"};
            HuaweiAdTracker.reportDelivery(); // as AppLaunchManager.executeLauncherAction does at launch
            for (int i = 0; i < 1000 && sent.isEmpty(); i++) Thread.sleep(10); // up to 10 s: it runs on a background thread
            assertEquals(1, sent.size());
            HuaweiAdDeliverRequest req = (HuaweiAdDeliverRequest) sent.get(0);
            assertEquals("1700000000", req.clickInstallationBtnSec);
            assertEquals("1699999990", req.startToDownloadSec);
            assertEquals("track-9", req.indexTrackId);
            assertEquals("channel=ad", req.referrer);
            assertEquals(app.getPackageName(), req.packageName);
        } finally {
            CTHTTPClient.setInterceptor(null);
            row = null;
            main.set(null, mainBefore);
        }
    }
}
