/*
 * Handles commands sent from JavaScript to the native calendar view. doChannelCommand reads the
 * first argument through getChannelData into a command name and a parameter map. Only the
 * showSelectTips command is acted on: its data is converted into a tips model and shown on the
 * view. Empty arguments, another command name or a null conversion result end the call without
 * doing anything.
 */
package ctrip.business.crnviews.calendar;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.base.ui.ctcalendar.v2.CtripCalendarView;
import ctrip.base.ui.ctcalendar.v2.model.ViewCalendarSelectTipsModel;
import ctrip.crn.utils.ReactNativeJson;

/**
 * Android 日历组件桥接命令处理
 */
public class CRNCalendarViewChannelCommand {

    /**
     * showSelectTips 方法名
     */
    private static String SHOWSELECTTIPS_METHOD_NAME = "showSelectTips";
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Holds the "type" and "data" fields of the first command argument; only getChannelData
     * creates it.
     */
    public static class ChannelDataModel {
        String methodName;
        ReadableMap paramData;

        private ChannelDataModel() {
        }
    }


    public static void doChannelCommand(CtripCalendarView rnCalendarView, ReadableArray args) {
        if (PatchProxy.proxy(new Object[]{rnCalendarView, args}, null, changeQuickRedirect, true, 38063, new Class[]{CtripCalendarView.class, ReadableArray.class}).isSupported) {
            return;
        }
        ChannelDataModel dataModel = getChannelData(args);

        if (dataModel == null) {
            return;
        } else {
            // 设置 toast 提示数据
            if (SHOWSELECTTIPS_METHOD_NAME.equals(dataModel.methodName)) {
                // The "data" map is turned into the tips model; if that gives null, the view is
                // left untouched.
                ViewCalendarSelectTipsModel tipsModel = (ViewCalendarSelectTipsModel) ReactNativeJson.convertToPOJO(dataModel.paramData, ViewCalendarSelectTipsModel.class);
                if (tipsModel == null) {
                    return;
                } else {
                    rnCalendarView.showSelectTips(tipsModel);
                }
            }
        }

    }

    private static ChannelDataModel getChannelData(ReadableArray args) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{args}, null, changeQuickRedirect, true, 38064, new Class[]{ReadableArray.class});
        if (proxyResult.isSupported) {
            return (ChannelDataModel) proxyResult.result;
        }
        if (args == null || args.size() == 0) {
            return null;
        }
        // Only the first element is read; any further arguments are ignored.
        ReadableMap channelData = args.getMap(0);
        if (channelData == null) {
            return null;
        }

        ChannelDataModel dataModel = new ChannelDataModel();
        // The command name comes from the "type" key and is compared case-sensitively against
        // showSelectTips in doChannelCommand.
        dataModel.methodName = channelData.getString("type");
        dataModel.paramData = channelData.getMap("data");
        return dataModel;
    }

}
