/*
 * Routes push events to dealer classes. A static map fills at class load and links each event name
 * to a dealer class and a flag saying whether that dealer handles clicks itself. dispatchPushEvent
 * looks up the event, falling back to "common". It builds the click intent with wrapperClickEvent,
 * copies the flag into the payload, then creates a fresh dealer through its Context constructor
 * and calls deal. getAction derives the package-specific broadcast action that GPushReceiver
 * matches, and PushCommonDealer is the default dealer.
 */
package com.lantalio.atom.push;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.jpush.R;
import com.lantalio.atom.push.cmd.PushCommandDealer;
import com.lantalio.atom.push.hotel.PushHotelDealer;
import com.lantalio.atom.push.im.PushImDeal;
import com.lantalio.atom.push.im.PushMsgBoxDeal;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.framework.tuski.Tuski;
import com.lantalio.framework.tuski.TuskiListener;
import com.lantalio.tools.log.QLog;
import com.lantalio.tools.log.UELog;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

public class PushDispatcher {

    public static final String TAG = PushDispatcher.class.getSimpleName();
    
    /**
     * Computed lazily by getAction and cached. It is public and writable, so an outside assignment
     * changes the action used by both sender and receiver.
     */
    public static String SEND_ACTION = null;
    
    public static  final String getAction(){
        // Worked once: a single hard-coded package keeps the bare action, and any other package
        // gets a suffix. For example, package "a.b" gives "com.lantalio.atom.push.notify.a.b". Any
        // failure falls back to the bare action.
        if (TextUtils.isEmpty(SEND_ACTION)) {
            try {
                String pkgName = QApplication.getContext().getPackageName();
                if ("com.Qunar".equals(pkgName)) {
                    SEND_ACTION = GPushReceiver.ACTION_NOTIFY;
                } else {
                    SEND_ACTION = GPushReceiver.ACTION_NOTIFY + "." + pkgName;
                }
            } catch (Throwable e) {
                QLog.e(e);
                SEND_ACTION = GPushReceiver.ACTION_NOTIFY;
            }

        }
         return SEND_ACTION;
    }

    /**推送消息，各个事件注册注册事件dealer*/
    //push分发 dealer常量
    public static final String DEALER_COMMON = "common";
    public static final String DEALER_HOTEL = "hotel";
    public static final String DEALER_IM = "im";
    public static final String DEALER_MSGBOX = "msgbox";
    public static final String DEALER_COMMAND = "cmd";

    Context context;
    public PushDispatcher(Context context) {
        this.context = context;
    }
    /**
     * An unregistered event such as "flight" is handled by PushCommonDealer with
     * isHandleClickBySelf false. The dealer class needs a public constructor taking Context. Any
     * throwable, such as a null param or a missing common entry, is only logged.
     */
    public void dispatchPushEvent(String event, JSONObject param) {
        try {
            PushDispatcherInfo info = spd.get(event);
            if (info == null) {
                info = spd.get(DEALER_COMMON);
            }
            // The intent is built before the flag is added, so its ue_data JSON does not contain
            // isHandleClickBySelf.
            Intent intent = wrapperClickEvent(event, param, info.isHandleClickBySelf);
            param.put("isHandleClickBySelf", info.isHandleClickBySelf);
            // A new dealer instance is created for each dispatch, so only static dealer state
            // survives between pushes.
            info.dealer.getConstructor(Context.class).newInstance(context).deal(event, param, intent);
        } catch (Throwable e) {
            QLog.e(e);
        }
    }

    //push dealer 统一放这里，参考下面的静态初始化代码注册dealer
    public static HashMap<String, PushDispatcherInfo> spd = new HashMap<String, PushDispatcherInfo>();
    static {
        // Each registration has its own try, so a dealer class that fails to load only leaves its
        // key absent. That event then falls back to common. Common and hotel use the broadcast
        // click, while cmd, im and msgbox handle clicks themselves. Registering a key twice
        // replaces the earlier entry.
        try {
            setup(DEALER_COMMON, PushCommonDealer.class, false);
        }
        catch (Throwable e) {
        }

        try {
            setup(DEALER_HOTEL, PushHotelDealer.class, false);
        }
        catch (Throwable e) {
        }

        try{
            setup(DEALER_COMMAND, PushCommandDealer.class, true);
        }catch (Throwable e){

        }

        try{
            setup(DEALER_IM, PushImDeal.class, true);
        }catch (Throwable e){

        }

        try{
            setup(DEALER_MSGBOX, PushMsgBoxDeal.class, true);
        }catch (Throwable e){

        }
    }

