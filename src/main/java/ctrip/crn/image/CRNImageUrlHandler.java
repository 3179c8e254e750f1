package ctrip.crn.image;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads the tracking (UBT) query values of an image URL and strips them from it before loading.
 */
public interface CRNImageUrlHandler {

    HashMap<String, String> getUrlUBTDataToHashMap(String url);

    String deleteUBTQueryParamsInImageUrl(String url, Map<String, String> ubtData);
}
