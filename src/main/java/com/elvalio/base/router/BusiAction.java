/*
 * Records one entry into the current business from outside. The record holds a fixed jump id, a
 * random tag made per instance and a request code. Equality and hashing both use only the id and
 * the tag, so two records built from the same id are unequal unless they share a tag, and
 * requestCode never affects either. Each of equals, hashCode and toString first passes the call to
 * PatchProxy and returns the redirected result when isSupported is true.
 */
package com.elvalio.base.router;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.Serializable;
import java.util.Objects;
import java.util.UUID;

/**
 * 统一记录调用外部进入当前头端业务的信息
 */
public class BusiAction implements Serializable {
    /**
     * Static redirect slot that PatchProxy checks before each method body runs. Nothing in this
     * class assigns it, so it stays null unless outside code sets it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private static final long serialVersionUID = 1L;

    public String actionId;               //外跳的固定标识
    public String actionTag;              //业务标现，用于区别单个业务
    public int requestCode = 0x110;

    public BusiAction(String actionId) {
        this.actionId = actionId;
        // Because the tag is a fresh random UUID, each constructor call gives a record that is
        // unequal to every other record, even one with the same actionId.
        this.actionTag = UUID.randomUUID().toString();
    }

    @Override
    public boolean equals(Object obj) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 4520, new Class[]{Object.class});
        if (patchProxyResult.isSupported) {
            return (boolean) patchProxyResult.result;
        }
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BusiAction)) {
            return false;
        }
        BusiAction target = (BusiAction) obj;
        // The request code is left out here and in hashCode, so calling setRequestCode on a record
        // that sits in a HashSet or HashMap leaves its bucket and its equality unchanged.
        return Objects.equals(this.actionId, target.actionId) && Objects.equals(this.actionTag, target.actionTag);
    }

    @Override
    public int hashCode() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 4521, new Class[]{});
        if (patchProxyResult.isSupported) {
            return (int) patchProxyResult.result;
        }
        return Objects.hash(actionId, actionTag);
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    @Override
    public String toString() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 4522, new Class[]{});
        if (patchProxyResult.isSupported) {
            return (String) patchProxyResult.result;
        }
        return "BusiAction{" +
                "actionId='" + actionId + '\'' +
                ", actionTag='" + actionTag + '\'' +
                ", requestCode=" + requestCode +
                '}';
    }
}
