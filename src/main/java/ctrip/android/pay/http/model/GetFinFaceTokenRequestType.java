/*
 * Bundles the values of one request object: the inherited requestHead plus payToken, source,
 * prodNo, tppCode, realSource, faceSdkVersion and pwdModuleNonce, and five SDK-related options
 * including a list of supported channels. The eight-argument constructor fills only the head and
 * the first seven strings. The other five fields start null and change only through their setters
 * or direct assignment. toString, equals and hashCode let a Robust patch answer first, and
 * otherwise all cover the same thirteen fields in one order.
 */
package ctrip.android.pay.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.http.model.PayHttpBaseRequest;
import ctrip.android.pay.foundation.http.model.RequestHead;
import ctrip.android.pay.foundation.util.MoreObjects;

import java.util.List;
import java.util.Objects;

/**
 * Request for obtaining a face recognition token.
 */
public class GetFinFaceTokenRequestType extends PayHttpBaseRequest {
    /**
     * Robust patch hook consulted at the top of toString, equals and hashCode.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Fixed at 1L. Fields absent from an older serialized form come back null.
     */
    private static final long serialVersionUID = 1L;

    public String payToken;
    public String source;
    public String prodNo;
    public String tppCode;
    public String realSource;
    public String faceSdkVersion;
    public String pwdModuleNonce;

    /**
     * sdkActionType, orgChannel, needAgreement, liveCheckType and sdkSupportChannels are not
     * constructor parameters. They are still part of equals, hashCode and toString, so setting
     * them changes how two requests compare.
     */
    public String sdkActionType;
    public String orgChannel;
    public String needAgreement;
    public String liveCheckType;
    /**
     * Held by reference. Edits to the list after it is set show up in equality and hashing.
     */
    public List<String> sdkSupportChannels;

    /**
     * When fields change here, update {@link #equals(Object)} as well.
     */
    public GetFinFaceTokenRequestType(RequestHead requestHead, String payToken, String source, String prodNo, String tppCode,
        String realSource, String faceSdkVersion, String pwdModuleNonce) {
        // Fills eight of the thirteen compared fields. A request built here and one built empty
        // and then given the same eight values compare equal only while the remaining five stay
        // null on both.
        super();
        // requestHead is declared in PayHttpBaseRequest. It is set here directly and compared
        // below like the local fields.
        this.requestHead = requestHead;
        this.payToken = payToken;
        this.source = source;
        this.prodNo = prodNo;
        this.tppCode = tppCode;
        this.realSource = realSource;
        this.faceSdkVersion = faceSdkVersion;
        this.pwdModuleNonce = pwdModuleNonce;
    }

    /**
     * Leaves requestHead and all twelve local fields null.
     */
    public GetFinFaceTokenRequestType(){}

    public String getFaceSdkVersion(){
        return faceSdkVersion;
    }

    public String getLiveCheckType(){
        return liveCheckType;
    }

    public String getNeedAgreement(){
        return needAgreement;
    }

    public String getOrgChannel(){
        return orgChannel;
    }

    public String getPayToken(){
        return payToken;
    }

    public String getProdNo() {
        return prodNo;
    }

    public String getPwdModuleNonce(){
        return pwdModuleNonce;
    }

    public String getRealSource() {
        return realSource;
    }

