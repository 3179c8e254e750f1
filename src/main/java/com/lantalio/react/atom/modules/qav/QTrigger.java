package com.lantalio.react.atom.modules.qav;

import android.content.Context;
import android.view.View;

import com.lantalio.react.dynamicproxy.DPTargetObjectGetFrom;
import com.lantalio.react.dynamicproxy.DynamicProxySupport;

import java.util.List;

/**
 * The QAV user-action tracker as the React QAV module sees it, reached through
 * {@link com.lantalio.react.dynamicproxy.DynamicProxyFactory} so React needs no compile-time
 * link to the tracker ({@link QAVReactTrigger}).
 */
@DynamicProxySupport(targetClass = "com.lantalio.react.atom.modules.qav.QAVReactTrigger")
public interface QTrigger {

    /** The tracker instance; the factory calls the target's static method of this name. */
    @DPTargetObjectGetFrom
    QTrigger getInstance(Context context);

    /** A user action of {@code type} on {@code view} of page {@code pageId}. */
    void onViewAction(View view, String type, String position, String pageId, String xpath,
                      String customKey, List<String> texts);

    /** A free key/value entry. */
    void set(String key, String value);

    /** The user went from page {@code from} to page {@code to}. */
    void pageTo(String from, String to);

    /** The texts shown on page {@code pageId}. */
    void textSnapshot(String pageId, List<String> texts);
}
