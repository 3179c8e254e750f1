/*
 * Builds outgoing request frames and parses incoming response frames for the service-call
 * protocol. A request goes through buileRequest, which picks either the legacy fixed-width ASCII
 * head or the version-6 head, serialized as a message carrying a list of key/value extensions. The
 * head and body are then compressed, optionally encoded, and preceded by a 14-character prefix of
 * length, handling type and version. buileResponse reverses this: it reads a 6-character prefix,
 * undoes the handling type on the rest, splits head from body by the prefix version and fills a
 * ResponseDataBean, with error details when the response code is 1. getSerialNumber keeps a static
 * counter across calls.
 */
package ctrip.business.comm;

import android.text.TextUtils;
import android.util.Pair;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.BusinessRequestEntity;
import ctrip.business.handle.Serialize;
import ctrip.business.handle.SerializeReader;
import ctrip.business.handle.SerializeWriter;
import ctrip.business.ipstrategyv2.AccelerationManager;
import ctrip.business.model.header.Extention;
import ctrip.business.model.header.RequestHead;
import ctrip.business.model.header.ResponseHead;
import ctrip.business.model.header.SerializeCode;
import ctrip.business.util.ListUtil;
import ctrip.foundation.BaseInfoProvider;
import ctrip.foundation.FoundationLibConfig;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.sign.BaseSign;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.EncodeUtil;
import ctrip.foundation.util.GzipUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.SOTPEncodeUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogPrivateUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class ProcoltolHandle {
    /**
     * Patch hook checked at the start of every method through PatchProxy.proxy, with a fixed id
     * and the parameter types; when the returned result reports isSupported, the method returns
     * that result (or just returns) and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static Random random = new Random();
    /**
     * Counter added to the timestamp in getSerialNumber; it only grows, and increments happen
     * inside that synchronized method.
     */
    private static volatile long serialNumber = 1;

    private static void addExtensionInfoToLog(BusinessRequestEntity entity, RequestHead head){
        // The empty branch means nothing is recorded when the hook handles the call or when either
        // argument is null.
        if(PatchProxy.proxy(new Object[]{entity,head}, null, changeQuickRedirect, true, 37526, new Class[]{BusinessRequestEntity.class,RequestHead.class}).isSupported || entity == null || head == null){

        }else {
            // Any Throwable is caught and printed, so a failure while copying log values cannot
            // abort building the request head.
            try{
                // Reuses the entity's existing log map so entries written earlier (such as
                // requestHeadLength) are kept; a new map is made only when none exists.
                HashMap<String,String> extInfo = entity.getLogExtInfo();
                if(extInfo == null) extInfo = new HashMap<>();
                // Only the presence of an auth token is logged, as "1", never the token itself;
                // with no token the key is not written at all.
                if(!TextUtils.isEmpty(head.authToken)){
                    extInfo.put("cticket","1");
                }
                extInfo.put("isMarketTrack",entity.isMarketTrack() ? "1" : "0");
                // Only the DUID, udl and x-client-ip extensions are copied; entries that are null
                // or have an empty key or value are skipped, and a repeated key overwrites the
                // earlier value in the map.
                if (head.extentionList != null && head.extentionList.size()>0){
                    for (int i=0; i<head.extentionList.size(); i++){
                        Extention extention  = head.extentionList.get(i);
                        if(extention != null && !TextUtils.isEmpty(extention.Key) && !TextUtils.isEmpty(extention.Value)){
                            if("DUID".equals(extention.Key)){
                                extInfo.put("DUID",extention.Value);
                            }else if("udl".equals(extention.Key)){
                                extInfo.put("udl",extention.Value);
                            }else if("x-client-ip".equals(extention.Key)){
                                extInfo.put("x-client-ip",extention.Value);
                            }
                        }
                    }
                }
                // Stored back because the map may have been created above rather than fetched from
                // the entity.
                entity.setLogExtInfo(extInfo);
            }catch (Throwable e){
                e.printStackTrace();
            }
        }

    }

    /**
     * Appends four page-context extensions (vid, pageid, sid, pvid) taken from the current page
     * info; a null list or empty page info adds nothing.
     */
    private static void addHeaderExtensionUBTInfo(ArrayList<Extention> extentionList) {
        if (PatchProxy.proxy(new Object[]{extentionList}, null, changeQuickRedirect, true, 37531, new Class[]{ArrayList.class}).isSupported) {
            return;
        }
        if (extentionList == null) {
            return;
        }
        Map<String, String> pageInfo = UBTLogPrivateUtil.getCurrentPageInfo();
        if (pageInfo != null && pageInfo.size() > 0) {
            Extention vidextention = new Extention();
            vidextention.Key = "sotpCtxubt-vid";
            // A key missing from the page info map yields a null Value, but the extension is still
            // added, so all four are always appended together.
            vidextention.Value = pageInfo.get("vid");
            extentionList.add(vidextention);
            Extention pageIdextention = new Extention();
            pageIdextention.Key = "sotpCtxubt-pageid";
            pageIdextention.Value = pageInfo.get("page");
            extentionList.add(pageIdextention);
            Extention sidextention = new Extention();
            sidextention.Key = "sotpCtxubt-sid";
            sidextention.Value = pageInfo.get("sid");
            extentionList.add(sidextention);
            Extention pvidextention = new Extention();
            pvidextention.Key = "sotpCtxubt-pvid";
            pvidextention.Value = pageInfo.get("pvid");
            extentionList.add(pvidextention);
        }
    }

    /**
     * Appends exactly one extension, a mock id in replay mode or the replay trace id otherwise,
     * unless isFakeSotp matches the code; the caller passes the service code here, and
     * requestHead.extentionList must already be non-null.
     */
    private static void addReplayHead(String businessCode, RequestHead requestHead, String tripTraceId) {
        if (PatchProxy.proxy(new Object[]{businessCode, requestHead, tripTraceId}, null, changeQuickRedirect, true, 37528, new Class[]{String.class, RequestHead.class, String.class}).isSupported || isFakeSotp(businessCode)) {
            return;
        }
        Extention extention = new Extention();
        BaseInfoProvider baseInfoProvider = FoundationLibConfig.getBaseInfoProvider();
        // A missing base info provider falls through to the trace-id branch, the same as replay
        // mode being off.
        if(baseInfoProvider != null && baseInfoProvider.isReplay()) {
            // 补上sotpCtxmockId
            String mockId = baseInfoProvider.getReplayMockId(businessCode, "");
            extention.Key = "sotpCtxmockId";
            extention.Value = mockId;
            LogUtil.e("UbtCollect", "stop增加head:" + extention);
        } else {
            extention.Key = "sotpCtxReplayTraceId";
            extention.Value = tripTraceId;
        }
        requestHead.extentionList.add(extention);
    }

    /**
     * Records the serialized head length in the entity's log map; a null entity is ignored and any
     * failure is printed, not thrown.
     */
    private static void addRequestLengthToLog(BusinessRequestEntity entity, long headLength){
        if (PatchProxy.proxy(new Object[]{entity, new Long(headLength)}, null, changeQuickRedirect, true, 37527, new Class[]{BusinessRequestEntity.class, Long.TYPE}).isSupported) {
            return;
        }
        if (entity == null) {
            return;
        }
        try{
            HashMap<String, String> extInfo = entity.getLogExtInfo();
            if (extInfo == null) extInfo = new HashMap<>();
            // Stored as a decimal string, e.g. a 250-byte serialized head gives "250"; the 4-byte
            // length field in front of the head is not counted.
            extInfo.put("requestHeadLength", String.valueOf(headLength));
            entity.setLogExtInfo(extInfo);
        } catch (Throwable t){
            t.printStackTrace();
        }
    }

    /**
     * Entry point for framing a request; entity must be non-null since its flags choose the
     * format.
     */
    public static RequestDataBean buileRequest(String logTraceId, long messageNumber, String businessCode, byte[] body, BusinessRequestEntity entity) throws Exception {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{logTraceId, new Long(messageNumber), businessCode, body, entity}, null, changeQuickRedirect, true, 37512, new Class[]{String.class, Long.TYPE, String.class, byte[].class, BusinessRequestEntity.class});
        if (proxyResult.isSupported) {
            return (RequestDataBean) proxyResult.result;
        } else {
            // The version-6 path is used only when the entity supports extensions and the cookie
            // manager reports the TCP head enabled; every other combination falls back to the
            // legacy getRequestDataBean.
            return !entity.isSupportExtention() ? getRequestDataBean(messageNumber, body, entity) : (CookieManager.getInstance().getTcpHeadEnable() ? getRequestDataBeanV6(logTraceId, messageNumber, businessCode, body, entity) : getRequestDataBean(messageNumber, body, entity));
        }
    }

    /**
     * Legacy head: twelve ASCII fields written in a fixed order with widths 2, 2, 2, 20, 20, 20,
     * 8, 8, 8, 8, 20 and 64, which add up to 182 characters.
     */
    private static byte[] buileRequestHead(BusinessRequestEntity entity, long messageNumber) throws UnsupportedEncodingException {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{entity, new Long(messageNumber)}, null, changeQuickRedirect, true, 37517, new Class[]{BusinessRequestEntity.class, Long.TYPE});
        if (proxyResult.isSupported) {
            return (byte[]) proxyResult.result;
        } else {
            String serviceCode = entity.getRequestBean().getRealServiceCode();
            SerializeWriter writer = new SerializeWriter(118, "ASCII");
            // The encoding field is the enum ordinal minus one, e.g. ordinal 2 is written as "1".
            writer.writeString("" + (entity.getCommEncodingType().ordinal() - 1), 2);
            writer.writeString(AppInfoConfig.getSystemCode(), 2);
            writer.writeString(AppInfoConfig.getAppLanguage(), 2);
            writer.writeString(AppInfoConfig.getUserId(), 20);
            writer.writeString(AppInfoConfig.getClientId(), 20);
            writer.writeString(CommConfig.getInstance().getClientIDProvider().getClientIDCreateByClient(), 20);
            writer.writeString(AppInfoConfig.getAppInnerVersionCode(), 8);
            writer.writeString(AppInfoConfig.getSourceId(), 8);
            // When no SOTP params provider is configured, an empty string is written into the
            // 8-wide ext-source field.
            String exSources = CommConfig.getInstance().getSotpParamsProvider() == null ? "" : CommConfig.getInstance().getSotpParamsProvider().getValidExtSourceStr();
            writer.writeString(exSources, 8);
            writer.writeString(serviceCode, 8);
            writer.writeString(messageNumber + "", 20);
            // String concatenation turns a null auth value into the text "null".
            writer.writeString(AppInfoConfig.getUserAuth() + "", 64);
            return writer.toByteArr();
        }
    }

    /**
     * Legacy request prefix: 8-wide length, 4-wide handling type and the version number 5 in a
     * 2-wide field, 14 characters in all.
     */
    private static byte[] buileRequestHeadOfPrefix(int headLength, int handleType) throws UnsupportedEncodingException {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(headLength), new Integer(handleType)}, null, changeQuickRedirect, true, 37516, new Class[]{Integer.TYPE, Integer.TYPE});
        if (proxyResult.isSupported) {
            return (byte[]) proxyResult.result;
        } else {
            SerializeWriter writer = new SerializeWriter(14, "ASCII");
            writer.writeInt(headLength, 8);
            writer.writeInt(handleType, 4);
            writer.writeInt(5, 2);
            return writer.toByteArr();
        }
    }

    /**
     * Same 14-character layout as buileRequestHeadOfPrefix but with version 6, which buileResponse
     * checks to choose the version-6 parser.
     */
    private static byte[] buileRequestHeadOfPrefixV6(int headLength, int handleType) throws UnsupportedEncodingException {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(headLength), new Integer(handleType)}, null, changeQuickRedirect, true, 37524, new Class[]{Integer.TYPE, Integer.TYPE});
        if (proxyResult.isSupported) {
            return (byte[]) proxyResult.result;
        } else {
            SerializeWriter writer = new SerializeWriter(14, "ASCII");
            writer.writeInt(headLength, 8);
            writer.writeInt(handleType, 4);
            writer.writeInt(6, 2);
            return writer.toByteArr();
        }
    }

    /**
     * Builds the version-6 head as a serialized RequestHead with extensions, then returns a 4-wide
     * length field followed by the serialized bytes; body is read only to sign its digest.
     */
    private static byte[] buileRequestHeadV6(String logTraceId, BusinessRequestEntity entity, long messageNumber, String businessCode, byte[] body) throws IOException {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{logTraceId, entity, new Long(messageNumber), businessCode, body}, null, changeQuickRedirect, true, 37525, new Class[]{String.class, BusinessRequestEntity.class, Long.TYPE, String.class, byte[].class});
        if (proxyResult.isSupported) {
            return (byte[]) proxyResult.result;
        } else {
            String serviceCode = entity.getRequestBean().getRealServiceCode();
            // The same ordinal-minus-one encoding value as the legacy head, but here it must map
            // to a SerializeCode.
            int serialCode = entity.getCommEncodingType().ordinal() - 1;
            SerializeCode serializeCode = SerializeCode.fromInt(serialCode);
            // An ordinal with no matching SerializeCode ends the build with an IOException rather
            // than sending a head with an unknown encoding.
            if (null == serializeCode) {
                throw new IOException("Encoding" + serialCode + "encoding mode is not support");
            } else {
                RequestHead head = new RequestHead();
                head.serializeCode = serializeCode;
                head.systemCode = AppInfoConfig.getSystemCode();
                head.language = AppInfoConfig.getAppLanguage();
                head.userId = AppInfoConfig.getUserId();
                head.clientId = AppInfoConfig.getClientId();
                head.clientToken = CommConfig.getInstance().getClientIDProvider().getClientIDCreateByClient();
                head.clientVersion = AppInfoConfig.getAppInnerVersionCode();
                head.sourceId = AppInfoConfig.getSourceId();
                head.exSourceId = CommConfig.getInstance().getSotpParamsProvider() == null ? "" : CommConfig.getInstance().getSotpParamsProvider().getValidExtSourceStr();
                head.serviceCode = serviceCode;
                head.messageNumber = messageNumber + "";
                head.authToken = AppInfoConfig.getUserAuth();
                // The extension list starts with this service's cookies; every extension below is
                // appended after them in this order, so the serialized order follows the code.
                head.extentionList = CookieManager.getInstance().getCookieToExtentionsForService(serviceCode);
                // The trace id extension is added only for a non-empty logTraceId.
                if (!TextUtils.isEmpty(logTraceId)) {
                    Extention sotpLogTraceIdextention = new Extention();
                    sotpLogTraceIdextention.Key = "x-traceID";
                    sotpLogTraceIdextention.Value = logTraceId;
                    head.extentionList.add(sotpLogTraceIdextention);
                }
                String clientSourceIp = CookieManager.getInstance().getClientSourceIP();
                if (!TextUtils.isEmpty(clientSourceIp)) {
                    Extention sotpclientextention = new Extention();
                    sotpclientextention.Key = "x-client-ip";
                    sotpclientextention.Value = clientSourceIp;
                    head.extentionList.add(sotpclientextention);
                }
                // When an acceleration entry exists for the business code, only its second value
                // is sent, under x-via.
                Pair<String, String> accel = AccelerationManager.getAcceleration(businessCode);
                if (accel != null) {
                    Extention extention = new Extention();
                    extention.Key = "x-via";
                    extention.Value = accel.second;
                    head.extentionList.add(extention);
                }
                String DUID = FoundationLibConfig.getBaseInfoProvider().getDUID();
                if (!TextUtils.isEmpty(DUID)) {
                    Extention duidExtention = new Extention();
                    duidExtention.Key = "DUID";
                    duidExtention.Value = DUID;
                    head.extentionList.add(duidExtention);
                }
                String UDL = FoundationLibConfig.getBaseInfoProvider().getUDL();
                if (!TextUtils.isEmpty(UDL)) {
                    Extention duidExtention = new Extention();
                    duidExtention.Key = "udl";
                    duidExtention.Value = UDL;
                    head.extentionList.add(duidExtention);
                }
                Extention sotpserverextention = new Extention();
                sotpserverextention.Key = "x-tcp-server-entry";
                sotpserverextention.Value = businessCode;
                head.extentionList.add(sotpserverextention);
                Extention vendorextention = new Extention();
                vendorextention.Key = "x-ua";
                vendorextention.Value = DeviceUtil.getUASuffix();
                head.extentionList.add(vendorextention);
                // Custom headers are appended as-is, without checking whether an earlier extension
                // already uses the same key.
                Map<String, String> CustomerSotpHead = CommConfig.getInstance().getCustomerSotpHeader();
                if (CustomerSotpHead != null && CustomerSotpHead.isEmpty() == false) {
                    for (Map.Entry<String, String> entry : CustomerSotpHead.entrySet()) {
                        Extention ee = new Extention();
                        ee.Key = entry.getKey();
                        ee.Value = entry.getValue();
                        head.extentionList.add(ee);
                    }
                }
                BaseInfoProvider baseInfoProvider = FoundationLibConfig.getBaseInfoProvider();
                // Currency, unit, locale, region and group are each added only when the provider
                // exists and the value is non-empty.
                if (null != baseInfoProvider) {
                    if (!TextUtils.isEmpty(baseInfoProvider.getCurrency())) {
                        Extention extention = new Extention();
                        extention.Key = "sotpCurrency";
                        extention.Value = baseInfoProvider.getCurrency();
                        head.extentionList.add(extention);
                    }

                    if (!TextUtils.isEmpty(baseInfoProvider.getUnit())) {
                        Extention extention = new Extention();
                        extention.Key = "sotpUnit";
                        extention.Value = baseInfoProvider.getUnit();
                        head.extentionList.add(extention);
                    }

                    if (!TextUtils.isEmpty(baseInfoProvider.getLocale())) {
                        Extention extention = new Extention();
                        extention.Key = "sotpLocale";
                        extention.Value = baseInfoProvider.getLocale();
                        head.extentionList.add(extention);
                    }

                    if (!TextUtils.isEmpty(baseInfoProvider.getRegion())) {
                        Extention extention = new Extention();
                        extention.Key = "sotpRegion";
                        extention.Value = baseInfoProvider.getRegion();
                        head.extentionList.add(extention);
                    }
                    if (!TextUtils.isEmpty(baseInfoProvider.getGroup())) {
                        Extention extention = new Extention();
                        extention.Key = "sotpGroup";
                        extention.Value = baseInfoProvider.getGroup();
                        head.extentionList.add(extention);
                    }
                }
                // A null body gets no payload signature; otherwise the MD5 of the body is
                // lowercased and signed.
                if (null != body) {
                    String md5 = StringUtil.getMD5(body);
                    // Locale.ENGLISH keeps the lowercasing independent of the device's default
                    // locale.
                    md5 = md5.toLowerCase(Locale.ENGLISH);
                    String signStr = BaseSign.simpleSign(md5);
                    LogUtil.d("BaseSign Network Sotp", "md5:" + md5 + ";signStr:" + signStr + ";businessCode:" + serviceCode);
                    Extention sotpServiceExtention = new Extention();
                    sotpServiceExtention.Key = "x-payload-source";
                    sotpServiceExtention.Value = signStr;
                    head.extentionList.add(sotpServiceExtention);
                }
                // The bnlabel token is added only for service codes listed in the configured sign
                // list; an empty or null list adds nothing.
                if (null != CommConfig.getInstance().getSotpSignList() && CommConfig.getInstance().getSotpSignList().size() > 0 && CommConfig.getInstance().getSotpSignList().contains(serviceCode)) {
                    String signToken = BaseSign.getTokenV2();
                    Extention sotpServiceExtention = new Extention();
                    sotpServiceExtention.Key = "x-payload-bnlabel";
                    sotpServiceExtention.Value = signToken;
                    head.extentionList.add(sotpServiceExtention);
                }

                // Personal-recommend and privacy-restricted flags are always sent, as "1" or "0".
                Extention sotppersonalize = new Extention();
                sotppersonalize.Key = "sotpCtxpersonal-recommend";
                sotppersonalize.Value = FoundationLibConfig.getBaseInfoProvider().getPersonRecommendConfig() == true ? "1" : "0";
                head.extentionList.add(sotppersonalize);

                Extention sotpprivacyRestricted = new Extention();
                sotpprivacyRestricted.Key = "sotpCtxprivacyRestrictedMode";
                sotpprivacyRestricted.Value = FoundationLibConfig.getBaseInfoProvider().getPrivacyRestrictedMode() == true ? "1" : "0";
                head.extentionList.add(sotpprivacyRestricted);

                addHeaderExtensionUBTInfo(head.extentionList);
                addReplayHead(serviceCode, head, entity.getTripTraceId());

                head.appId = AppInfoConfig.getAppId();
                // Market data is added to the extensions only when the entity asks for market
                // tracking.
                if(entity.isMarketTrack()){
                    CookieManager.getInstance().trackMarketData(head.extentionList, serviceCode);
                }
                // Runs after all extensions are appended so the log sees the final DUID, udl and
                // client-ip values.
                addExtensionInfoToLog(entity,head);
                // Example: a 300-byte serialized head is returned as a 4-wide length field holding
                // 300 followed by those 300 bytes.
                byte[] data = Serialize.writeMessage(head);
                int length = data.length;
                SerializeWriter sw = new SerializeWriter(4, "ASCII");
                sw.writeInt(length, 4);
                byte[] lenArr = sw.toByteArr();
                addRequestLengthToLog(entity,length);
                return ListUtil.combineByteArr(lenArr, data);
            }
        }
    }

    /**
     * Parses a full response frame: the first 6 bytes give handling type and version, the rest is
     * decoded according to the type and then split into head and body.
     */
    public static ResponseDataBean buileResponse(byte[] data) throws Exception {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{data}, null, changeQuickRedirect, true, 37518, new Class[]{byte[].class});
        if (proxyResult.isSupported) {
            return (ResponseDataBean) proxyResult.result;
        } else {
            ResponseDataBean responseDataBean = new ResponseDataBean();
            byte[] headOfPrefix = ListUtil.subByteArr(data, 0, 6);
            byte[] dataBody = ListUtil.subByteArr(data, 6);
            buileResponseHeadOfPrefix(headOfPrefix, responseDataBean);
            // Handling types mirror the request side: 1 gunzip only, 2 decode then gunzip, 3 XOR
            // call then gunzip, 4 decode then provider uncompress, 5 XOR call then provider
            // uncompress.
            if (responseDataBean.getDataHandleType() == 2) {
                byte[] resultBody = EncodeUtil.Decode(dataBody);
                dataBody = GzipUtil.uncompress(resultBody);
            } else if (responseDataBean.getDataHandleType() == 1) {
                dataBody = GzipUtil.uncompress(dataBody);
            } else if (responseDataBean.getDataHandleType() == 3) {
                dataBody = SOTPEncodeUtil.encodeByXor(dataBody);
                dataBody = GzipUtil.uncompress(dataBody);
            } else if (responseDataBean.getDataHandleType() == 4){
                dataBody = EncodeUtil.Decode(dataBody) ;
                // For types 4 and 5 with no compress provider configured, the decoded bytes are
                // passed on still compressed.
                if (CommConfig.getInstance().getCompressProvider() != null) {
                    dataBody = CommConfig.getInstance().getCompressProvider().uncompress(dataBody);
                }
            } else if (responseDataBean.getDataHandleType() == 5){
                dataBody = SOTPEncodeUtil.encodeByXor(dataBody) ;
                if (CommConfig.getInstance().getCompressProvider() != null) {
                    dataBody = CommConfig.getInstance().getCompressProvider().uncompress(dataBody);
                }
            }
            // Only version 6 uses the length-prefixed serialized head; any other version is parsed
            // as the 73-character legacy head. Any handling type not in 1 to 5 leaves the body as
            // received.
            return responseDataBean.getVersion() == 6 ? getResponseDataBeanV6(responseDataBean, headOfPrefix, dataBody) : getResponseDataBean(responseDataBean, headOfPrefix, dataBody);
        }
    }

    /**
     * Error body layout: 10-wide error code, 4-wide debug length, debug text, 4-wide error length,
     * error text, read in that order with the response's charset.
     */
    private static void buileResponseErrorInfo(ResponseDataBean responseDataBean, byte[] dataBody) {
        if (PatchProxy.proxy(new Object[]{responseDataBean, dataBody}, null, changeQuickRedirect, true, 37521, new Class[]{ResponseDataBean.class, byte[].class}).isSupported) {
            return;
        }

        String strFormat = responseDataBean.getCharsetName();
        SerializeReader reader = new SerializeReader(dataBody, strFormat);
        int errorCode = reader.readInt(10);
        int debugLen = reader.readInt(4);
        String debugStr = reader.readString(debugLen);
        int errorLen = reader.readInt(4);
        String errorStr = reader.readString(errorLen);
        responseDataBean.setErrorCode(errorCode);
        responseDataBean.setDebugInfor(debugStr);
        responseDataBean.setErrorInfor(errorStr);
    }

    /**
     * Legacy response head, 73 ASCII characters: encoding 2, response code 2, token 20, service
     * code 8, message number 20, client id 20 and last flag 1.
     */
    private static void buileResponseHead(byte[] head,ResponseDataBean responseDataBean){
        if(PatchProxy.proxy(new Object[]{head,responseDataBean}, null, changeQuickRedirect, true, 37523, new Class[]{byte[].class,ResponseDataBean.class}).isSupported){
            return;
        }
        SerializeReader reader = new SerializeReader(head,"ASCII");


        int encodingCode = reader.readInt(2);
        int responseCode = reader.readInt(2);
        String token = reader.readString(20);
        String serviceCode = reader.readString(8);
        String messageNumber = reader.readString(20);
        String clientId = reader.readString(20);
        int isLast = reader.readInt(1);
        responseDataBean.setEncodingCode(encodingCode);
        responseDataBean.setResponseCode(responseCode);
        responseDataBean.setToken(token);
        responseDataBean.setServiceCode(serviceCode);
        responseDataBean.setMessageNumber(messageNumber);
        responseDataBean.setClientId(clientId);
        // Only a flag value of 1 counts as the last response; any other digit gives false.
        responseDataBean.setIsLast(isLast == 1);
    }

    /**
     * The response prefix is 6 characters, 4-wide handling type then 2-wide version, with no
     * length field unlike the 14-character request prefix.
     */
    private static void buileResponseHeadOfPrefix(byte[] headOfPrefix,ResponseDataBean responseDataBean){
        if(PatchProxy.proxy(new Object[]{headOfPrefix,responseDataBean}, null, changeQuickRedirect, true, 37522, new Class[]{byte[].class,ResponseDataBean.class}).isSupported){
            return;
        }
        SerializeReader reader = new SerializeReader(headOfPrefix,"ASCII");

        int dataHandleType = reader.readInt(4);
        int version = reader.readInt(2);
        responseDataBean.setDataHandleType( dataHandleType);
        responseDataBean.setVersion(version);
    }

    private static void buileResponseHeadV6(byte[] head, ResponseDataBean responseDataBean) {
        if (PatchProxy.proxy(new Object[]{head, responseDataBean}, null, changeQuickRedirect, true, 37530, new Class[]{byte[].class, ResponseDataBean.class}).isSupported) {
            return;
        }
        // The version-6 head is a serialized ResponseHead; gateway time and region are then pulled
        // from its extensions, and the whole extension list is kept on the bean.
        ResponseHead data = (ResponseHead)Serialize.readMessage(head, ResponseHead.class);
        responseDataBean.setEncodingCode(data.serializeCode.getValue());
        responseDataBean.setResponseCode(data.responseCode);
        responseDataBean.setToken(data.clientToken);
        responseDataBean.setServiceCode(data.serviceCode);
        responseDataBean.setMessageNumber(data.messageNumber);
        responseDataBean.setClientId(data.clientId);
        responseDataBean.setIsLast(data.isLast);
        responseDataBean.setGatewayTime(CookieManager.getInstance().getGatewayTime(data.extentionList));
        responseDataBean.setGateRegion(CookieManager.getInstance().getGateRegion(data.extentionList));
        responseDataBean.setResponseHeadExtensionList(data.extentionList);
    }

    /**
     * Concatenates two arrays into a new one, e.g. [1, 2] and [3] give [1, 2, 3]; a null argument
     * throws NullPointerException on its length.
     */
    public static byte[] byteMerge(byte[] byte_1, byte[] byte_2){
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{byte_1, byte_2}, null, changeQuickRedirect, true, 37532, new Class[]{byte[].class, byte[].class});
        if (proxyResult.isSupported) {
            return (byte[]) proxyResult.result;
        } else {
            byte[] byte_3 = new byte[byte_1.length+byte_2.length];
            System.arraycopy(byte_1, 0, byte_3, 0, byte_1.length);
            System.arraycopy(byte_2, 0, byte_3, byte_1.length, byte_2.length);
            return byte_3;
        }
    }

    /**
     * Legacy request frame: the legacy head and body are gzipped together, optionally encoded, and
     * given the version-5 prefix.
     */
    private static RequestDataBean getRequestDataBean(long messageNumber, byte[] body, BusinessRequestEntity entity) throws IOException {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Long(messageNumber), body, entity}, null, changeQuickRedirect, true, 37513, new Class[]{Long.TYPE, byte[].class, BusinessRequestEntity.class});
        if (proxyResult.isSupported) {
            return (RequestDataBean) proxyResult.result;
        } else {
            String businessCode = entity.getRequestBean().getRealServiceCode();
            RequestDataBean bean = new RequestDataBean();
            int dataHandleType = 0;
            byte[] head = buileRequestHead(entity, messageNumber);
            byte[] resultBody = null;
            // Encoding is chosen by priority: the service-list or entity encryption flag wins
            // (type 2), then the global SOTP encode switch (type 3), else plain gzip (type 1).
            if (CommConfig.isNeedCtripEnc(businessCode) || entity.isNeedEncrypted()) {
                resultBody = GzipUtil.compress(head, body);
                resultBody = EncodeUtil.Encode(resultBody);
                dataHandleType = 2;
            } else if (CommConfig.getInstance().openSOTPEncode()) {
                resultBody = GzipUtil.compress(head, body);
                resultBody = SOTPEncodeUtil.encodeByXor(resultBody);
                dataHandleType = 3;
            } else {
                resultBody = GzipUtil.compress(head, body);
                dataHandleType = 1;
            }

            // The prefix length counts the 4-wide type and 2-wide version after the 8-wide length
            // field plus the payload, e.g. a 1000-byte payload gives 1006.
            byte[] realHead = buileRequestHeadOfPrefix(resultBody.length + 6, dataHandleType);
            bean.head = head;
            bean.body = body;
            bean.dataHandleType = dataHandleType;
            bean.headPrefix = realHead;
            bean.headAndBody = resultBody;
            // totelData is prefix followed by payload; head and body stay uncompressed on the bean
            // alongside it.
            bean.totelData = ListUtil.combineByteArr(realHead, resultBody);
            bean.charsetName = CommConfig.getCharsetByRequestEntity(entity);
            return bean;
        }
    }

    /**
     * Version-6 request frame: like getRequestDataBean but with the serialized head, and with the
     * configured compress provider in place of gzip when openNewCompress allows it for this
     * service.
     */
    private static RequestDataBean getRequestDataBeanV6(String logTraceId, long messageNumber, String businessCode, byte[] body, BusinessRequestEntity entity) throws Exception {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{logTraceId, new Long(messageNumber), businessCode, body, entity}, null, changeQuickRedirect, true, 37515, new Class[]{String.class, Long.TYPE, String.class, byte[].class, BusinessRequestEntity.class});
        if (proxyResult.isSupported) {
            return (RequestDataBean) proxyResult.result;
        } else {
            String serviceCode = entity.getRequestBean().getRealServiceCode();
            RequestDataBean bean = new RequestDataBean();
            int dataHandleType = 0;
            byte[] resultBody = null;
            byte[] head = buileRequestHeadV6(logTraceId, entity, messageNumber, businessCode, body);
            // The same priority as the legacy path; within each encoded branch, a provider plus
            // openNewCompress gives types 4 or 5, otherwise gzip with types 2 or 3.
            if (CommConfig.isNeedCtripEnc(serviceCode) || entity.isNeedEncrypted()) {
                if (CommConfig.getInstance().getCompressProvider() != null && CommConfig.openNewCompress(serviceCode)) {
                    resultBody = CommConfig.getInstance().getCompressProvider().compress(byteMerge(head, body));
                    dataHandleType = 4;
                } else {
                    resultBody = GzipUtil.compress(head, body);
                    dataHandleType = 2;
                }
                // Encoding runs after whichever compression was chosen, so the receiver must
                // decode before decompressing.
                resultBody = EncodeUtil.Encode(resultBody);
            } else if (CommConfig.getInstance().openSOTPEncode()) {
                if (CommConfig.getInstance().getCompressProvider() != null && CommConfig.openNewCompress(serviceCode)) {
                    resultBody = CommConfig.getInstance().getCompressProvider().compress(byteMerge(head, body));
                    dataHandleType = 5;
                } else {
                    resultBody = GzipUtil.compress(head, body);
                    dataHandleType = 3;
                }
                resultBody = SOTPEncodeUtil.encodeByXor(resultBody);
            } else {
                resultBody = GzipUtil.compress(head, body);
                dataHandleType = 1;
            }

            byte[] realHead = buileRequestHeadOfPrefixV6(resultBody.length + 6, dataHandleType);
            bean.head = head;
            bean.body = body;
            bean.dataHandleType = dataHandleType;
            bean.headPrefix = realHead;
            bean.headAndBody = resultBody;
            bean.totelData = ListUtil.combineByteArr(realHead, resultBody);
            bean.charsetName = CommConfig.getCharsetByRequestEntity(entity);
            return bean;
        }
    }

    /**
     * Legacy split: the first 73 decoded bytes are the head parsed by buileResponseHead and the
     * remainder is the body.
     */
    private static ResponseDataBean getResponseDataBean(ResponseDataBean responseDataBean, byte[] headOfPrefix, byte[] dataBody) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{responseDataBean, headOfPrefix, dataBody}, null, changeQuickRedirect, true, 37519, new Class[]{ResponseDataBean.class, byte[].class, byte[].class});
        if (proxyResult.isSupported) {
            return (ResponseDataBean) proxyResult.result;
        } else {
            int responseHeadLength = 73;
            byte[] head = ListUtil.subByteArr(dataBody, 0, responseHeadLength);
            byte[] bodyData = ListUtil.subByteArr(dataBody, responseHeadLength);
            responseDataBean.setHeadPrefixData(headOfPrefix);
            responseDataBean.setHeadData(head);
            responseDataBean.setBodyData(bodyData);
            buileResponseHead(head, responseDataBean);
            // A response code of 1 means the body holds error details instead of normal data, so
            // it is parsed as error info.
            if (responseDataBean.getResponseCode() == 1) {
                buileResponseErrorInfo(responseDataBean, bodyData);
            }

            return responseDataBean;
        }
    }

    /**
     * Version-6 split: a 4-wide length field comes first, then that many head bytes, then the
     * body; e.g. a length of 120 puts the head at bytes 4 to 123 and the body from byte 124.
     */
    private static ResponseDataBean getResponseDataBeanV6(ResponseDataBean response, byte[] headPrefix, byte[] headAndBody) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{response, headPrefix, headAndBody}, null, changeQuickRedirect, true, 37520, new Class[]{ResponseDataBean.class, byte[].class, byte[].class});
        if (proxyResult.isSupported) {
            return (ResponseDataBean) proxyResult.result;
        } else {
            SerializeReader reader = new SerializeReader(headAndBody, "ASCII");
            int headLength = reader.readInt(4);
            byte[] head = ListUtil.subByteArr(headAndBody, 4, headLength);
            byte[] bodyData = ListUtil.subByteArr(headAndBody, 4 + headLength);
            response.setHeadPrefixData(headPrefix);
            response.setHeadData(head);
            response.setBodyData(bodyData);
            buileResponseHeadV6(head, response);
            if (response.getResponseCode() == 1) {
                buileResponseErrorInfo(response, bodyData);
            }

            return response;
        }
    }

    /**
     * Message numbers are the current milliseconds times 10000 plus the counter, which is read and
     * then incremented, e.g. 1000 ms with counter 7 gives 10000007; synchronized so two threads
     * never read the same counter value.
     */
    public synchronized static long getSerialNumber() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 37514, new Class[0]);
        if (proxyResult.isSupported) {
            return ((Long) proxyResult.result).longValue();
        } else {
            return System.currentTimeMillis() * 10000 + serialNumber++;
        }
    }

    /**
     * True only for the two fixed service codes compared below; addReplayHead skips its extension
     * for them.
     */
    private static boolean isFakeSotp(String businessCode) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{businessCode}, null, changeQuickRedirect, true, 37529, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        } else {
            return "95000001".equals(businessCode) || "95000000".equals(businessCode);
        }
    }
}
