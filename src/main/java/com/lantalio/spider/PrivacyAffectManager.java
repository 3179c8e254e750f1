/*
 * Builds the two clickable links shown in the privacy text, user agreement then privacy policy,
 * and opens each target page in an external viewer when tapped. Titles and link color come from
 * app resources, and URLs from InitDataManager. The URLs are read once when the list is built, so
 * each span keeps the URL current at that moment. One instance is created lazily under
 * double-checked locking.
 */
package com.lantalio.spider;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.ctrip.jr.R;
import com.elvalio.atom.home.manager.InitDataManager;
import com.elvalio.atom.uc.utils.TextViewUtils;
import com.elvalio.atom.uc.utils.ToastMaker;
import com.elvalio.atom.uc.utils.UCClickableSpan;
import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.tools.log.QLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户协议、隐私协议管理类
 */

public class PrivacyAffectManager {

    private static PrivacyAffectManager instance = null;

    public static PrivacyAffectManager getInstance() {
        if (instance == null) {
            synchronized (PrivacyAffectManager.class) {
                if (instance == null) {
                    instance = new PrivacyAffectManager();
                }
            }
        }
        return instance;
    }

    private PrivacyAffectManager() {
    }

    /**
     * Returns a new list on each call; both spans capture the activity and later use it to start
     * the viewer.
     */
    public List<TextViewUtils.LinkText> getProtocolList(final  Activity activity) {
        List<TextViewUtils.LinkText> textList = new ArrayList<>();
        int color = activity.getResources().getColor(R.color.spider_privacy_url_text_color);

        String userPolicyTitle = activity.getString(R.string.spider_privacy_user_protocol_title);
        final String userPolicyUrl = InitDataManager.getUserPolicyUrl();
        TextViewUtils.LinkText userProtocolLink = TextViewUtils.LinkText.createLinkText(userPolicyTitle, color, new UCClickableSpan() {
            @Override
            public void onClick(View view) {
                // Forwards the click to QASMDispatcher with the listener's method signature before
                // opening the URL; the privacy span does the same.
                QASMDispatcher.dispatchVirtualMethod(this, view,
                        "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
                openUrl(activity, userPolicyUrl);
            }
        });
        textList.add(userProtocolLink);

        String privacyPolicyTitle = activity.getString(R.string.spider_privacy_protocol_title);
        final String privacyPolicyUrl = InitDataManager.getPrivacyPolicyUrl();
        TextViewUtils.LinkText privacyPolicyLink = TextViewUtils.LinkText.createLinkText(privacyPolicyTitle, color, new UCClickableSpan() {
            @Override
            public void onClick(View view) {
                QASMDispatcher.dispatchVirtualMethod(this, view,
                        "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
                openUrl(activity, privacyPolicyUrl);
            }
        });
        textList.add(privacyPolicyLink);
        return textList;
    }


    /**
     * Empty or null URLs are ignored silently. NEW_TASK lets the viewer start in its own task. Any
     * failure, such as no app handling ACTION_VIEW for the URI, shows an error toast saying no
     * browser is installed and logs the URL.
     */
    private void openUrl(Activity activity, String url) {
        try {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            QLog.d("toOpenUrlOuter: " + url);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            ToastMaker.showErrorToast("您未安装任何浏览器");
            QLog.e("--------cannot open:" + url + "\n" + e.toString());
        }
    }


}