    public String getSdkActionType(){
        return sdkActionType;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<String> getSdkSupportChannels(){
        return sdkSupportChannels;
    }

    public String getSource() {
        return source;
    }

    public String getTppCode() {
        return tppCode;
    }

    public void setFaceSdkVersion(String faceSdkVersion){
        this.faceSdkVersion = faceSdkVersion;
    }

    public void setLiveCheckType(String liveCheckType){
        this.liveCheckType = liveCheckType;
    }

    public void setNeedAgreement(String needAgreement){
        this.needAgreement = needAgreement;
    }

    public void setOrgChannel(String orgChannel){
        this.orgChannel = orgChannel;
    }

    public void setPayToken(String payToken){
        this.payToken = payToken;
    }

    public void setProdNo( String prodNo) {
        this.prodNo = prodNo;
    }

    public void setPwdModuleNonce(String pwdModuleNonce){
        this.pwdModuleNonce = pwdModuleNonce;
    }

    public void setRealSource(String realSource) {
        this.realSource = realSource;
    }

    public void setSdkActionType(String sdkActionType){
        this.sdkActionType = sdkActionType;
    }

    public void setSdkSupportChannels(List<String> sdkSupportChannels){
        this.sdkSupportChannels = sdkSupportChannels;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTppCode(String tppCode) {
        this.tppCode = tppCode;
    }

    @Override
    public String toString() {
        // Without a patch, lists requestHead first, then the twelve local fields in declaration
        // order.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19790, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return MoreObjects.toStringHelper(this).add("requestHead", requestHead).add("payToken", payToken).add("source", source).add("prodNo", prodNo).add("tppCode", tppCode).add("realSource", realSource).add("faceSdkVersion", faceSdkVersion).add("pwdModuleNonce", pwdModuleNonce).add("sdkActionType", sdkActionType).add("orgChannel", orgChannel).add("needAgreement", needAgreement).add("liveCheckType", liveCheckType).add("sdkSupportChannels", sdkSupportChannels).toString();
    }

    @Override
    public boolean equals(Object obj) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 19788, new Class[]{Object.class});
        if (proxyResult.isSupported)
            return (Boolean) proxyResult.result;
        if (obj == null) return false;
        // Exact class match, so a subclass never equals this type. The superclass's equals is not
        // called, and requestHead is the only inherited field compared.
        if (getClass() != obj.getClass()) return false;
        GetFinFaceTokenRequestType other = (GetFinFaceTokenRequestType) obj;
        // True only when all thirteen fields match under Objects.equals, where two nulls count as
        // equal. sdkSupportChannels must hold equal strings in the same order.
        return !((!Objects.equals(this.requestHead, other.requestHead)) || (!Objects.equals(this.payToken, other.payToken)) || (!Objects.equals(this.source, other.source)) || (!Objects.equals(this.prodNo, other.prodNo)) || (!Objects.equals(this.tppCode, other.tppCode)) || (!Objects.equals(this.realSource, other.realSource)) || (!Objects.equals(this.faceSdkVersion, other.faceSdkVersion)) || (!Objects.equals(this.pwdModuleNonce, other.pwdModuleNonce)) || (!Objects.equals(this.sdkActionType, other.sdkActionType)) || (!Objects.equals(this.orgChannel, other.orgChannel)) || (!Objects.equals(this.needAgreement, other.needAgreement)) || (!Objects.equals(this.liveCheckType, other.liveCheckType)) || (!Objects.equals(this.sdkSupportChannels, other.sdkSupportChannels)));
    }

    @Override
    public int hashCode() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19789, new Class[0]);
        if (proxyResult.isSupported)
            return (Integer) proxyResult.result;
        // Folds the same thirteen fields, in the same order, as equals, so equal requests get
        // equal hashes. A null field adds 0. With everything null the value is 31 to the
        // thirteenth power, which wraps around the int range.
        final int prime = 31;
        int result = 1;
        // requestHead goes in first, so a change to the head alone is enough to change the hash.
        result = prime * result + ((requestHead == null) ? 0 : requestHead.hashCode());
        result = prime * result + ((payToken == null) ? 0 : payToken.hashCode());
        result = prime * result + ((source == null) ? 0 : source.hashCode());
        result = prime * result + ((prodNo == null) ? 0 : prodNo.hashCode());
        result = prime * result + ((tppCode == null) ? 0 : tppCode.hashCode());
        result = prime * result + ((realSource == null) ? 0 : realSource.hashCode());
        result = prime * result + ((faceSdkVersion == null) ? 0 : faceSdkVersion.hashCode());
        result = prime * result + ((pwdModuleNonce == null) ? 0 : pwdModuleNonce.hashCode());
        result = prime * result + ((sdkActionType == null) ? 0 : sdkActionType.hashCode());
        result = prime * result + ((orgChannel == null) ? 0 : orgChannel.hashCode());
        result = prime * result + ((needAgreement == null) ? 0 : needAgreement.hashCode());
        result = prime * result + ((liveCheckType == null) ? 0 : liveCheckType.hashCode());
        result = prime * result + ((sdkSupportChannels == null) ? 0 : sdkSupportChannels.hashCode());
        return result;
    }
}
