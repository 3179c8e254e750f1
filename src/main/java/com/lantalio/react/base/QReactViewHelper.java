/*
 * Keeps a stack of React Native pages, each a QReactViewModule whose ReactRootView lives in one
 * FrameLayout, and drives both the views and the JS lifecycle events as pages are pushed, popped
 * or closed. The list's first entry is the home page and its last is the page on top. add and
 * close keep only the top two root views attached, while backToPage re-attaches the target and the
 * page below it before tearing down everything above. Lifecycle events go through the send*Event
 * methods, which move each module's state (init, ready, show, hide, back to init) and emit to JS
 * only when the current state allows it, so a repeated or out-of-order call sends nothing. Events
 * reach JS through the device event emitter of the manager's current React context, so nothing is
 * sent until setReactInstanceManager has run.
 */
package com.lantalio.react.base;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.lantalio.react.ReactSdk;
import com.lantalio.react.utils.ArgumentsExtend;
import com.lantalio.react.utils.animation.QAnimationUtil;
import com.cyvabex.core.log.Timber;

import java.util.LinkedList;

public class QReactViewHelper {
    private static final String EVENT_SHOW = "onShow";
    private static final String EVENT_HIDE = "onHide";
    private static final String EVENT_INIT_DATA = "onInitData";
    private static final String EVENT_READY = "onReady";
    private static final String EVENT_DESTROY = "onDestroy";
    private static final String EVENT_RECEIVE_DATA ="onReceiveData";
    /**
     * Number of top pages whose root views stay attached. With three or more pages, add detaches
     * the view two below the new top.
     */
    private static final int MAX_CHILDREN_VIEW_COUNT = 2;
    private ReactInstanceManager mReactInstanceManager;
    /**
     * Page stack in push order: index 0 is the home page and the last entry is the page on top.
     */
    private LinkedList<QReactViewModule> linkedList = new LinkedList<>();
    private FrameLayout viewGroup = null;

    public interface QReactViewHolder {
        QReactViewHelper getReactViewHelper();
    }

    public QReactViewHelper(FrameLayout parent) {
        viewGroup = parent;
    }

    /**
     * Until this is set, every event method returns without emitting anything.
     */
    public void setReactInstanceManager(ReactInstanceManager instanceManager) {
        mReactInstanceManager = instanceManager;
    }

    public ReactInstanceManager getReactInstanceManager() {
        return mReactInstanceManager;
    }

    public void add(final QReactViewModule reactViewModule) {
        // The new page's view is added last, so it draws above the views already attached.
        viewGroup.addView(reactViewModule.getReactRootView());
        linkedList.add(reactViewModule);

        //如果多层Fragment发生push操作，则检测是否要移除间接子层Fragment中的ReactRootView
        int count = linkedList.size();
        // Example: with [A, B, C] after the push, count is 3 and A's view (index 0) is detached;
        // pushing D then detaches B at index 1. The view is only removed from the container, not
        // unmounted, so backToPage or close can attach it again.
        if (count > MAX_CHILDREN_VIEW_COUNT) {
            //需要移除的是当前层往上第2级的那个
            QReactViewModule lastModule = linkedList.get(count - 3);
            ReactRootView lastReactRootView = lastModule.getReactRootView();
            viewGroup.removeView(lastReactRootView);
        }
    }

    public void back(boolean needHideAnimate, ReadableMap map) {
        // Targets the page just below the top. With only one page the index is -1 and backToPage
        // returns at once.
        backToPage(linkedList.size()-2, needHideAnimate, map, false);
    }

    public void backTo(String moduleNames, ReadableMap map) {
        if (TextUtils.isEmpty(moduleNames)) {
            return;
        }
        // getModuleIndex picks the topmost page with this name, and an unknown name gives -1, so
        // nothing happens. This overload always animates, and it sends no events when the named
        // page is already on top.
        backToPage(getModuleIndex(moduleNames), true, map, false);
    }

