package ctrip.android.reactnative;

import ctrip.android.basebusiness.activity.ActivityStack;

import org.json.JSONObject;

/**
 * Closes pages for CRN: pops back to a named page and hands it the given params.
 */
public interface IPageManager {

    void popPageWithCallback(ActivityStack.ActivityProxy proxy, String pageName, JSONObject params);
}
