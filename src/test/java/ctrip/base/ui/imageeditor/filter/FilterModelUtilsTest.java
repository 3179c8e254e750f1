package ctrip.base.ui.imageeditor.filter;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** Copying filter models out of the assets: a folder with nothing in it gives no model paths. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FilterModelUtilsTest {

    @Test
    public void anAssetFolderWithNoFilesGivesNoModelPaths() {
        Application app = RuntimeEnvironment.getApplication();

        // Before the mend the log line read files[0] (or files.length on a failed listing) and
        // the call threw instead of answering.
        List<String> paths = FilterModelUtils.copyFilterModelFiles(app, "no_filter_models_here");

        assertNotNull(paths);
        assertTrue(paths.isEmpty());
    }
}
