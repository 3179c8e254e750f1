package ctrip.foundation.crouter;

import android.content.Context;

import org.junit.rules.ExternalResource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Takes over CTRouter's switch and notes what the router is asked to open. As a @Rule it puts back,
 * after each test, the switch it replaced.
 */
public class RecordingSwitchHandler extends ExternalResource implements CTRouter.ISwitchHandler {

    /** What the router was asked to open, in order. */
    public final List<String> opened = new ArrayList<>();
    private boolean openUrl;
    private boolean h5Container;
    private boolean h5WithTitle;
    private boolean installed;
    private CTRouter.ISwitchHandler replaced;

    /** Takes openUri(context, url, title) calls, each noted by its url. */
    public RecordingSwitchHandler takeOpenUrl() {
        openUrl = true;
        return install();
    }

    /** Takes the H5-container calls, each noted by its url, or as "title url" when withTitle. */
    public RecordingSwitchHandler takeH5Container(boolean withTitle) {
        h5Container = true;
        h5WithTitle = withTitle;
        return install();
    }

    private RecordingSwitchHandler install() {
        if (!installed) {
            replaced = current();
            installed = true;
        }
        CTRouter.setSwitchHandler(this);
        return this;
    }

    @Override
    protected void after() {
        if (installed) {
            CTRouter.setSwitchHandler(replaced);
            installed = false;
        }
    }

    private static CTRouter.ISwitchHandler current() {
        try {
            Field field = CTRouter.class.getDeclaredField("switchHandler");
            field.setAccessible(true);
            return (CTRouter.ISwitchHandler) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public boolean switchToOpenUrl() {
        return openUrl;
    }

    public boolean switchOpenUrl(Context context, String url, String inputTitle) {
        return opened.add(url);
    }

    public boolean switchToGoToH5Container() {
        return h5Container;
    }

    public boolean switchGoToH5Container(Context context, String url, String title, String type, boolean hideBar,
                                         boolean showMask, String maskText) {
        return opened.add(h5WithTitle ? title + " " + url : url);
    }
}