    /**
     * Resolves the dealer by class name. A load failure is swallowed, leaving the key
     * unregistered.
     */
    private static void setup(String key, String classFullName, boolean isHandleClickBySelf) {
        try {
            spd.put(key, PushDispatcherInfo.newDispatcher(classFullName, isHandleClickBySelf));
        }
        catch (Throwable e) {
        }
    }

    private static void setup(String key, Class<? extends IPushDealer> f, boolean isHandleClickBySelf) {
        try {
            spd.put(key, PushDispatcherInfo.newDispatcher(f, isHandleClickBySelf));
        }
        catch (Throwable e) {
        }
    }

    /**
     * Pairs a dealer class with its click-handling flag. Instances come only from the
     * newDispatcher factories.
     */
    public static class PushDispatcherInfo {
        public Class<? extends IPushDealer> dealer;
        public boolean isHandleClickBySelf = false;

        private PushDispatcherInfo() {
        }

        public static PushDispatcherInfo newDispatcher(String classFullName, boolean isHandleClickBySelf) throws ClassNotFoundException {
            // The cast is unchecked, so a class that is not an IPushDealer is only caught when
            // dispatch instantiates it or calls deal.
            return newDispatcher((Class<? extends IPushDealer>)Class.forName(classFullName), isHandleClickBySelf);
        }

        public static PushDispatcherInfo newDispatcher(Class<? extends IPushDealer> f, boolean isHandleClickBySelf) {
            PushDispatcherInfo info = new PushDispatcherInfo();
            info.dealer = f;
            info.isHandleClickBySelf = isHandleClickBySelf;
            return info;
        }
    }

    /**
     * openIntent is an empty Intent when the dealer handles clicks itself. Otherwise it is the
     * click broadcast from wrapperClickEvent.
     */
    public interface IPushDealer {
        void deal(String event, JSONObject param, Intent openIntent);
    }

    /**默认处理器*/
    public static class PushCommonDealer implements IPushDealer {

        private Context mContext;
        public PushCommonDealer(Context context) {
            this.mContext = context;
        }

        public static boolean isShowing = false;
        private Handler mHandler;
        int time = 5000;

        @Override
        public void deal(String event, final JSONObject param, Intent openIntent) {
            final String id = PushUtils.getJsonString(param, GPushReceiver.KEY_ID);
            final String url = PushUtils.getJsonString(param, GPushReceiver.KEY_URL);
            final String title = PushUtils.getJsonString(param, GPushReceiver.KEY_TITLE);
            final String content = PushUtils.getJsonString(param, GPushReceiver.KEY_CONTENT);

            QLog.i(TAG, "deal common ");

            // Acts only when an id or url is present and both title and content are non-empty.
            // Anything else is dropped.
            if (!TextUtils.isEmpty(id) || !TextUtils.isEmpty(url) ) {
                if(!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)) {
                    giveIMCommon(param);
                }
            }
        }

        // 通过反射把消息交给IM模块处理
        private void giveIMCommon(JSONObject param) {
            // Loads the handler by class name and needs a no-arg constructor plus a declared
            // dealCommonMsg(Object) method. Every exception is swallowed, so if that class is
            // absent the message is silently dropped.
            try {
                if (TextUtils.isEmpty(param.toJSONString())) {
                    return;
                }
                Class mCls = Class
                        .forName("com.lantalio.atom.im.push.thridimpush.ThirdCommonPush");
                Method method = mCls.getDeclaredMethod("dealCommonMsg",
                        Object.class);
                Object obj = mCls.newInstance();

                method.invoke(obj, param);
            } catch (Exception e) {
            }
        }

        private boolean isForeground(Context context) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

