package com.lantalio.pay.inner.activity.core;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.hy.Project;
import com.lantalio.pay.inner.data.param.QueryOrderResultParam;
import com.lantalio.tools.log.QLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide state of the cashier, created by the first init(): the hy projects already set up with the
 * cashier's plugins, the money and icon typefaces (loaded once from the assets) and the notice sent when
 * a plugin (third-party) payment has finished.
 */
public class PayManager {

    /** Broadcast sent inside this app when a plugin payment has finished; carries EXTRA_QUERY_ORDER_RESULT. */
    public static final String ACTION_PLUGIN_PAY = "com.lantalio.pay.ACTION_PLUGIN_PAY";
    public static final String EXTRA_QUERY_ORDER_RESULT = "queryOrderResultParam";

    private static final String MONEY_FONT_ASSET = "pub_pay_money.ttf";
    private static final String ICON_FONT_ASSET = "pub_pay_iconfont.ttf";

    private static PayManager sInstance;

    private final Map<String, Project> mHyProjects = new HashMap<String, Project>();
    private Typeface mMoneyFont;
    private Typeface mIconFont;

    private PayManager() {
    }

    public static synchronized PayManager init() {
        if (sInstance == null) {
            sInstance = new PayManager();
        }
        return sInstance;
    }

    public synchronized Project getHyProject(String hytiveId) {
        return mHyProjects.get(hytiveId);
    }

    public synchronized void addHyProject(String hytiveId, Project project) {
        mHyProjects.put(hytiveId, project);
    }

    public synchronized Typeface getMoneyFont() {
        if (mMoneyFont == null) {
            mMoneyFont = loadFont(MONEY_FONT_ASSET);
        }
        return mMoneyFont;
    }

    public synchronized Typeface getIconFont() {
        if (mIconFont == null) {
            mIconFont = loadFont(ICON_FONT_ASSET);
        }
        return mIconFont;
    }

    /** Tells the app that a plugin payment has finished; a null param (no single pay type) sends nothing. */
    public void notifyPluginPay(QueryOrderResultParam param) {
        Context context = QApplication.getContext();
        if (param == null || context == null) {
            return;
        }
        Intent intent = new Intent(ACTION_PLUGIN_PAY);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_QUERY_ORDER_RESULT, param);
        context.sendBroadcast(intent);
    }

    /** The typeface of a font asset, or the default typeface when the asset cannot be read. */
    private static Typeface loadFont(String asset) {
        try {
            return Typeface.createFromAsset(QApplication.getContext().getAssets(), asset);
        } catch (Exception e) {
            QLog.e(e, "font asset " + asset + " not loaded");
            return Typeface.DEFAULT;
        }
    }
}
