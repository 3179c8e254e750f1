package ctrip.android.adlib.nativead.model;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * 下载推广模型: the app an ad promotes for download, with the dialog options.
 */
public class AdApkDownModel implements Serializable {
    public String downUrl;
    public String appBundle;
    public String appWakeName;
    public String promotedId;
    public String appName;
    public String appDes;
    public String productId;
    public boolean haveBgImg = true;
    /* 扩展参数 */
    public LinkedHashMap<String, String> hashMap;
    public String h5Url;
    public boolean isAutoDown;
    public boolean isAutoDownOKInstall;
    public boolean isOnlyButton;
}
