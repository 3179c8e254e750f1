/*
 * Serializable value object for a card entry holding a card-info id, an id type and a list of flag
 * strings, exposed as public fields and through getters and setters. equals, hashCode and toString
 * all cover exactly these three fields, so equal instances always share a hash, and each first
 * defers to PatchProxy when its result reports isSupported.
 */
package ctrip.android.pay.http.model.secondroute;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.util.MoreObjects;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class CardInfo implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;

    private static final long serialVersionUID = 1L;

    public String cardInfoId;

    public String idType;

    public List<String> flag;

    public CardInfo(String cardInfoId, String idType, List<String> flag) {
        this.cardInfoId = cardInfoId;
        this.idType = idType;
        this.flag = flag;
    }

    public CardInfo() {
    }


    @Override
    public boolean equals(Object obj) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 19972, new Class[]{Object.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        if (null == obj) {
            return false;
        }
        // An exact class match is required, so a subclass never compares equal to a CardInfo,
        // keeping equals symmetric.
        if (getClass() != obj.getClass()) {
            return false;
        }

        CardInfo other = (CardInfo) obj;
        // Null fields compare equal to each other through Objects.equals; flag lists must match
        // element by element and in the same order.
        return Objects.equals(this.cardInfoId, other.cardInfoId)
                && Objects.equals(this.idType, other.idType)
                && Objects.equals(this.flag, other.flag);
    }

    public String getCardInfoId() {
        return cardInfoId;
    }

    public List<String> getFlag() {
        return flag;
    }

    public String getIdType() {
        return idType;
    }

    @Override
    public int hashCode() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19973, new Class[0]);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        final int prime = 31;
        int result = 1;
        // Same 31-based fold as equals' fields; an all-null instance yields 1, 31, 961, then
        // 29791, matching that all-null instances are equal.
        result = prime * result + ((cardInfoId == null) ? 0 : cardInfoId.hashCode());
        result = prime * result + ((idType == null) ? 0 : idType.hashCode());
        result = prime * result + ((flag == null) ? 0 : flag.hashCode());

        return result;
    }

    public void setCardInfoId(String cardInfoId) {
        this.cardInfoId = cardInfoId;
    }

    public void setFlag(List<String> flag) {
        // Stores the list reference as given, so mutating that list afterwards changes this
        // object's equality and hash.
        this.flag = flag;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    @Override
    public String toString() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19974, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return MoreObjects.toStringHelper(this)
                .add("cardInfoId", cardInfoId)
                .add("idType", idType)
                .add("flag", flag)
                .toString();
    }
}
