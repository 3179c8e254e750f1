/*
 * Records analytics events for the emoticon keyboard through UBTLogUtil. Each instance method
 * first calls getCommonData, which builds a fresh map holding biztype, pageid and the config
 * version. The method then adds its own fields, such as a name, a 1-based index or a mode, and
 * logs the map under a fixed event name. Because bizType and pageId are read when each event is
 * sent, calling the setters changes every later event. The static update methods need no instance:
 * they log developer traces with no common data.
 */
package ctrip.base.ui.emoticonkeyboard;

import android.util.ArrayMap;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.base.ui.emoticonkeyboard.emoticon.EmoticonManager;
import ctrip.base.ui.emoticonkeyboard.emoticon.bean.EmoticonConfigModel;
import ctrip.foundation.util.UBTLogUtil;

import java.util.Map;

public class EmoticonKeyboardTraceManager {
    /**
     * Patch redirect that PatchProxy.proxy consults at the top of getCommonData and of every trace
     * method. When the returned result reports isSupported, the method returns at once (with
     * proxy.result where a value is expected) and its own body does not run.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Fetched once in the constructor. Its version field is read again on every event, so each
     * event carries the value held at send time.
     */
    private final EmoticonConfigModel config;
    /**
     * Field keys shared by the trace maps. Every instance event gets biztype, pageid and version
     * from getCommonData, and some events add one of the others.
     */
    private static final String KEY_VERSION = "version";
    private static final String KEY_NAME = "name";
    private static final String KEY_PAGE_ID = "pageid";
    private static final String KEY_KIND = "kind";
    private static final String KEY_ACTION = "action";
    private static final String KEY_BIZ_TYPE = "biztype";
    private static final String KEY_NUMBER = "number";
    private static final String KEY_MODE = "mode";
    private static final String KEY_TYPE = "type";

    /**
     * Values meant for traceInputPannelAtPageShow. They are logged unchanged as the decimal string
     * in the "type" field; for example, INPUT_CALL is sent as "2".
     */
    public static final int AT_PAGE_SHOW_TYPE_OUT_CALL = 1;       // 输入面板外
    public static final int AT_PAGE_SHOW_TYPE_INPUT_CALL = 2;    // 输入面板上
    public static final int AT_PAGE_SHOW_TYPE_BTN_CALL = 3;       // 按钮下

    /**
     * Despite the KIND_ prefix, these two are written under the "mode" key by traceKeyboardSwitch,
     * not under "kind".
     */
    private static final String KIND_EMOJI = "emoji";
    private static final String KIND_SYSTEM = "system";
    /**
     * Values for the "action" field of traceEmoticonSwitch: a switch from a tap is "click", and
     * any other switch is "slide".
     */
    private static final String ACTION_CLICK = "click";
    private static final String ACTION_SLIDE = "slide";
    /**
     * Event names. Each constant is logged by exactly one method below.
     */
    private static final String TRACE_NAME_EMOTICON_SWITCH = "o_platform_keyboard_emoji_switch";
    private static final String TRACE_NAME_EMOTICON_CLICK = "o_platform_keyboard_emoji_click";
    private static final String TRACE_NAME_EMOTICON_WIDGET_USE = "o_platform_keyboard_moji_call";
    private static final String TRACE_NAME_DELETE_CLICK = "o_platform_keyboard_delete";
    private static final String TRACE_NAME_KEYBOARD_SWITCH = "o_platform_keyboard_switch";
    private static final String TRACE_NAME_SEND_CLICK = "o_platform_keyboard_send";
    private static final String TRACE_NAME_INPUT_PANNEL_OUT_EMOTICON_CALL = "o_platform_keyboard_emojis_call";
    private static final String TRACE_NAME_INPUT_PANNEL_OUT_EMOTICON_CLICK = "o_platform_keyboard_emojis_click";
    private static final String TRACE_NAME_INPUT_PANNEL_OUT_EMOTICON_SHOW = "o_platform_keyboard_emojis_show";
    private static final String TRACE_NAME_INPUT_PANNEL_CALL = "o_platform_keyboard_emoji_call";
    private static final String TRACE_NAME_INPUT_PANNEL_REPLY_CALL = "o_platform_keyboard_reply_call";
    private static final String TRACE_NAME_INPUT_PANNEL_REPLY_SHOW = "o_platform_keyboard_reply_show";
    private static final String TRACE_NAME_INPUT_PANNEL_REPLY_Click = "c_platform_keyboard_reply_click";
    private static final String TRACE_NAME_INPUT_PANNEL_TIPS_SHOW = "o_platform_keyboard_tips_show";
    private static final String TRACE_NAME_INPUT_PANNEL_TIPS_CLOSE_CLICK = "c_platform_keyboard_tips_close_click";
    private static final String TRACE_NAME_INPUT_PANNEL_REPLY_SLIDE = "c_platform_keyboard_reply_slide";

