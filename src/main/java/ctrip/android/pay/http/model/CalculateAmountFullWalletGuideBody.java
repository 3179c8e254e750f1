/*
 * Holds the body of a full-wallet guide: a title, a list of GuideAmountInfo lines, three single
 * GuideAmountInfo entries (total, wallet total, still-pay), a tip and two free-text remarks. It is
 * the value stored in CalculateAmountFullWalletGuide.body, so its equals and hashCode decide part
 * of that outer class's equality. All eight fields are public and mutable. The no-arg constructor
 * leaves them null, and the eight-argument one sets them in declaration order. equals, hashCode
 * and toString consult PatchProxy first and otherwise fall back to field-by-field logic over the
 * same eight fields.
 */
package ctrip.android.pay.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.util.MoreObjects;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class CalculateAmountFullWalletGuideBody implements Serializable {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Fixed at 1, so serialized instances keep matching this class only while its field layout
     * stays compatible.
     */
    private static final long serialVersionUID = 1L;

    public String bodyTitle;

    public List<GuideAmountInfo> amountInfos;

    /**
     * Distinct from walletTotalAmountInfo and stillPayAmountInfo; all three share a type, so only
     * the field name tells them apart.
     */
    public GuideAmountInfo totalAmountInfo;

    public String fullWalletTip;

    public GuideAmountInfo walletTotalAmountInfo;

    public GuideAmountInfo stillPayAmountInfo;

    public String remark1;

    public String remark2;

    /**
     * Parameters follow declaration order. The three GuideAmountInfo parameters share one type, so
     * passing them in the wrong positions compiles without any error.
     */
    public CalculateAmountFullWalletGuideBody(String bodyTitle, List<GuideAmountInfo> amountInfos, GuideAmountInfo totalAmountInfo, String fullWalletTip, GuideAmountInfo walletTotalAmountInfo, GuideAmountInfo stillPayAmountInfo, String remark1, String remark2) {
        super();
        this.bodyTitle = bodyTitle;
        this.amountInfos = amountInfos;
        this.totalAmountInfo = totalAmountInfo;
        this.fullWalletTip = fullWalletTip;
        this.walletTotalAmountInfo = walletTotalAmountInfo;
        this.stillPayAmountInfo = stillPayAmountInfo;
        this.remark1 = remark1;
        this.remark2 = remark2;
    }

    /**
     * Every field stays null until set through a setter or a direct field write.
     */
    public CalculateAmountFullWalletGuideBody() {
        super();
    }

    /**
     * 逐字段比较，全部相同时返回true
     *
     * @param o 比较对象
     * @return 比较结果
     */
    @Override
    public boolean equals(Object o) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 19721, new Class[]{Object.class});
        if (proxyResult.isSupported) {
            // A result taken from the proxy replaces the whole comparison below.
            return (Boolean) proxyResult.result;
        }
        if (o == null) {
            return false;
        }
        if (this.getClass() != o.getClass()) {
            // Requires an exact class match; a subclass instance never equals one of this class.
            return false;
        }

        CalculateAmountFullWalletGuideBody that = (CalculateAmountFullWalletGuideBody) o;
        // Stops at the first mismatching field in the listed order. The result is true only when
        // all eight compare equal, with null equal to null and the amountInfos lists compared
        // element by element in order.
        return !(!Objects.equals(bodyTitle, that.bodyTitle) ||
                !Objects.equals(amountInfos, that.amountInfos) ||
                !Objects.equals(totalAmountInfo, that.totalAmountInfo) ||
                !Objects.equals(fullWalletTip, that.fullWalletTip) ||
                !Objects.equals(walletTotalAmountInfo, that.walletTotalAmountInfo) ||
                !Objects.equals(stillPayAmountInfo, that.stillPayAmountInfo) ||
                !Objects.equals(remark1, that.remark1) ||
                !Objects.equals(remark2, that.remark2));
    }

    public List<GuideAmountInfo> getAmountInfos() {
        return amountInfos;
    }

    public String getBodyTitle() {
        return bodyTitle;
    }

    public String getFullWalletTip() {
        return fullWalletTip;
    }

    public String getRemark1() {
        return remark1;
    }

    public String getRemark2() {
        return remark2;
    }

    public GuideAmountInfo getStillPayAmountInfo() {
        return stillPayAmountInfo;
    }

    public GuideAmountInfo getTotalAmountInfo() {
        return totalAmountInfo;
    }

    public GuideAmountInfo getWalletTotalAmountInfo() {
        return walletTotalAmountInfo;
    }

    @Override
    public int hashCode() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19722, new Class[0]);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        // Example with every field null: eight rounds of multiplying by 31 give 31^8 =
        // 852891037441, which exceeds int and wraps to -1807454463.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((bodyTitle == null) ? 0 : bodyTitle.hashCode());
        result = prime * result + ((amountInfos == null) ? 0 : amountInfos.hashCode());
        result = prime * result + ((totalAmountInfo == null) ? 0 : totalAmountInfo.hashCode());
        result = prime * result + ((fullWalletTip == null) ? 0 : fullWalletTip.hashCode());
        result = prime * result + ((walletTotalAmountInfo == null) ? 0 : walletTotalAmountInfo.hashCode());
        result = prime * result + ((stillPayAmountInfo == null) ? 0 : stillPayAmountInfo.hashCode());
        result = prime * result + ((remark1 == null) ? 0 : remark1.hashCode());
        result = prime * result + ((remark2 == null) ? 0 : remark2.hashCode());
        // Wrapped int arithmetic still keeps equal objects hashing alike, since both sides apply
        // the same steps to the same fields.
        return result;
    }

    /**
     * Keeps the caller's list reference, so edits made to that list later change this object's
     * equality and hash.
     */
    public void setAmountInfos(List<GuideAmountInfo> amountInfos) {
        this.amountInfos = amountInfos;
    }

    public void setBodyTitle(String bodyTitle) {
        this.bodyTitle = bodyTitle;
    }

    public void setFullWalletTip(String fullWalletTip) {
        this.fullWalletTip = fullWalletTip;
    }

    public void setRemark1(String remark1) {
        this.remark1 = remark1;
    }

    public void setRemark2(String remark2) {
        this.remark2 = remark2;
    }

    public void setStillPayAmountInfo(GuideAmountInfo stillPayAmountInfo) {
        this.stillPayAmountInfo = stillPayAmountInfo;
    }

    public void setTotalAmountInfo(GuideAmountInfo totalAmountInfo) {
        this.totalAmountInfo = totalAmountInfo;
    }

    public void setWalletTotalAmountInfo(GuideAmountInfo walletTotalAmountInfo) {
        this.walletTotalAmountInfo = walletTotalAmountInfo;
    }

    @Override
    public String toString() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19723, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Adds all eight fields by name in the same order that equals and hashCode use.
        return MoreObjects.toStringHelper(this)
                .add("bodyTitle", bodyTitle)
                .add("amountInfos", amountInfos)
                .add("totalAmountInfo", totalAmountInfo)
                .add("fullWalletTip", fullWalletTip)
                .add("walletTotalAmountInfo", walletTotalAmountInfo)
                .add("stillPayAmountInfo", stillPayAmountInfo)
                .add("remark1", remark1)
                .add("remark2", remark2)
                .toString();
    }
}