    public void backTo(boolean needHideAnimate, String moduleNames, ReadableMap map, boolean isLast) {
        if (TextUtils.isEmpty(moduleNames)) {
            return;
        }
        // isLast becomes needExec: when the named page is already on top, it decides whether
        // onReceiveData and onShow are still emitted.
        backToPage(getModuleIndex(moduleNames), needHideAnimate, map, isLast);
    }
    /**
     * 回退到指定页面
     * @param index 指定页面
     * @param needHideAnimate 是否需要动画
     */
    private void backToPage(int index, boolean needHideAnimate, ReadableMap map, boolean needExec) {
        if (index == -1) {
            return;
        }
        // The data is stored on the target first, so that sendReceiveData, here or in the needExec
        // branch, can read it.
        QReactViewModule currentReactModule = linkedList.get(index);
        currentReactModule.setReceiveDate(map);

        int lastIndex = linkedList.size() - 1;
        // When the target is already on top nothing is popped. Events go out only if needExec, and
        // each still depends on the module's state.
        if (index == lastIndex) {//当前页面、直接发送onShow事件
            if (needExec) {
                sendReceiveData(currentReactModule);
                sendShowEvent(currentReactModule);
            }
            return;
        }

        // The target's view may have been detached by add. Inserting it at index 0 puts it beneath
        // the top view, which stays visible while its exit animation runs.
        if (viewGroup.indexOfChild(currentReactModule.getReactRootView()) == -1) {//恢复当前页面
            viewGroup.addView(currentReactModule.getReactRootView(),0);
        }

        // Also restores the page below the target at the bottom, so the two attached views that
        // add keeps still hold once the top is gone.
        if (index != 0) {//恢复前一个页面
            viewGroup.addView(linkedList.get(index-1).getReactRootView(),0);
        }

        int size = linkedList.size();
        int removeIndex = index+1;
        int i = removeIndex;
        // Removes every page strictly between the target and the top. removeIndex stays fixed
        // because each remove shifts later entries down; i only counts passes. Example: size 5 and
        // index 1 give two passes, removing the entries at 2 and 3 and leaving [0, 1, 4].
        while (i < size-1) {//释放中间页面
            QReactViewModule reactViewModule = linkedList.remove(removeIndex);
            // onDestroy goes out only for modules in hide state. The view is detached and
            // unmounted right away, without animation.
            sendDestroyEvent(reactViewModule);
            ReactRootView reactRootView = reactViewModule.getReactRootView();
            if (reactRootView != null) {
                viewGroup.removeView(reactRootView);
                reactViewModule.unmountRootView();
            }
            i++;
        }

        // The old top page; after this the list ends at the target.
        QReactViewModule destroyModule = linkedList.pollLast();
        sendReceiveData(currentReactModule);
        sendShowEvent(currentReactModule);
        // Hide must come before destroy: sendDestroyEvent only fires from hide state, so reversing
        // them would skip onDestroy for a page that was showing.
        sendHideEvent(destroyModule);
        sendDestroyEvent(destroyModule);

        // 注销某个module
        if (needHideAnimate) {
            showExitAnimation(destroyModule);
        } else {
            viewGroup.removeView(destroyModule.getReactRootView());
            destroyModule.unmountRootView();
        }
    }

    public void close(String hybridId) {
        // The lookup is by module name, topmost match first; an unknown name does nothing.
        int index = getModuleIndex(hybridId);
        if (index == -1) {
            return;
        }
        int size = linkedList.size();
        // A lone page is never closed, so the stack always keeps at least one entry.
        if (size == 1) {//只剩下HomePage了、不能再关闭、直接返回
            return;
        }

        QReactViewModule rnModule = linkedList.remove(index);
        int last = size-1;
        // Closing the top page makes the one below it current. Since size is at least 2 here,
        // index - 1 is valid.
        if (index == last) {//关闭的是当前页面、需要恢复上一个页面
            QReactViewModule lastModule = linkedList.get(index - 1);
            sendShowEvent(lastModule);
            sendHideEvent(rnModule);
        }
        sendDestroyEvent(rnModule);
        rnModule.unmountRootView();
        // With two or fewer pages before the close, the remaining view is already attached, so
        // only the closed view needs removing.
        if (size <= 2) {//如果之前Fragment的个数为2
            ReactRootView reactRootView = rnModule.getReactRootView();
            viewGroup.removeView(reactRootView);
            return;
        }
        // After the removal, preLastIndex is the new second page from the top. If the closed page
        // was one of the two attached ones, that page's view is attached beneath to restore two
        // attached views. Example: size 4 and closing index 3 re-attach the page at 1. A deeper
        // page's view was already detached by add.
        int preLastIndex = last-2;
        if (index > preLastIndex) {
            QReactViewModule preLastModule = linkedList.get(preLastIndex);
            ReactRootView preLastRootView = preLastModule.getReactRootView();
            if (viewGroup.indexOfChild(preLastRootView) == -1) {
                viewGroup.addView(preLastRootView,0);
            }
            ReactRootView reactRootView = rnModule.getReactRootView();
            viewGroup.removeView(reactRootView);
        }
    }

