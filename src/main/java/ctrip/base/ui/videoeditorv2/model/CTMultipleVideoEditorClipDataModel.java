/*
 * Holds a clip's start and end times; hasCutTime decides whether a cut range is set, and copySelf
 * makes an independent copy.
 */
package ctrip.base.ui.videoeditorv2.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.Serializable;

public class CTMultipleVideoEditorClipDataModel implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    private long endTime;
    private long startTime;

    public long getEndTime() {
        return this.endTime;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public boolean hasCutTime() {
        // A range counts as set only when endTime is positive and not before startTime: start 2000
        // with end 5000 is true, the default end of 0 is false, and start 5000 with end 3000 is
        // false.
        long endTime = this.endTime;
        return endTime > 0 && endTime >= this.startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public CTMultipleVideoEditorClipDataModel copySelf() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35360, new Class[0]);
        if (proxy.isSupported) {
            return (CTMultipleVideoEditorClipDataModel) proxy.result;
        }
        // Both fields are primitives, so the copy shares no state with this instance.
        CTMultipleVideoEditorClipDataModel model = new CTMultipleVideoEditorClipDataModel();
        model.setStartTime(this.startTime);
        model.setEndTime(this.endTime);
        return model;
    }
}
