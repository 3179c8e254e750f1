/*
 * Describes one ad entry in a native ad list: ids, its position in the list, size, its own and
 * third-party material models, a native ad object and a third-party ad type. clone hands off to
 * cloneModel, which calls the superclass clone.
 */
package ctrip.android.adlib.nativead.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * 原生广告的每个广播信息
 */
public class BannerAdDetailModel extends BaseModel implements Cloneable {
    public static ChangeQuickRedirect changeQuickRedirect;

    public String id;
    public String impId;
    public String feedIndex;
    public int index;//列表中的index
    public double screenRadio;
    public int width;
    public int height;
    public boolean isLinkBanner = false;
    public MaterialMetaModel creativeMaterial;
    public UnionMaterialMetaModel unCreativeMaterial;
    public Object nativeAd;//原生广告实例对象
    public int thirdAdType;//第三方广告类型

    @Override
    public Object clone() throws CloneNotSupportedException {
        // A supported PatchProxy result is returned as is; otherwise cloneModel does the copying,
        // so changes to how entries are copied belong there.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5725, new Class[0]);
        return proxyResult.isSupported ? proxyResult.result : cloneModel();
    }

    public BannerAdDetailModel cloneModel() throws CloneNotSupportedException {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5724, new Class[0]);
        // The cast is applied to the superclass clone result, which comes back typed as Object.
        return proxyResult.isSupported ? (BannerAdDetailModel) proxyResult.result : (BannerAdDetailModel) super.clone();
    }
}