    private static final String TRACE_NAME_INPUT_PANNEL_AT_PAGE_SHOW = "o_platform_keyboard_at_page_show";
    private static final String TRACE_NAME_INPUT_PANNEL_AT_BTN_CLICK = "o_platform_keyboard_at_click";


    /**
     * Read on every event, so a change through the setters affects only events logged after it.
     * tag is only stored and returned; it is never put into trace data.
     */
    private String bizType;
    private String pageId;
    private String tag;


    /**
     * Same as the three-argument form with a null tag.
     */
    public EmoticonKeyboardTraceManager(String bizType, String pageId) {
        this(bizType, pageId, null);
    }

    public EmoticonKeyboardTraceManager(String bizType, String pageId, String tag) {
        this.bizType = bizType;
        this.pageId = pageId;
        this.tag = tag;
        config = EmoticonManager.getInstance().getConfig();
    }

    private Map<String, String> getCommonData() {
        // When the patch redirect handles the call, the patched map is returned in place of the
        // one built below.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 31537, new Class[]{});
        if (proxy.isSupported) {
            return (Map<String, String>) proxy.result;
        }
        // A new map on every call, so the event-specific fields one method adds never leak into
        // another event's data.
        Map<String, String> commonData = new ArrayMap<>();
        commonData.put(KEY_BIZ_TYPE, bizType);
        commonData.put(KEY_PAGE_ID, pageId);
        // The version is converted with String.valueOf at send time, so it reflects the current
        // value in the config object.
        commonData.put(KEY_VERSION, String.valueOf(config.version));
        return commonData;
    }

    public String getPageId() {
        return pageId;
    }

    public String getTag() {
        return tag;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }


    // 切换输入面板内的表情panel
    public void traceEmoticonSwitch(boolean isClick, int kind) {
        // The boolean is boxed as a Byte (1 or 0) only to pass it through the patch proxy's Object
        // array; the local logic still uses isClick.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Byte(isClick ? (byte) 1 : (byte) 0), new Integer(kind)}, this, changeQuickRedirect, false, 31542, new Class[]{boolean.class, int.class});
        if (proxy.isSupported) {
            return;
        }
        Map<String, String> data = getCommonData();
        // Sent 1-based: a kind of 0 is logged as "1" and a kind of 2 as "3".
        data.put(KEY_KIND, String.valueOf(kind + 1));
        data.put(KEY_ACTION, isClick ? ACTION_CLICK : ACTION_SLIDE);
        UBTLogUtil.logTrace(TRACE_NAME_EMOTICON_SWITCH, data);
    }

