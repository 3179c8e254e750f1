/*
 * Holds one decoded server response: length, header fields, status codes and the raw prefix, head
 * and body byte segments. Values arrive through the setters and are read back through the getters,
 * which return the stored references as they are. Only getCharsetName and getGatewayTimeDouble
 * derive anything, from encodingCode and gatewayTime. getGatewayTimeDouble first asks PatchProxy,
 * and when the returned result isSupported it returns that value instead of parsing.
 */
package ctrip.business.comm;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.model.header.Extention;

import java.util.ArrayList;

public class ResponseDataBean {
    /**
     * Status values for responseCode; the field starts at RESPONSE_CODE_FAIL, so a bean whose code
     * is never set reads as a failure.
     */
    public static final int RESPONSE_CODE_SUCCESS = 0;
    public static final int RESPONSE_CODE_FAIL = 1;
    public static final int RESPONSE_CODE_REPEAT = 2;
    /**
     * Static hook passed to PatchProxy.proxy; while the proxy reports isSupported, the guarded
     * method returns the proxy's result and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private int length = 0;// 数据总长度
    private int dataHandleType = 0;// 数据处理方式
    private int version = 0;// 版本
    /**
     * Default 0 is not 1, so a bean whose encoding is never set reports GBK from getCharsetName.
     */
    private int encodingCode = 0;// 编码
    // 1：UTF-8
    // 其他：GBK
    private String messageNumber;// 消息号

    private int responseCode = RESPONSE_CODE_FAIL;// 返回码

    /**
     * The string fields start as empty strings, but their setters accept any value, including
     * null.
     */
    private String token = "";// 令牌

    private String serviceCode = "";// 服务码

    private String clientId = "";

    private boolean isLast = false;
    //错误码
    private int errorCode = 0;

    private String debugInfor = "";

    private String errorInfor = "";

    private String gatewayTime = "";

    private String gateRegion = "";

    /**
     * Stays null until setResponseHeadExtensionList is called, so readers must check for null.
     */
    private ArrayList<Extention> responseHeadExtensionList = null;

    /**
     * The three byte segments are null until set, and each getter returns the same array that was
     * stored.
     */
    private byte[] bodyData = null;

    private byte[] headPrefixData = null;

    private byte[] headData = null;


    public byte[] getBodyData() {
        return bodyData;
    }

    /**
     * Only an encodingCode of exactly 1 gives "UTF-8"; 0, 2 or any other value gives "GBK".
     */
    public String getCharsetName() {
        if (encodingCode == 1) {
            return "UTF-8";
        } else {
            return "GBK";
        }
    }

    public String getClientId() {
        return clientId;
    }

    public int getDataHandleType() {
        return dataHandleType;
    }

    public String getDebugInfor() {
        return debugInfor;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfor() {
        return errorInfor;
    }

    public String getGateRegion() {
        return gateRegion;
    }

    public String getGatewayTime() {
        return gatewayTime;
    }

    /**
     * Parses gatewayTime as a double and falls back to 0 when parsing fails: "12.5" gives 12.5,
     * while "" or "abc" throws NumberFormatException and null throws NullPointerException, and
     * each of these ends as 0.
     */
    public double getGatewayTimeDouble() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37533, new Class[0]);
        if (result.isSupported) {
            return ((Double) result.result).doubleValue();
        }
        double d;
        try {
            d = Double.parseDouble(this.gatewayTime);
        } catch (Exception ex) {
            d = 0;
        }
        return d;
    }

    public byte[] getHeadData() {
        return headData;
    }

    public byte[] getHeadPrefixData() {
        return headPrefixData;
    }

    public int getLength() {
        return length;
    }

    public String getMessageNumber() {
        return messageNumber;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public ArrayList<Extention> getResponseHeadExtensionList() {
        return responseHeadExtensionList;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public String getToken() {
        return token;
    }

    public int getVersion() {
        return version;
    }

    public boolean isLast() {
        return isLast;
    }

    public void setBodyData(byte[] bodyData) {
        this.bodyData = bodyData;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setDataHandleType(int dataHandleType) {
        this.dataHandleType = dataHandleType;
    }

    public void setDebugInfor(String debugInfor) {
        this.debugInfor = debugInfor;
    }

    public void setEncodingCode(int encodingCode) {
        this.encodingCode = encodingCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorInfor(String errorInfor) {
        this.errorInfor = errorInfor;
    }

    public void setGateRegion(String gateRegion) {
        this.gateRegion = gateRegion;
    }

    public void setGatewayTime(String gatewayTime) {
        this.gatewayTime = gatewayTime;
    }

    public void setHeadData(byte[] headData) {
        this.headData = headData;
    }

    public void setHeadPrefixData(byte[] headPrefixData) {
        this.headPrefixData = headPrefixData;
    }

    public void setIsLast(boolean isLast) {
        this.isLast = isLast;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setMessageNumber(String messageNumber) {
        this.messageNumber = messageNumber;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public void setResponseHeadExtensionList(ArrayList<Extention> responseHeadExtensionList) {
        this.responseHeadExtensionList = responseHeadExtensionList;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
