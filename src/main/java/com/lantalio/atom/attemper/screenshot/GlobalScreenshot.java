/*
 * Turns each completed screenshot into a page-show analytics event for the foreground activity.
 * onCompleted gets the current activity from the lifecycle callback and drops the event when there
 * is none or when it is on the ignore list. It then picks a page id: a name resolved from the
 * hybrid id for React and hybrid web pages, otherwise the activity's class name. reportPageShow
 * wraps that id in a fixed set of logging fields and sends it through the component trigger.
 */
package com.lantalio.atom.attemper.screenshot;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.framework.screenshot.BaseScreenshot;
import com.lantalio.hy.browser.HyWebBaseActivity;
import com.lantalio.hy.browser.util.CrashAppend;
import com.lantalio.qav.trigger.QTrigger;
import com.lantalio.spider.PageNameFinder;
import com.lantalio.react.base.stack.QReactFrameBaseActivity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class GlobalScreenshot extends BaseScreenshot {

    /**
     * Fully qualified class names, matched exactly against the current activity; a screenshot
     * taken while one of them is on top produces no event.
     */
    List<String> ignoredActivities = Arrays.asList(
            "com.lantalio.atom.share.ScreenShotLayerActivity");

    @Override
    public void onCompleted(String screenPath) {
        Activity currentActivity = getLifeCallback().getCurrentActivity();
        if (currentActivity == null) {
            return;
        }

        String pageName = currentActivity.getClass().getName();
        for (String item : ignoredActivities) {
            if (pageName.equals(item)) {
                return;
            }
        }

        // An empty result means a native page, so the class name from above is reported unchanged.
        String hybridId = resolveHybridId(currentActivity);
        String pageId = !TextUtils.isEmpty(hybridId)
                ? PageNameFinder.getInstance().getPageName(currentActivity, hybridId)
                : pageName;
        reportPageShow(pageId);
    }

    /**
     * React frame pages supply their own hybrid id, while web pages take CrashAppend's last
     * recorded hybrid id rather than one read from the activity.
     */
    private String resolveHybridId(Activity activity) {
        if (activity instanceof QReactFrameBaseActivity) {
            return ((QReactFrameBaseActivity) activity).getHybridId();
        }
        if (activity instanceof HyWebBaseActivity) {
            return CrashAppend.getInstance().getLastHybridId();
        }
        return "";
    }

    private void reportPageShow(String pageId) {
        JSONObject extInfo = new JSONObject();
        extInfo.put("pageId", pageId);

        HashMap<String, Object> map = new HashMap<>();
        map.put("ext", extInfo);
        map.put("bizTag", "APP");
        map.put("bizType", "app");
        map.put("module", "default");
        map.put("appcode", "screen_snapshot");
        map.put("page", "screen_snapshot");
        map.put("id", "screen_snapshot");
        map.put("operType", "show");
        QTrigger.newComponentTrigger(QApplication.getContext()).componentLogV2(map);
    }

    @Override
    public void onError(Throwable e) {
        // do nothing
    }

}
