package ctrip.android.view.h5v2.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ctrip.android.basebusiness.eventbus.CtripEventCenter;
import ctrip.android.view.h5v2.CFH5ContainerV2;
import ctrip.android.view.h5v2.CFH5ContainerV2Test;
import ctrip.android.view.h5v2.debug.H5ConsoleUtils;
import ctrip.common.R;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;

/** With debug logging on (test builds), a web page shows its console and the H5 settings button. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ctrip.BaseApplication.class)
public class H5BaseFragmentTest {
    private final boolean xlg = LogUtil.xlgEnabled();

    @After
    public void restore() {
        LogUtil.setxlgEnable(xlg);
        FoundationContextHolder.correctCurrentActivity(null);
    }

    @Test
    public void debugBuildsShowThePageConsoleAndItsLog() throws Exception {
        LogUtil.setxlgEnable(true);
        // Pages that earlier tests left open keep the console's one registration, as a page does until it is destroyed.
        CtripEventCenter.getInstance().unregister(H5ConsoleUtils.Event_Tag, H5ConsoleUtils.Event_Tag);
        CFH5ContainerV2 page = CFH5ContainerV2Test.openAtStandIn();
        View root = page.h5Fragment.getView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.consoleLayout).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.setting).getVisibility());

        H5ConsoleUtils.sendConsoleLog("page ready");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.h5Fragment.getConsoleText().getText().toString().contains("page ready"));
        root.findViewById(R.id.click).performClick(); // the console's bar folds its log away
        assertEquals(View.GONE, page.h5Fragment.getConsoleText().getVisibility());
    }
}
