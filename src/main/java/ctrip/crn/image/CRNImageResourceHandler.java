package ctrip.crn.image;

import android.net.Uri;

import java.util.HashMap;

/**
 * Resolves the URI of a CRN image source (e.g. to a local package file), given the source's extra
 * values.
 */
public interface CRNImageResourceHandler {

    Uri resolveUri(Uri uri, HashMap<String, String> extras);
}
