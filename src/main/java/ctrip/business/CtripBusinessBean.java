/*
 * Serializable, cloneable holder for the fields shared by business beans: a real service code,
 * charset name, raw byte body or JSON body, cache key, cached serialized size, persistence key and
 * a body processing time. State is reached mostly through plain getters and setters or public
 * fields. clone and toString are the only methods guarded by the Robust patch proxy.
 */
package ctrip.business;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.Serializable;

import ctrip.business.orm.NO_PERSISTENCE;

public class CtripBusinessBean implements Serializable,Cloneable{

    public static ChangeQuickRedirect changeQuickRedirect;
    @NO_PERSISTENCE
    private static final long serialVersionUID = 1L;

            @NO_PERSISTENCE
            protected String realServiceCode = "";
            @NO_PERSISTENCE
            protected String charsetName = "";
            @NO_PERSISTENCE
            protected byte[]             dataBody;
            @NO_PERSISTENCE
            protected String jsonBody = "";

    private  String  cacheKey;
    /**
     * Public, and -1 until some caller stores a size; no method in this class reads it except
     * toString.
     */
    public  int           cachedSerializedSize = -1; // 序列化缓存

    /**
     * dataBody的处理时间
     */
    @NO_PERSISTENCE
    private long processingDataBodyTime;

    public void setCharsetName(String c){charsetName=c;};
    public String getCharsetName(){return charsetName;};
    public byte[] getDataBody(){return dataBody;};
    public void setDataBody(byte[] d){dataBody=d;};
    public String getJsonBody(){return jsonBody;}
    public void setJsonBody(String jsonBody){this.jsonBody = jsonBody;}
    public int pk = 0; //持久化主键

    public String getRealServiceCode() {
        return realServiceCode;
    }

    public void setRealServiceCode(String serviceCode) {
        this.realServiceCode = serviceCode;
    }

    public String cacheKey() {
        return cacheKey;
    }

    /**
     * Always true here; a subclass can override it to add its own checks.
     */
    public boolean isValidate(){
        boolean res = true;
        return res;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {

        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36950, new Class[0]);
        if (result.isSupported) {
            return result.result;
        }

        // Object.clone makes a shallow copy, so the clone shares the same dataBody array;
        // implementing Cloneable keeps super.clone from throwing.
        return (CtripBusinessBean) super.clone();
    }

    /**
     * Empty; it does nothing unless a subclass overrides it.
     */
    public void clean(){

    }

    public long getProcessingDataBodyTime() {
        return processingDataBodyTime;
    }

    public void setProcessingDataBodyTime(long processingDataBodyTime) {
        this.processingDataBodyTime = processingDataBodyTime;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    @Override
    public String toString() {

        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36951, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }

        // Leaves out dataBody, cacheKey and processingDataBodyTime.
        return "CtripBusinessBean{" +
                "realServiceCode='" + realServiceCode + '\'' +
                ", charsetName='" + charsetName + '\'' +
                ", jsonBody='" + jsonBody + '\'' +
                ", cachedSerializedSize=" + cachedSerializedSize +
                ", pk=" + pk +
                '}';
    }
}
