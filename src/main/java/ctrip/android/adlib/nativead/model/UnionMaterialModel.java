package ctrip.android.adlib.nativead.model;

import java.io.Serializable;
import java.util.List;

/**
 * 联盟素材模型: one union (third party SDK) ad slot offered by the ad server.
 */
public class UnionMaterialModel implements Serializable {
    public String id;
    public String unionAppId;
    public String unionCode;
    public String sdkType;
    public boolean selfRendering;
    public double price;
    /* 监测地址 */
    public List<String> impTrackingUrls;
    /* 点击上报地址 */
    public List<String> clickTrackingUrls;
}
