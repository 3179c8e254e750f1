/*
 * Holds one response: the inherited head plus four strings, token, actions, faceToken and
 * faceData, reachable as public fields or through plain getters and setters. toString, equals and
 * hashCode hand off to a Robust patch when one applies. Otherwise each covers the same five fields
 * in the same order.
 */
package ctrip.android.pay.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.http.model.PayHttpBaseResponse;
import ctrip.android.pay.foundation.http.model.ResponseHead;
import ctrip.android.pay.foundation.util.MoreObjects;

import java.util.Objects;

/**
 * Response carrying a face recognition token.
 */
public class GetFinFaceTokenResponseType extends PayHttpBaseResponse {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = 1L;
    public String token;
    public String actions;
    public String faceToken;
    public String faceData;

    /** When fields change here, update {@link #equals(Object)} as well. */
    public  GetFinFaceTokenResponseType (ResponseHead head, String token, String actions, String faceToken, String faceData) {
        // Assigns the inherited head and the four strings as given. The no-argument constructor
        // below leaves all five null.
        super();
        // head is declared in PayHttpBaseResponse. It takes part in equals, hashCode and toString
        // here.
        this.head = head;
        this.token = token;
        this.actions = actions;
        this.faceToken = faceToken;
        this.faceData = faceData;
    }

    public GetFinFaceTokenResponseType(){}

    public String getActions(){
        return actions;
    }

    public String getFaceData(){
        return faceData;
    }

    public String getFaceToken(){
        return faceToken;
    }

    public String getToken(){
        return token;
    }

    public void setActions(String actions){
        this.actions = actions;
    }

    public void setFaceData(String faceData){
        this.faceData = faceData;
    }

    public void setFaceToken(String faceToken){
        this.faceToken = faceToken;
    }

    public void setToken(String token){
        this.token = token;
    }

    @Override
    public String toString() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19793, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Without a patch, lists head first and then the four strings by name.
        return MoreObjects.toStringHelper(this).add("head", head).add("token", token).add("actions", actions).add("faceToken", faceToken).add("faceData", faceData).toString();
    }

    @Override
    public boolean equals(Object obj) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 19791, new Class[]{Object.class});
        if (proxyResult.isSupported)
            return (Boolean) proxyResult.result;
        if (obj == null) return false;
        // Requires the exact same class, so subclass instances never compare equal.
        if (getClass() != obj.getClass()) return false;
        GetFinFaceTokenResponseType other = (GetFinFaceTokenResponseType) obj;
        // True only when head and all four strings match, with two nulls counting as equal. The
        // superclass's equals is not consulted.
        return !((!Objects.equals(this.head, other.head)) || (!Objects.equals(this.token, other.token)) || (!Objects.equals(this.actions, other.actions)) || (!Objects.equals(this.faceToken, other.faceToken)) || (!Objects.equals(this.faceData, other.faceData)));
    }

    @Override
    public int hashCode() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19792, new Class[0]);
        if (proxyResult.isSupported)
            return (Integer) proxyResult.result;
        // Same five fields as equals, with nulls contributing 0. When all five are null the result
        // is 31 to the fifth power, 28,629,151.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((head == null) ? 0 : head.hashCode());
        result = prime * result + ((token == null) ? 0 : token.hashCode());
        result = prime * result + ((actions == null) ? 0 : actions.hashCode());
        result = prime * result + ((faceToken == null) ? 0 : faceToken.hashCode());
        result = prime * result + ((faceData == null) ? 0 : faceData.hashCode());
        return result;
    }
}