    public void backToHome(ReadableMap map) {
        // Pops to index 0 with animation and without needExec, so a home page that is already on
        // top gets no events.
        backToPage(0, true, map, false);
    }

    public void showExitAnimation(QReactViewModule reactViewModule) {
        // The exit animation comes from the module's own animation type; the view is detached and
        // unmounted only when that animation ends.
        QAnimationUtil.AnimateItem item = QAnimationUtil.getInstance().selectAnimate(reactViewModule.getAnimationType());
        Animation animation = AnimationUtils.loadAnimation(ReactSdk.getApplication(), item.getExit());
        final ReactRootView reactRootView = reactViewModule.getReactRootView();
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Detaching and unmounting are run on the UI thread, where view hierarchy changes
                // belong.
                UiThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        viewGroup.removeView(reactRootView);
                        reactViewModule.unmountRootView();
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        reactRootView.startAnimation(animation);
    }

    public boolean hasModuleName(String moduleName) {
        return getModuleIndex(moduleName) != -1;
    }

    public QReactViewModule getReactViewModule(String name) {
        int index = getModuleIndex(name);
        if (index == -1) {
            return null;
        }
        return linkedList.get(index);
    }

    /**
     *
     * @param moduleName 根据页面moduleName查找QReactViewModule
     * @return QReactViewModule的下标索引
     */
    private int getModuleIndex(String moduleName) {
        // Searches from the top down and returns the highest index whose non-empty name equals
        // moduleName, so with duplicate names the newest page wins. A null or unmatched name gives
        // -1.
        for (int i = linkedList.size()-1; i >= 0; i--) {
            String hbid = linkedList.get(i).getModuleName();
            if (!TextUtils.isEmpty(hbid) && hbid.equals(moduleName)) {
                return i;
            }
        }
        return -1;
    }

    public void showOpenAnimation(QReactViewModule reactViewModule) {
    }

    public QReactViewModule getLatestModule() {
        return linkedList.peekLast();
    }

    public QReactViewModule getPreviousModule() {
        // Second page from the top, or null when there is at most one page.
        if (linkedList.size() > 1) {
            return linkedList.get(linkedList.size()-2);
        }
        return null;
    }

    public void sendReadyEvent(QReactViewModule reactViewModule) {
        // Ready can only be entered from init, so onReady goes out once until sendDestroyEvent
        // returns the module to init.
        if (reactViewModule.isInitState()) {
            reactViewModule.setReadyState();
            sendViewEvent(reactViewModule.getReactRootView(), reactViewModule.getModuleName(), EVENT_READY, reactViewModule.getTag());
        }
    }

    public void sendShowEvent(QReactViewModule reactViewModule) {
        // Show is entered from ready (first display) or from hide (returning to a page). Calling
        // it on a page already shown sends nothing.
        if (reactViewModule.isReadyState() || reactViewModule.isHideState()) {
            reactViewModule.setShowState();
            sendViewEvent(reactViewModule.getReactRootView(), reactViewModule.getModuleName(), EVENT_SHOW, reactViewModule.getTag());
        }
    }

    public void sendHideEvent(QReactViewModule reactViewModule) {
        // Only a shown page can be hidden.
        if (reactViewModule.isShownState()) {
            reactViewModule.setHideState();
            sendViewEvent(reactViewModule.getReactRootView(), reactViewModule.getModuleName(), EVENT_HIDE, reactViewModule.getTag());
        }
    }

    public void sendDestroyEvent(QReactViewModule reactViewModule) {
        // Destroy is only accepted from hide and returns the module to init, which is why callers
        // send onHide first.
        if (reactViewModule.isHideState()) {
            reactViewModule.setInitState();
            sendViewEvent(reactViewModule.getReactRootView(), reactViewModule.getModuleName(), EVENT_DESTROY, reactViewModule.getTag());
        }
    }

