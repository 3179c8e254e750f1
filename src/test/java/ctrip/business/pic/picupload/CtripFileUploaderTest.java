package ctrip.business.pic.picupload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;
import android.util.Base64;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ctrip.business.plugin.task.BaseImagePluginTask;
import ctrip.foundation.BaseInfoProvider;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.FoundationLibConfig;

/** Upload rules that answer without the upload server: preview links of uploaded images, an empty upload. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CtripFileUploaderTest {

    @Test
    public void previewLinksOfUploadedImagesCarryTheAuth() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setContext(app);
        // as AppInitializer's foundation init does, for a signed-in user
        FoundationLibConfig.init(app, "5125", app.getPackageName(), "3.7.2", "372", "32", "", "", new BaseInfoProvider() {
            public String getUserId() { return "u1"; }
            public String getUserAuth() { return "AUTH1"; }
            public String getUserSAuth() { return ""; }
            public String getClientID() { return ""; }
        });
        // as RN/H5/Flutter pages ask for it (combinePreviewImageUrl of their image plugins)
        JSONArray links = BaseImagePluginTask.combinePreviewImageUrl(
                "{\"channel\":\"bbz\",\"urls\":[\"https://img.example/a.jpg\",\"https://img.example/b.jpg?w=1\",null]}");
        assertEquals(3, links.length());
        String auth = Uri.parse(links.getString(0)).getQueryParameter("auth");
        assertTrue(auth, auth.matches("Nephele [0-9a-f]{32}/\\d{12}/bbz/" + Base64.encodeToString("auth-ctrip:AUTH1".getBytes(), Base64.NO_WRAP)));
        assertTrue(links.getString(1).startsWith("https://img.example/b.jpg?w=1&auth=Nephele+")
                || links.getString(1).startsWith("https://img.example/b.jpg?w=1&auth=Nephele%20"));
        assertEquals("", links.getString(2));
        // a caller's own auth is used as given; bad JSON gives no links
        JSONArray own = BaseImagePluginTask.combinePreviewImageUrl(
                "{\"channel\":\"bbz\",\"auth\":\"t k\",\"urls\":[\"https://img.example/a.jpg\"]}");
        assertEquals("https://img.example/a.jpg?auth=t+k", own.getString(0));
        assertEquals(0, BaseImagePluginTask.combinePreviewImageUrl("not json").length());

        // nothing to upload: the caller is told at once that the upload is complete
        List<Object> completed = new ArrayList<>();
        new CtripFileUploader().uploadImageFileList(Collections.emptyList(), null, new CtripFileUploader.UploadFileListCallBack() {
            public void process(CtripFileUploader.UploadResultInfo result) { }
            public void complete(ArrayList<CtripFileUploader.UploadResultInfo> result) { completed.add(result); }
        });
        assertEquals(1, completed.size());
        assertNull(completed.get(0));
    }
}
