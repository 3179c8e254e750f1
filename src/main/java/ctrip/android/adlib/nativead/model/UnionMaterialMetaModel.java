package ctrip.android.adlib.nativead.model;

import java.io.Serializable;
import java.util.List;
import java.util.HashMap;

/**
 * 联盟广告模型: the union slots of an ad grouped by SDK type, their style templates, and, once a
 * union ad has been shown, what was shown (for its traces).
 */
public class UnionMaterialMetaModel implements Serializable {
    public HashMap<String, List<UnionMaterialModel>> unionMaterialListMap;
    public HashMap<String, MaterialMetaModel> styleTemplateMap;
    public int position;
    /* 0 未展示联盟广告, 1 已展示 */
    public int thirdAdType;
    public String impId;
    public String unionAppId;
    public String unionCode;
    public String imageUrl;
    /* 配置价格 */
    public double apiPrice;
    /* SDK 返回价格 */
    public double sdkPrice;
}
