package ctrip.android.adlib.nativead.model;

import java.util.List;

/**
 * 监测模型: the state of one monitoring event (exposure, click, download...) that ADMonitorTask
 * carries while it fills the placeholders of each monitoring link and sends it.
 */
public class AdMonitorModel {
    /* 监测链接列表 */
    public List<String> urList;
    /* 当前处理的链接 */
    public String url;
    public String event;
    public String buType;
    /* 展示时长 */
    public double time;
    public int exposeType;
    public boolean isBannerLink;
    public String trackingId;
    public boolean isReplaceXY;
    public boolean clickEffective;
    public boolean isClick;
    public String clickType;
    public String clickId;
    public MaterialMetaModel materialMetaModel;
    public String feedIndex;
}