            // Checks whether the top activity of the most recent task belongs to a fixed package
            // name.
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);

            if (runningTaskInfos != null && runningTaskInfos.size() > 0) {
                ActivityManager.RunningTaskInfo taskInfo = runningTaskInfos.get(0);
                ComponentName componentName = taskInfo != null ? taskInfo.topActivity : null;
                if (componentName != null && "com.Qunar".equals(componentName.getPackageName()))
                    return true;
            }
            return false;
        }

        private void showToast(final Context context, final JSONObject param) {
            // While another toast is visible, this retries every 5000 ms until isShowing clears.
            // The Handler binds to the calling thread's looper. isShowing is static, so it is
            // shared across the fresh dealer instances that each dispatch creates.
            if (isShowing) {
                if (mHandler == null) {
                    mHandler = new Handler();
                }
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        showToast(context, param);
                    }
                }, time);
                return;
            }

            // Created with empty text and later given the custom layout. The same 5000 ms value
            // serves as the duration.
            final Tuski toast = (Tuski) Tuski.makeText(context,"",time,R.style.atom_jpush_toast_animation);

            toast.setOnDismissListener(new TuskiListener() {
                @Override
                public void onShow() {
                    isShowing = true;
                }

                @Override
                public void onDismiss() {
                    isShowing = false;
                }
            });

            DisplayMetrics metrics = new DisplayMetrics();
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
            int width = metrics.widthPixels;

            // Shifts left by half the screen width, for example -540 on a 1080-pixel display,
            // while the notify row below spans the full width.
            int xOffset = -(width / 2);

            toast.setGravity(Gravity.TOP);
            toast.setXYCoordinates(xOffset, 0);
            // toast的自定义布局
            LinearLayout layout = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.atom_jpush_toast, null);
            final TextView tvTitle = (TextView)layout.findViewById(R.id.atom_push_toast_title);
            final TextView tvContent = (TextView)layout.findViewById(R.id.atom_push_toast_content);

            String url = PushUtils.getJsonString(param, GPushReceiver.KEY_URL);
            String title = PushUtils.getJsonString(param, GPushReceiver.KEY_TITLE);
            String content = PushUtils.getJsonString(param, GPushReceiver.KEY_CONTENT);
            tvTitle.setText(title);
            tvContent.setText(content);

            final Tuski finalToast = toast;
            // The close button dismisses the toast and logs the close for UE.
            layout.findViewById(R.id.atom_push_iv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finalToast.cancel();
                    new UELog(context).log("push_PushDispatcher", "onClick_toast_close");
                }
            });
            View llNotify = layout.findViewById(R.id.atom_push_ll_notify);
            llNotify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds the same click broadcast that GPushReceiver handles. The
                    // "native_toast" marker tells it to skip the clickNotification QAV log.
                    Intent intent = wrapperClickEvent(DEALER_COMMON, param, false);
                    intent.putExtra(GPushReceiver.KEY_ACTION_FROM, "native_toast");
                    context.sendBroadcast(intent);
                    finalToast.cancel();
                }
            });
            llNotify.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
            toast.setBackgroundResource(R.color.atom_jpush_toast_bg);
            toast.setView(layout);
            toast.show();
            new UELog(context).log("push_PushDispatcher", "toast_show");
        }

    }

    /**
     * Dealers that handle clicks themselves get an empty Intent. Otherwise the intent uses
     * getAction, adds id and url only when non-empty, and always adds the whole payload as
     * ue_data. For example, {"id":"7"} yields extras id=7 and ue_data={"id":"7"}, with no url.
     */
    public static Intent wrapperClickEvent(String event, JSONObject param, boolean isHandleClickBySelf) {
        Intent intent;

        if (isHandleClickBySelf) {
            intent = new Intent();
        } else {
            String id = PushUtils.getJsonString(param, GPushReceiver.KEY_ID);
            String url = PushUtils.getJsonString(param, GPushReceiver.KEY_URL);
            intent = new Intent(PushDispatcher.getAction());
            if (!TextUtils.isEmpty(id)) {
                intent.putExtra(GPushReceiver.KEY_ID, id);
            }
            if (!TextUtils.isEmpty(url)) {
                intent.putExtra(GPushReceiver.KEY_URL, url);
            }
            intent.putExtra(GPushReceiver.KEY_UE_DATA, param.toJSONString());
        }
        return intent;
    }

}
