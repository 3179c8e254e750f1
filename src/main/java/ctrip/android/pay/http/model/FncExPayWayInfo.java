/*
 * Holds one serializable record made of an amount string, a RouterInfo, a StageInfo, a list of
 * status strings, a list of FncCouponInfoModel entries and seven more strings, among them contract
 * details, realSource, pid and extend. The fields are public and also have plain getters and
 * setters, so callers may use either. toString, equals and hashCode each first give a Robust patch
 * the chance to answer through PatchProxy. Otherwise they fall back to covering all twelve fields
 * in the same declaration order, which keeps equals and hashCode consistent with each other.
 */
package ctrip.android.pay.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.business.http.model.RouterInfo;
import ctrip.android.pay.foundation.server.model.FncCouponInfoModel;
import ctrip.android.pay.foundation.util.MoreObjects;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class FncExPayWayInfo implements Serializable {
    /**
     * Robust patch hook passed to every PatchProxy.proxy call below. When no patch takes over a
     * method, isSupported is false and the method's own body runs.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Pinned at 1L, so adding or removing fields does not change the serialization version. Fields
     * missing from an older stream deserialize as null.
     */
    private static final long serialVersionUID = 1L;
    public String payAmount;
    public RouterInfo routerInfo;
    public List<String> status;
    public StageInfo stageInfo;
    public List<FncCouponInfoModel> couponInfoList;

    public String cid;
    public String contractMobile;
    public String contractIdentityCode;
    public String contracUserName;
    public String realSource;
    public String pid;
    public String extend;



    /**
     * When fields change here, update {@link #equals(Object)} as well.
     */
    public FncExPayWayInfo(String payAmount, RouterInfo routerInfo, List<String> status, StageInfo stageInfo,
                           List<FncCouponInfoModel> couponInfoList, String cid, String contractMobile,
                            String contractIdentityCode, String contracUserName, String realSource,
                            String pid, String extend) {
        // Each argument is stored as given, the two lists included. If a caller later edits the
        // status or couponInfoList it passed, this object's equals and hashCode results change
        // with it.
        super();
        this.payAmount          = payAmount;
        this.routerInfo         = routerInfo;
        this.status             = status;
        this.stageInfo          = stageInfo;
        this.couponInfoList     = couponInfoList;
        this.cid                = cid;
        this.contractMobile     = contractMobile;
        this.contractIdentityCode = contractIdentityCode;
        this.contracUserName    = contracUserName;
        this.realSource         = realSource;
        this.pid                = pid;
        this.extend             = extend;
    }

    /**
     * Leaves every field null. Values can then come through the setters or be written directly,
     * since every field is public.
     */
    public FncExPayWayInfo(){}

    /**
     * The accessors below read and write the fields with no checks. Null is accepted for every
     * value.
     */
    public String getCid(){
        return cid;
    }

    public String getContracUserName(){
        return contracUserName;
    }

    public String getContractIdentityCode(){
        return contractIdentityCode;
    }

    public String getContractMobile(){
        return contractMobile;
    }

    public List<FncCouponInfoModel> getCouponInfoList(){
        return couponInfoList;
    }

    public String getExtend(){
        return extend;
    }

    public String getPayAmount(){
        return payAmount;
    }

    public String getPid() {
        return pid;
    }

    public String getRealSource(){
        return realSource;
    }
    public RouterInfo getRouterInfo(){
        return routerInfo;
    }
    public StageInfo getStageInfo(){
        return stageInfo;
    }

    /**
     * Returns the stored list itself, so changes made through it affect this object's equality and
     * hash.
     */
    public List<String> getStatus(){
        return status;
    }

    public void setCid(String cid){
        this.cid = cid;
    }

    public void setContracUserName(String contracUserName){
        this.contracUserName = contracUserName;
    }

    public void setContractIdentityCode(String contractIdentityCode){
        this.contractIdentityCode = contractIdentityCode;
    }

    public void setContractMobile(String contractMobile){
        this.contractMobile = contractMobile;
    }

    public void setCouponInfoList(List<FncCouponInfoModel> couponInfoList){
        this.couponInfoList = couponInfoList;
    }

    public void setExtend(String extend){
        this.extend = extend;
    }

    public void setPayAmount(String payAmount){
        this.payAmount = payAmount;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setRealSource(String realSource){
        this.realSource = realSource;
    }

    public void setRouterInfo(RouterInfo routerInfo){
        this.routerInfo = routerInfo;
    }

    public void setStageInfo(StageInfo stageInfo){
        this.stageInfo = stageInfo;
    }

    public void setStatus(List<String> status){
        this.status = status;
    }

    @Override
    public String toString() {
        // When a patch handles toString, its string is returned. Otherwise all twelve fields are
        // added to the helper by name, in declaration order, nulls included.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19784, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return MoreObjects.toStringHelper(this).add("payAmount", payAmount).add("routerInfo", routerInfo).add("status", status).add("stageInfo", stageInfo).add("couponInfoList", couponInfoList).add("cid", cid).add("contractMobile", contractMobile).add("contractIdentityCode", contractIdentityCode).add("contracUserName", contracUserName).add("realSource", realSource).add("pid", pid).add("extend", extend).toString();
    }

    @Override
    public boolean equals(Object obj) {
        // A patched equals returns its Boolean here, and none of the checks below run.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 19782, new Class[]{Object.class});
        if (proxyResult.isSupported)
            return (Boolean) proxyResult.result;
        if (obj == null) return false;
        // Requires the exact same runtime class, so an instance of a subclass never equals a
        // FncExPayWayInfo even when every field matches. There is no same-reference shortcut, so
        // x.equals(x) also walks all the field checks.
        if (getClass() != obj.getClass()) return false;
        FncExPayWayInfo other = (FncExPayWayInfo) obj;
        // True only when none of the twelve comparisons reports a mismatch. Objects.equals treats
        // two nulls as equal and otherwise calls the field's own equals, so the two lists must
        // hold equal elements in the same order.
        return !((!Objects.equals(this.payAmount, other.payAmount)) || (!Objects.equals(this.routerInfo, other.routerInfo)) || (!Objects.equals(this.status, other.status)) || (!Objects.equals(this.stageInfo, other.stageInfo)) || (!Objects.equals(this.couponInfoList, other.couponInfoList)) || (!Objects.equals(this.cid, other.cid)) || (!Objects.equals(this.contractMobile, other.contractMobile)) || (!Objects.equals(this.contractIdentityCode, other.contractIdentityCode)) || (!Objects.equals(this.contracUserName, other.contracUserName)) || (!Objects.equals(this.realSource, other.realSource)) || (!Objects.equals(this.pid, other.pid)) || (!Objects.equals(this.extend, other.extend)));
    }

    @Override
    public int hashCode() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19783, new Class[0]);
        if (proxyResult.isSupported)
            return (Integer) proxyResult.result;
        // Folds the same twelve fields that equals compares, so equal objects always hash alike. A
        // null field contributes 0. With every field null the result is 31 to the twelfth power,
        // which passes int range and wraps silently; the result is still deterministic.
        final int prime = 31;
        int result = 1;
        // The running value is multiplied by 31 before each field is added, so field order
        // matters: swapping the values of two String fields usually changes the hash.
        result = prime * result + ((payAmount == null) ? 0 : payAmount.hashCode());
        result = prime * result + ((routerInfo == null) ? 0 : routerInfo.hashCode());
        result = prime * result + ((status == null) ? 0 : status.hashCode());
        result = prime * result + ((stageInfo == null) ? 0 : stageInfo.hashCode());
        result = prime * result + ((couponInfoList == null) ? 0 : couponInfoList.hashCode());
        result = prime * result + ((cid == null) ? 0 : cid.hashCode());
        result = prime * result + ((contractMobile == null) ? 0 : contractMobile.hashCode());
        result = prime * result + ((contractIdentityCode == null) ? 0 : contractIdentityCode.hashCode());
        result = prime * result + ((contracUserName == null) ? 0 : contracUserName.hashCode());
        result = prime * result + ((realSource == null) ? 0 : realSource.hashCode());
        result = prime * result + ((pid == null) ? 0 : pid.hashCode());
        result = prime * result + ((extend == null) ? 0 : extend.hashCode());
        return result;
    }
}
