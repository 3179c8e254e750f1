package ctrip.android.view.h5.view;

import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The hybrid packages the H5 web view makes sure are present before the page is reloaded: the product of a
 * package url (".../webapp/&lt;product&gt;/..."); none for other urls.
 */
public class H5ReloadPackageNames {

    public static List<String> getPackageNames(String url) {
        List<String> names = new ArrayList<>();
        if (TextUtils.isEmpty(url)) {
            return names;
        }
        List<String> segments = Uri.parse(url).getPathSegments();
        int index = segments.indexOf("webapp");
        if (index >= 0 && index + 1 < segments.size()) {
            names.add(segments.get(index + 1));
        }
        return names;
    }
}
