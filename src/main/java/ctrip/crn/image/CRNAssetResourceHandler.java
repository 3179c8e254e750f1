package ctrip.crn.image;

import android.content.Context;
import android.net.Uri;

/**
 * Resolves the URI of an asset image a CRN bundle refers to.
 */
public interface CRNAssetResourceHandler {

    Uri resolveResource(Context context, Uri uri);
}