    // 点击面板里的表情
    public void traceEmoticonClick(String emoticonName) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{emoticonName}, this, changeQuickRedirect, false, 31538, new Class[]{String.class});
        if (proxy.isSupported) {
            return;
        }
        // Logs the emoticon name exactly as the caller passes it, with no check or conversion.
        Map<String, String> data = getCommonData();
        data.put(KEY_NAME, emoticonName);
        UBTLogUtil.logTrace(TRACE_NAME_EMOTICON_CLICK, data);
    }

    // 使用widget里的表情包
    public void traceEmoticonPackageWidgetUse() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 31544, new Class[]{});
        if (proxy.isSupported) {
            return;
        }
        Map<String, String> data = getCommonData();
        UBTLogUtil.logTrace(TRACE_NAME_EMOTICON_WIDGET_USE, data);
    }

    // 点击删除按钮
    public void traceDeleteClick() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 31541, new Class[]{});
        if (proxy.isSupported) {
            return;
        }
        Map<String, String> data = getCommonData();
        UBTLogUtil.logTrace(TRACE_NAME_DELETE_CLICK, data);
    }

    // 切换键盘类型
    public void traceKeyboardSwitch(boolean isSystemPanel) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Byte(isSystemPanel ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 31539, new Class[]{boolean.class});
        if (proxy.isSupported) {
            return;
        }
        Map<String, String> data = getCommonData();
        // true logs mode "system", and false logs mode "emoji".
        data.put(KEY_MODE, isSystemPanel ? KIND_SYSTEM : KIND_EMOJI);
        UBTLogUtil.logTrace(TRACE_NAME_KEYBOARD_SWITCH, data);
    }

    // 点击发送按钮
    public void traceSendClick() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 31540, new Class[]{});
        if (proxy.isSupported) {
            return;
        }
        Map<String, String> data = getCommonData();
        UBTLogUtil.logTrace(TRACE_NAME_SEND_CLICK, data);
    }


    // 展示EmoticonPanel
    public void traceInputPannelCall() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 31543, new Class[]{});
        if (proxy.isSupported) {
            return;
        }
        Map<String, String> data = getCommonData();
        UBTLogUtil.logTrace(TRACE_NAME_INPUT_PANNEL_CALL, data);
    }


    // 通过面板外的表情入口来展示EmoticonPanel
    public void traceInputPannelOutEmoticonCall() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 31545, new Class[]{});
        if (proxy.isSupported) {
            return;
        }
        Map<String, String> data = getCommonData();
        UBTLogUtil.logTrace(TRACE_NAME_INPUT_PANNEL_OUT_EMOTICON_CALL, data);
    }

    // 展示面板外的表情入口
    public void traceInputPannelOutEmoticonShow() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 31546, new Class[]{});
        if (proxy.isSupported) {
            return;
        }
        Map<String, String> data = getCommonData();
        UBTLogUtil.logTrace(TRACE_NAME_INPUT_PANNEL_OUT_EMOTICON_SHOW, data);
    }

    // 点击选中面板外的表情
    public void traceInputPannelOutEmoticonClick(String name) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{name}, this, changeQuickRedirect, false, 31547, new Class[]{String.class});
        if (proxy.isSupported) {
            return;
        }
        // The data map built here is separate from the one traceEmoticonClick builds below. Each
        // event gets its own copy of the common fields.
        Map<String, String> data = getCommonData();
        data.put(KEY_NAME, name);
        UBTLogUtil.logTrace(TRACE_NAME_INPUT_PANNEL_OUT_EMOTICON_CLICK, data);
        // One click on the emoticon outside the panel therefore produces two events: the
        // outside-click event, and then the general emoticon-click event with the same name.
        traceEmoticonClick(name);
    }


    // 点击@按钮
    public void traceInputPannelAtBtnClick() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 31548, new Class[]{});
        if (proxy.isSupported) {
            return;
        }
        Map<String, String> data = getCommonData();
        UBTLogUtil.logTrace(TRACE_NAME_INPUT_PANNEL_AT_BTN_CLICK, data);
    }

    // @页面 展示
    public void traceInputPannelAtPageShow(int type) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(type)}, this, changeQuickRedirect, false, 31549, new Class[]{int.class});
        if (proxy.isSupported) {
            return;
        }
        Map<String, String> data = getCommonData();
        // Expected to be one of the AT_PAGE_SHOW_TYPE_* constants. Any other int is logged as it
        // stands, with no range check.
        data.put(KEY_TYPE, String.valueOf(type));
        UBTLogUtil.logTrace(TRACE_NAME_INPUT_PANNEL_AT_PAGE_SHOW, data);
    }

    // 唤起快捷回复
    public void traceInputPannelQuickReplyCall() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 31550, new Class[]{});
        if (proxy.isSupported) {
            return;
        }
        Map<String, String> data = getCommonData();
        UBTLogUtil.logTrace(TRACE_NAME_INPUT_PANNEL_REPLY_CALL, data);
    }

    // 滑动输入面板上快捷消息
    public void traceInputPannelQuickReplySlide() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 31551, new Class[]{});
        if (proxy.isSupported) {
            return;
        }
        Map<String, String> data = getCommonData();
        UBTLogUtil.logTrace(TRACE_NAME_INPUT_PANNEL_REPLY_SLIDE, data);
    }

    // 展示单个快捷回复
    public void traceInputPannelSingleQuickReplyShow(int index) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(index)}, this, changeQuickRedirect, false, 31552, new Class[]{int.class});
        if (proxy.isSupported) {
            return;
        }
        Map<String, String> data = getCommonData();
        // The index is converted to 1-based. Index 0, the first reply, is logged as number "1".
        data.put(KEY_NUMBER, String.valueOf(index + 1));
        UBTLogUtil.logTrace(TRACE_NAME_INPUT_PANNEL_REPLY_SHOW, data);
    }

    // 选中单个快捷回复
    public void traceInputPannelSingleQuickReplyClick(int index) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(index)}, this, changeQuickRedirect, false, 31553, new Class[]{int.class});
        if (proxy.isSupported) {
            return;
        }
        Map<String, String> data = getCommonData();
        // This uses the same index+1 mapping as the show event, so a reply's show and click events
        // carry the same number.
        data.put(KEY_NUMBER, String.valueOf(index + 1));
        UBTLogUtil.logTrace(TRACE_NAME_INPUT_PANNEL_REPLY_Click, data);
    }

    // 展示提示
    public void traceInputPannelTipsShow() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 31554, new Class[]{});
        if (proxy.isSupported) {
            return;
        }
        Map<String, String> data = getCommonData();
        UBTLogUtil.logTrace(TRACE_NAME_INPUT_PANNEL_TIPS_SHOW, data);
    }

    // 点击提示关闭按钮
    public void traceInputPannelTipsCloseClick() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 31555, new Class[]{});
        if (proxy.isSupported) {
            return;
        }
        Map<String, String> data = getCommonData();
        UBTLogUtil.logTrace(TRACE_NAME_INPUT_PANNEL_TIPS_CLOSE_CLICK, data);
    }


    //--------------------- 图片选择曝光--------------

    /**
     * 更新提示弹窗展示
     */
    public void traceInputPannelPicUpdateDialogShow() {
        // The image-picker events below pass their event names as inline literals rather than
        // constants. They otherwise follow the same common-data-then-log pattern.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 31562, new Class[]{});
        if (proxyResult.isSupported){
            return;
        }
        Map<String, String> data = getCommonData();
        UBTLogUtil.logTrace("o_platform_keyboard_pic_window_show", data);
    }

    /**
     * 更新提示弹窗更新按钮点击
     */
    public void traceInputPannelPicUpdateDialogUpdateClick() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 31563, new Class[]{});
        if (proxyResult.isSupported){
            return;
        }
        Map<String, String> data = getCommonData();
        UBTLogUtil.logTrace("c_platform_keyboard_pic_window_update", data);
    }

    /**
     * 更新提示弹窗取消按钮点击
     */
    public void traceInputPannelPicUpdateDialogCancleClick() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 31564, new Class[]{});
        if (proxyResult.isSupported){
            return;
        }
        Map<String, String> data = getCommonData();
        UBTLogUtil.logTrace("c_platform_keyboard_pic_window_cancel", data);
    }


    /**
     * 引导气泡展示
     */
    public void traceInputPannelPicPickGuideShow() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 31558, new Class[]{});
        if (proxyResult.isSupported){
            return;
        }
        Map<String, String> data = getCommonData();
        UBTLogUtil.logTrace("o_platform_keyboard_pic_bubble_show", data);
    }

    /**
     * 引导气泡消失
     */
    public void traceInputPannelPicPickGuideHide() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 31559, new Class[]{});
        if (proxyResult.isSupported){
            return;
        }
        Map<String, String> data = getCommonData();
        UBTLogUtil.logTrace("o_platform_keyboard_pic_bubble_disappear", data);
    }

    /**
     * 图片按钮点击
     */
    public void traceInputPannelPicPickBtnClick() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 31557, new Class[]{});
        if (proxyResult.isSupported){
            return;
        }
        Map<String, String> data = getCommonData();
        UBTLogUtil.logTrace("c_platform_keyboard_pic_click", data);
    }

    /**
     * 图片按钮展示
     */
    public void traceInputPannelPicPickBtnShow() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 31556, new Class[]{});
        if (proxyResult.isSupported){
            return;
        }
        Map<String, String> data = getCommonData();
        UBTLogUtil.logTrace("o_platform_keyboard_pic_show", data);
    }

    /**
     * 已选图片展示
     */
    public void traceInputPannelPicSelectedShow() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 31560, new Class[]{});
        if (proxyResult.isSupported){
            return;
        }
        Map<String, String> data = getCommonData();
        UBTLogUtil.logTrace("o_platform_keyboard_pic_pic_show", data);
    }

    /**
     * 已选图片删除点击
     */
    public void traceInputPannelPicDeleteClick() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 31561, new Class[]{});
        if (proxyResult.isSupported){
            return;
        }
        Map<String, String> data = getCommonData();
        UBTLogUtil.logTrace("c_platform_keyboard_pic_pic_delete", data);
    }


    // -------------------------------------------- utils -------------------------------------------

    /**
     * 表情panel更新失败
     */
    public static void traceEmoticonUpdateFail(String reason) {
        // Static variant: the patch proxy is called with a null target and the static flag set to
        // true. The event goes to logDevTrace with only the reason, because there is no instance
        // to supply biztype, pageid or version.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{reason}, null, changeQuickRedirect, true, 31566, new Class[]{String.class});
        if (proxy.isSupported) {
            return;
        }
        Map<String, String> hashMap = new ArrayMap<>();
        // The reason string is stored as given; a null reason is put into the map as it is.
        hashMap.put("reason", reason);
        UBTLogUtil.logDevTrace("o_emoticon_update_fail", hashMap);
    }

    /**
     * 表情panel更新开始
     */
    public static void traceEmoticonUpdateStart() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect, true, 31565, new Class[]{});
        if (proxy.isSupported) {
            return;
        }
        Map<String, String> hashMap = new ArrayMap<>();
        // An empty map: the start event carries only its name.
        UBTLogUtil.logDevTrace("o_emoticon_update_start", hashMap);
    }

    /**
     * 表情panel更新成功
     */
    public static void traceEmoticonUpdateSuccess() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect, true, 31567, new Class[]{});
        if (proxy.isSupported) {
            return;
        }
        Map<String, String> hashMap = new ArrayMap<>();
        // Logged with an empty map, like the start event, so nothing but the event name identifies
        // the outcome.
        UBTLogUtil.logDevTrace("o_emoticon_update_success", hashMap);
    }

}
