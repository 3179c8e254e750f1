package ctrip.crn.image;

import android.content.Context;

/**
 * Resolves the drawable id of a local image name that React Native looks up, e.g. in another
 * package's resources. Returns 0 when the name is not found.
 */
public interface CRNLocalSourceHandler {

    int resolveResourceId(Context context, String imageName);
}