    public void sendReceiveData(QReactViewModule reactViewModule){
        // Data is delivered only to a hidden page, so backToPage calls this before sendShowEvent
        // moves the target to show.
        if(reactViewModule.isHideState()){
            final ReadableMap receiveDate = reactViewModule.getReceiveDate();
            WritableMap weritemap = Arguments.createMap();
            // A map under param is copied into data; if that conversion throws, param is sent as a
            // string instead. Without param, data is left out.
            if (receiveDate.hasKey("param")) {
                try {
                    weritemap.putMap("data", ArgumentsExtend.fromReadToWriteMap(receiveDate.getMap("param")));
                } catch (Exception e) {
                    weritemap.putString("data", receiveDate.getString("param"));
                }
            }
            weritemap.putString("name", reactViewModule.getModuleName());
            weritemap.putInt("index",reactViewModule.getTag());
            // Goes through sendEvent directly, so unlike the lifecycle events a negative tag is
            // not filtered out.
            sendEvent(reactViewModule.getReactRootView(), EVENT_RECEIVE_DATA, weritemap);
        }
    }

    public void sendInitData(QReactViewModule reactViewModule){
        // Only sent while the module is ready, that is after onReady and before its first onShow.
        if(reactViewModule.isReadyState()){
            new JSONObject();
            // The initial props carry a JSON string under qJsonInitProps. Its param object becomes
            // data, and if parsing or conversion throws, the raw string is sent as data instead.
            String initProps = reactViewModule.getInitProps().getString("qJsonInitProps");
            WritableMap writeMap = Arguments.createMap();
            if (!TextUtils.isEmpty(initProps)) {
                try {
                    JSONObject jsonObject = JSON.parseObject(initProps);
                    if (jsonObject.containsKey("param")) {
                        writeMap.putMap("data", ArgumentsExtend.fromJsonToMap(jsonObject.getJSONObject("param")));
                    }
                } catch (Exception e) {
                    writeMap.putString("data", initProps);
                }
            }
            writeMap.putString("name", reactViewModule.getModuleName());
            writeMap.putInt("index",reactViewModule.getTag());
            sendEvent(reactViewModule.getReactRootView(), EVENT_INIT_DATA, writeMap);
        }
    }

    public boolean setViewModuleName(int index, String moduleName) {
        // Renames the topmost page whose tag equals index and reports whether one matched; null
        // entries are skipped.
        for (int i = linkedList.size()-1; i >= 0; i--) {
            QReactViewModule item = linkedList.get(i);
            if (item == null) {
                continue;
            }
            if (item.getTag() == index) {
                item.setModuleName(moduleName);
                return true;
            }
        }
        return false;
    }

    public QReactViewModule getHomeModule(){
        return linkedList.peekFirst();
    }

    public boolean hasOnlyHomePage() {
        return linkedList.size() == 1;
    }

    private void sendViewEvent(ReactRootView rootView, String moduleName, String name, int index) {
        // Nothing is sent without an instance manager, a root view, a live React context and a
        // non-negative tag. The payload is just index and name.
        if (mReactInstanceManager == null || rootView == null) {
            return;
        }
        ReactContext reactContext = mReactInstanceManager.getCurrentReactContext();
        if (reactContext == null || index < 0) {
            return;
        }
        WritableMap params = Arguments.createMap();
        params.putInt("index", index);
        params.putString("name", moduleName);
        sendEvent(rootView, name, params);
        Timber.tag("QRN").d("发送%s事件到Js, index: %s", name, index);
    }

    private void sendEvent(ReactRootView rootView, String eventName, WritableMap params) {
        if (mReactInstanceManager == null || rootView == null) {
            return;
        }
        ReactContext reactContext = mReactInstanceManager.getCurrentReactContext();
        if (reactContext == null) {
            return;
        }
        // The device event emitter is shared by the whole JS context, so the root view only gates
        // the call. JS tells pages apart by the index and name in the payload.
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
    }

    public void destroy() {
        // Walks from top to home, hiding and destroying each page (each event still gated by
        // state) and unmounting its root. The views stay in the container until clearAllView.
        for (int i = linkedList.size()-1; i >= 0; i--) {
            QReactViewModule module = linkedList.get(i);
            sendHideEvent(module);
            sendDestroyEvent(module);
            module.unmountRootView();
        }
        linkedList.clear();
    }

    public void clearAllView(){
        // Empties the container but leaves the page list unchanged.
        if(viewGroup !=null){
            viewGroup.removeAllViews();
        }
    }
    public void changeContainerToWhiteBackGround(){
        if(viewGroup !=null){
            viewGroup.setBackgroundColor(Color.WHITE);
        }
    }
}
