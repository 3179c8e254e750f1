/*
 * Bridges React Native UI analytics to native code as the module QAV. JavaScript reports view
 * actions, page switches and log values, which are forwarded to a QTrigger built by
 * DynamicProxyFactory; the module also answers queries routed through OpenApiForQAV. React view
 * tags are resolved through UIManagerModule to native views, whose screen rectangle and displayed
 * text are collected by walking the view tree, with a shadow-node fallback for text when no view
 * resolves. pageToPage caches the target root tag and page id, which getFullTextUseRootTag and
 * getLastPageId later read. This instance's hashCode is the key it registers with OpenApiForQAV,
 * uses for every response and releases on destroy.
 */
package com.lantalio.react.atom.modules.qav;

import android.graphics.Rect;
import androidx.collection.ArrayMap;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.facebook.common.util.Hex;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.uimanager.IllegalViewOperationException;
import com.facebook.react.uimanager.ReactShadowNode;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.views.text.ReactTextShadowNode;
import com.lantalio.react.dynamicproxy.DynamicProxyFactory;
import com.lantalio.react.open.OpenApiForQAV;
import com.cyvabex.core.log.Timber;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QAVModule extends ReactContextBaseJavaModule {
    /**
     * Stays null if the proxy cannot be built, so every forwarding call checks it first.
     */
    private QTrigger mQTrigger;
    /**
     * Root tag of the page last switched to, or -1 when pageToPage gave no numeric toTag.
     */
    private int mRootViewTag = -1;

    private static final String KEY_VERSION = "version";
    private static final String KEY_HYBRIDID = "hybridId";
    private static final String CURR_QP_INFO = "curr_qp_info";

    /**
     * Target page id from the latest pageToPage, or null when "to" was absent or not a string.
     */
    private String mLastToPageId;

    public static final String KEY_TO_TAG = "toTag";

    public static final int INVALID_VALUE = -1;

    /**
     * getGlobalVisibleRect gives coordinates relative to the window's root view; adding the root's
     * screen position turns them into screen coordinates. For example, a visible rect
     * (10,20,110,70) in a root placed at (0,50) becomes (10,70,110,120).
     */
    private static void getLocationOnScreen(View view, Rect rect) {
        view.getGlobalVisibleRect(rect);
        int[] leftTop = new int[2];
        view.getRootView().getLocationOnScreen(leftTop);
        rect.offset(leftTop[0], leftTop[1]);
    }

    @Override
    public String getName() {
        return "QAV";
    }

    public QAVModule(ReactApplicationContext reactContext) {
        super(reactContext);

        // Registers under this instance's hashCode. The same key is used by the response callbacks
        // and by releaseQueueIfExists.
        OpenApiForQAV.init(hashCode());

        initDynamicProxy();
    }

    private void initDynamicProxy() {
        try {
            mQTrigger = DynamicProxyFactory.produce(QTrigger.class,
                    getReactApplicationContext().getApplicationContext());
        } catch (Throwable e) {
            Timber.e(e);
        }
    }

    @ReactMethod
    public void send(ReadableMap readableMap) {
        // type, id, xpath, tag and position are required: a missing one throws, is logged, and no
        // event is forwarded. customKey is optional and becomes null when absent.
        try {
            String type = readableMap.getString("type");
            String pageId = readableMap.getString("id");
            String xpath = readableMap.getString("xpath");
            int tag = readableMap.getInt("tag");
            String customKey = readableMap.hasKey("customKey") ? readableMap.getString("customKey") : null;
            // Texts are collected before the trigger check, so they are still logged when no
            // trigger exists.
            List<String> text = getTextsByTag(tag);
            String position = readableMap.getString("position");
            if (mQTrigger != null) {
                // findViewByTag returns null for a tag the UI manager rejects, and that null view
                // is still forwarded.
                View view = findViewByTag(tag);
                mQTrigger.onViewAction(view, type, position, pageId, xpath, customKey, text);
            }
            Timber.tag("qav").d("type: %s, id: %s, xpath: %s, text: %s, tag: %s, position: %s, customKey: %s", type, pageId, xpath, text, tag, position, customKey);
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    @ReactMethod
    public void log(String key, String value) {
        if (mQTrigger != null) {
            mQTrigger.set(key, value);
        }
    }

    @ReactMethod
    public void logMsg(String logMsg) {
        log(null, logMsg);
    }

    @ReactMethod
    public void logStatic(ReadableMap sdkInfoMap) {
        if (sdkInfoMap == null) {
            return;
        }
        // Sends one JSON object, holding origin_hybridid under hybridId plus the version, as the
        // curr_qp_info log entry.
        HashMap<String, Object> qrnHybridMap = sdkInfoMap.toHashMap();
        JSONObject currPageJson = new JSONObject();
        currPageJson.put(KEY_HYBRIDID, qrnHybridMap.get("origin_hybridid"));
        currPageJson.put(KEY_VERSION, qrnHybridMap.get("version"));
        StatisticsUtil.invokeQAVLog(CURR_QP_INFO, currPageJson.toJSONString());

    }


    /**
     * 页面切换时调用：缓存目标页的toTag和页面id，记录页面跳转，并发送来源页的全文
     */
    @ReactMethod
    public void pageToPage(ReadableMap readableMap) {
        // The type checks make a missing or mistyped toTag reset the cache to -1 instead of
        // throwing, so each call replaces the previous root tag.
        if (readableMap.hasKey(KEY_TO_TAG) && readableMap.getType(KEY_TO_TAG) == ReadableType.Number) {
            mRootViewTag = readableMap.getInt(KEY_TO_TAG);
        } else {
            mRootViewTag = INVALID_VALUE;
        }

        if (readableMap.hasKey("to") && readableMap.getType("to") == ReadableType.String) {
            mLastToPageId = readableMap.getString("to");
        } else {
            mLastToPageId = null;
        }

        // The transition is logged before the source page's text snapshot is taken.
        doLogPageOperation(readableMap);

        //发送一次全文
        doSendAllTextOperation(readableMap);
    }

    private void doLogPageOperation(ReadableMap readableMap) {
        // A missing key is passed on as null.
        String from = readableMap.hasKey("from") ? readableMap.getString("from") : null;
        String to = readableMap.hasKey("to") ? readableMap.getString("to") : null;
        doLogPageOperation(from, to);
    }

    /**
     * @return 记录成功返回true，出现异常返回false
     */
    public boolean doLogPageOperation(String from, String to) {
        try {
            if (mQTrigger != null) {
                mQTrigger.pageTo(from, to);
            }
            Timber.tag("qav").d("from: %s; to: %s", from, to);
            // Returns true whenever no exception occurs, including when no trigger exists and
            // nothing is forwarded.
            return true;
        } catch (Throwable e) {
            Timber.e(e);
        }
        return false;
    }

    private void doSendAllTextOperation(ReadableMap readableMap) {
        try {
            // fromTag或者toTag其中一个为null时不做处理，立即返回
            if (readableMap.getType("fromTag") == ReadableType.Null || readableMap.getType("toTag") == ReadableType.Null) {
                return;
            }
            //获取来源页的全部文本，然后进行发送
            int fromTag = readableMap.getInt("fromTag");
            // The source page is identified by its tag written as a decimal string; for example,
            // fromTag 42 gives page id "42".
            String formPageId = Integer.toString(fromTag);
            List<String> texts = getTextsByTag(fromTag);
            if (mQTrigger != null) {
                mQTrigger.textSnapshot(formPageId, texts);
            }
            Timber.tag("qav").d("send full text, pageId: %s, ");
        } catch (Throwable e) {
            Timber.e(e);
        }
    }

    @ReactMethod
    public void getXPath(ReadableMap readableMap) {
        long trackId;
        try {
            // trackId must arrive as a string holding a long, such as "12345". A non-numeric
            // string throws and, like a missing key, ends up as -1.
            if (readableMap.hasKey("trackId") && readableMap.getType("trackId") == ReadableType.String) {
                trackId = Long.parseLong(readableMap.getString("trackId"));
            } else {
                trackId = INVALID_VALUE;
            }
        } catch (Throwable e) {
            Timber.e(e);
            trackId = INVALID_VALUE;
        }

        // Without a usable trackId no response is sent at all. A trackId of "-1" is treated the
        // same way.
        if (trackId == INVALID_VALUE) {
            return;
        }

        try {
            int tag = readableMap.getInt("tag");
            UIManagerModule uiManagerModule = getReactApplicationContext().getNativeModule(UIManagerModule.class);
            View targetView = uiManagerModule.resolveView(tag);

            Map<String, Object> data = transformToQAVInfoData(readableMap, targetView);
            OpenApiForQAV.responseQueryCallback(hashCode(), trackId, data);
        } catch (Throwable e) {
            Timber.e(e);
            // Any failure still answers the query, with null data, so the caller waiting on this
            // trackId gets a response.
            OpenApiForQAV.responseQueryCallback(hashCode(), trackId, null);
        }
    }

    private Rect viewRect = new Rect();

    /**
     * First, parse all tags from the incoming data
     * Then, convert them into the corresponding Android View
     * The next step is to call the system tool to query
     * All we have to do is filter the View on the screen
     */
    @ReactMethod
    public void sendTouchableList(ReadableArray readableArray) {
        final int arraySize = readableArray.size();
        List<Map<String, Object>> whiteList = new ArrayList<>(arraySize);

        for (int index = 0; index < arraySize; index++) {
            ReadableMap readableMap = readableArray.getType(index) == ReadableType.Map ?
                    readableArray.getMap(index) :
                    null;
            // Entries that are not maps, or that lack a numeric tag, are skipped.
            if (readableMap == null || readableMap.getType("tag") != ReadableType.Number) {
                continue;
            }

            int tag = readableMap.getInt("tag");
            View targetView = findViewByTag(tag);

            if (targetView != null) {
                /* Judging whether a View is visible */
                if (!targetView.isShown() || !isOnScreen(targetView)) {
                    Timber.d("QAVModule discard this view: %s", targetView.toString());
                    continue;
                }

                Map<String, Object> qavDataMap = transformToQAVInfoData(readableMap, targetView);
                whiteList.add(qavDataMap);
            }
        }

        // The response always holds two keys. id comes from the first kept entry, or is "" when
        // none survived. list holds the kept entries in input order. The response is sent even
        // when the list is empty.
        Map<String, Object> map = new ArrayMap<>(2);
        if (!whiteList.isEmpty()) {
            map.put("id", whiteList.get(0).get("id"));
        } else {
            map.put("id", "");
        }
        map.put("list", whiteList);
        OpenApiForQAV.responseTDCCallback(hashCode(), map);
    }

    /**
     * Builds one entry: id and xpath are copied, position is exposed as index, and the view's
     * screen rectangle goes under pos. type, pageX, pageY, texts and customKey are added only when
     * their keys exist.
     */
    private Map<String, Object> transformToQAVInfoData(ReadableMap readableMap, View targetView) {
        Map<String, Object> dataMap = new ArrayMap<>();
        /*{id=X_215000.Y_215000.I_PROD_LIST.22.U_, xpath=X_215000.Y_215000.I_PROD_LIST.22, position=22, type=P_56007, pageX=475.143, pageY=2020.71}*/
        dataMap.put("id", readableMap.getString("id"));
        dataMap.put("xpath", readableMap.getString("xpath"));
        dataMap.put("index", readableMap.getString("position"));

        Rect curRect = new Rect();
        getLocationOnScreen(targetView, curRect);
        Map<String, Object> rectMap = new ArrayMap<>(4);
        rectMap.put("left", curRect.left);
        rectMap.put("top", curRect.top);
        rectMap.put("right", curRect.right);
        rectMap.put("bottom", curRect.bottom);
        // Width and height come from the screen rectangle; for example, left 10 and right 110 give
        // width 100.
        rectMap.put("width", curRect.width());
        rectMap.put("height", curRect.height());
        dataMap.put("pos", rectMap);

        if (readableMap.hasKey("type")) {
            dataMap.put("type", readableMap.getString("type"));
        }
        if (readableMap.hasKey("pageX")) {
            dataMap.put("pageX", readableMap.getDouble("pageX"));
        }
        if (readableMap.hasKey("pageY")) {
            dataMap.put("pageY", readableMap.getDouble("pageY"));
        }
        if (readableMap.hasKey("tag")) {
            List<String> textList = getTextsByTag(readableMap.getInt("tag"));
            dataMap.put("texts", textList);
        }

        if (readableMap.hasKey("customKey")) {
            dataMap.put("customKey", readableMap.getString("customKey"));
        }
        return dataMap;
    }

    /**
     * Returns null when the UI manager rejects the tag with IllegalViewOperationException; other
     * exceptions reach the caller.
     */
    private View findViewByTag(int tag) {
        View targetView = null;
        try {
            UIManagerModule uiManagerModule = getReactApplicationContext().getCatalystInstance().getNativeModule(UIManagerModule.class);
            targetView = uiManagerModule.resolveView(tag);
        } catch (IllegalViewOperationException e) {
            Timber.d(e);
        }
        return targetView;
    }

    /**
     * Collects raw texts from the resolved view tree. If resolving throws, it falls back to the
     * shadow node, which yields text only for a text shadow node; layout-only and virtual nodes
     * are just logged.
     */
    private List<String> getTextsByTag(int tag) {
        List<String> texts = new ArrayList<>();
        try {

            UIManagerModule uiManagerModule = getReactApplicationContext().getNativeModule(UIManagerModule.class);
            View targetView = uiManagerModule.resolveView(tag);
            if (targetView != null) {
                collectViewText(targetView, texts);
            }

        } catch (Exception e) {
            Timber.tag("qav").e(e);

            // 找不到View时，从虚拟节点中取文本
            try {

                UIManagerModule uiManagerModule = getReactApplicationContext().getNativeModule(UIManagerModule.class);

                ReactShadowNode shadowNode = uiManagerModule.resolveShadowNode(tag);
                if (shadowNode != null) {
                    if (shadowNode instanceof ReactTextShadowNode) {
                        ReactTextShadowNode reactTextShadowNodie = (ReactTextShadowNode) shadowNode;
                        texts.add(reactTextShadowNodie.getText());
                    }
                    if (shadowNode.isLayoutOnly()) {
                        Timber.tag("qav").d("isLayoutOnly");
                    }
                    if (shadowNode.isVirtual()) {
                        Timber.tag("qav").d("isVirtual");
                    }

                }
            } catch (Exception e1) {
                Timber.tag("qav").e(e);
            }
        }

        return texts;
    }

    /**
     * Same walk as collectViewText, but every ASCII colon in non-password text becomes a
     * full-width colon; for example, "Price:5" becomes "Price：5".
     */
    private void getDisplayViewText(View view, List<String> outTextList) {
        // EditText is tested before TextView because it is a TextView subclass, and testing
        // TextView first would bypass the masking.
        if (view instanceof EditText) {
            EditText editText = (EditText) view;
            int inputType = editText.getInputType();
            // The test is per bit, so input types sharing those variation bits, such as the
            // visible and web password variants, are masked too.
            boolean needProtect = ((inputType & InputType.TYPE_TEXT_VARIATION_PASSWORD) != 0) || ((inputType & InputType.TYPE_NUMBER_VARIATION_PASSWORD) != 0);
            if (needProtect) {
                // The regex replaces every character except line terminators with x, so only the
                // length survives; for example, "ab12" gives "xxxx".
                outTextList.add(editText.getText().toString().replaceAll(".", "x"));
            } else {
                outTextList.add(editText.getText().toString().replace(":", "："));
            }
        } else if (view instanceof TextView) {
            TextView textView = (TextView) view;
            String originalText = textView.getText().toString();
            outTextList.add(originalText.replace(":", "："));
            Timber.tag("qav").d("viewName: %s, originalText: %s", textView.getClass().getName(), originalText);
        } else if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int childCount = viewGroup.getChildCount();
            // Children are visited depth first in child order, so texts come out in view-tree
            // order.
            for (int i = 0; i < childCount; ++i) {
                Timber.tag("qav").d("viewName: %s, originalCount: %s", viewGroup.getClass().getName(), childCount);
                getDisplayViewText(viewGroup.getChildAt(i), outTextList);
            }

        }
    }

    /**
     * Like getTextsByTag, but the view path goes through getDisplayViewText, and the shadow-node
     * fallback also replaces colons.
     */
    private List<String> getTextArrayByTag(int tag) {
        List<String> texts = new ArrayList<>();
        try {

            UIManagerModule uiManagerModule = getReactApplicationContext().getNativeModule(UIManagerModule.class);
            View targetView = uiManagerModule.resolveView(tag);
            if (targetView != null) {
                getDisplayViewText(targetView, texts);
            }

        } catch (Exception e) {
            Timber.tag("qav").e(e);

            // 找不到View时，从虚拟节点中取文本
            try {

                UIManagerModule uiManagerModule = getReactApplicationContext().getNativeModule(UIManagerModule.class);

                ReactShadowNode shadowNode = uiManagerModule.resolveShadowNode(tag);
                if (shadowNode != null) {
                    if (shadowNode instanceof ReactTextShadowNode) {
                        ReactTextShadowNode reactTextShadowNodie = (ReactTextShadowNode) shadowNode;
                        texts.add(reactTextShadowNodie.getText().replace(":","："));
                    }
                    if (shadowNode.isLayoutOnly()) {
                        Timber.tag("qav").d("isLayoutOnly");
                    }
                    if (shadowNode.isVirtual()) {
                        Timber.tag("qav").d("isVirtual");
                    }

                }
            } catch (Exception e1) {
                Timber.tag("qav").e(e);
            }
        }

        return texts;
    }

    /**
     * Walks the tree depth first, adding one entry per TextView or EditText. Text is unchanged
     * apart from password masking, and other leaf views add nothing.
     */
    private void collectViewText(View view, List<String> outTextList) {
        if (view instanceof EditText) {
            EditText editText = (EditText) view;
            int inputType = editText.getInputType();
            boolean isPWD = ((inputType & InputType.TYPE_TEXT_VARIATION_PASSWORD) != 0) || ((inputType & InputType.TYPE_NUMBER_VARIATION_PASSWORD) != 0);
            if (isPWD) {
                outTextList.add(editText.getText().toString().replaceAll(".", "x"));
            } else {
                outTextList.add(editText.getText().toString());
            }
        } else if (view instanceof TextView) {
            TextView textView = (TextView) view;
            outTextList.add(textView.getText().toString());
        } else if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; ++i) {
                collectViewText(viewGroup.getChildAt(i), outTextList);
            }

        }
    }

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        // Releases the queue registered under the same hashCode in the constructor.
        OpenApiForQAV.releaseQueueIfExists(hashCode());
    }

    /**
     * Writes each byte as two lowercase hex digits. Masking with 0xFF maps negative bytes to
     * 128..255, so (byte)-1 gives "ff" and 10 gives "0a".
     */
    private String byteToHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            int number = b & 0xFF;
            if (number < 0X10) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(number));
        }
        return sb.toString();
    }

    /**
     * Returns null for null or empty input. Otherwise it returns the MD5 digest of the string's
     * bytes in the platform default charset, hex-encoded by Hex.encodeHex.
     */
    private String getMD5(String str) throws NoSuchAlgorithmException {
        // 判断输入的字符串是否为空
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        // 生成实现指定摘要算法的 MessageDigest 对象
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        // 使用指定的字节数组更新摘要
        md5.update(str.getBytes());
        // 进行哈希计算并返回结果
        byte[] md5Bytes = md5.digest();
        // 把摘要转化成相应的十六进制表示
        String hexResult = Hex.encodeHex(md5Bytes, false);
        Timber.e("str: %s; md5: %s", str, md5Bytes);
        return hexResult;
    }

    /**
     * Returns the display text under the root cached by pageToPage. It returns null when no
     * numeric toTag was given or when reading fails.
     */
    public List<String> getFullTextUseRootTag() {
        if (mRootViewTag == INVALID_VALUE) {
            return null;
        }

        try {
            return getTextArrayByTag(mRootViewTag);
        } catch (Throwable e) {
            Timber.e(e);
            return null;
        }
    }

    public String getLastPageId() {
        return mLastToPageId;
    }

    private boolean isOnScreen(View view) {
        boolean isGone = false;
        // When no part of the view is visible, the rect is set to all -1. That gives zero width
        // and height, so the view counts as off screen.
        if (!view.getGlobalVisibleRect(viewRect)) {
            viewRect.set(-1, -1, -1, -1);
        }
        if (viewRect.width() <= 0 || viewRect.height() <= 0) {
            isGone = true;
        }
        return !isGone;
    }


}
