/*
 * Builds the form-encoded request body and parses the response for the patch request layer. The
 * request parameters are turned into a map, client and app identifiers are added, and two
 * key=value strings are built in the same order: one URL-encoded for the body and one raw that is
 * signed. The signature and a fixed set of device and user fields from RCInfo are then appended.
 * Responses are decoded as UTF-8 JSON into the class given by the request's service key.
 */
package com.elvalio.atom.uc.model.net;

import com.alibaba.fastjson.JSON;
import com.elvalio.atom.uc.common.global.RCInfo;
import com.elvalio.atom.uc.utils.SignUtil;
import com.elvalio.atom.uc.utils.UCHelper;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.tools.log.QLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class SecureDataBuilder implements NetworkParam.DataBuilder {

    /**
     * When true, parameters pass through UCHelper.sortMapByKey before both strings are built; the
     * signature depends on that order, so changing it changes every sign value.
     */
    private boolean needAlphabetSort = true;

    public SecureDataBuilder() {
    }

    public SecureDataBuilder(boolean needAlphabetSort) {
        this.needAlphabetSort = needAlphabetSort;
    }

    @Override
    public String buildHttpEntityString(NetworkParam networkParam) {
        Map<String, String> params = (Map<String, String>) JSON
                .toJSON(networkParam.param);
        // Added before sorting so both identifiers become part of the signed string; put also
        // overwrites any request field with the same name.
        params.put("clientId", RCInfo.getInstance().getClientID());
        params.put("appSite", RCInfo.getInstance().getAPPId());
        if (needAlphabetSort) {
            params = UCHelper.sortMapByKey(params);
        }
        StringBuffer paramStr = new StringBuffer();
        StringBuffer singParam = new StringBuffer();
        // If the map is null the loop is skipped, the signature covers an empty string and the
        // body starts with "&sign=".
        if (params != null) {
            Set<String> set = params.keySet();
            Iterator<String> iterator = set.iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = params.get(key);
                // Null values are left out of both strings, so they are neither sent nor signed.
                // Example: {a:"1", b:"x y"} gives the body a=1&b=x+y and the signed text a=1&b=x
                // y.
                if (value != null) {
                    try {
                        if (paramStr.length() > 0) {
                            paramStr.append("&");
                        }
                        if (singParam.length() > 0) {
                            singParam.append("&");
                        }

                        paramStr.append(key);
                        paramStr.append("=");
                        paramStr.append(URLEncoder.encode(value, "UTF-8"));

                        singParam.append(key);
                        singParam.append("=");
                        singParam.append(value);
                    } catch (UnsupportedEncodingException e) {
                        QLog.e(e);
                    }

                }
            }
        }

        try {
            // The signature covers only the parameter map, not the fields appended after it; gid
            // through osVersion are appended without URL encoding, while riskTermInfo is encoded.
            paramStr.append("&sign=");
            paramStr.append(SignUtil.getSignatureV3(singParam.toString(), SignUtil.DATA));

            paramStr.append("&gid=");
            paramStr.append(RCInfo.getInstance().getGid());

            paramStr.append("&uid=");
            paramStr.append(RCInfo.getInstance().getUid());

            paramStr.append("&vid=");
            paramStr.append(RCInfo.getInstance().getVid());

            paramStr.append("&pid=");
            paramStr.append(RCInfo.getInstance().getPid());

            paramStr.append("&cid=");
            paramStr.append(RCInfo.getInstance().getCid());

            paramStr.append("&app=");
            paramStr.append(RCInfo.getInstance().getAppCode());

            paramStr.append("&osVersion=");
            paramStr.append(RCInfo.getInstance().getOsVersion());
            paramStr.append("&riskTermInfo=");
            paramStr.append(URLEncoder.encode(RCInfo.getInstance().getRcInfo(), "UTF-8"));

            QLog.i("startRequest,isRelease=" + GlobalEnv.getInstance().isRelease());
            // Outside release builds, a second signature of the same text made with another key is
            // logged together with the signed text and the full body.
            if (!GlobalEnv.getInstance().isRelease()) {
                String encryptSignIpputStr = SignUtil.getSignatureV3(singParam.toString(), "YOUR_SIGN_KEY");
                QLog.i("startRequest, encrypt:\n" + singParam.toString() + " \nsign "
                        + encryptSignIpputStr + " \nurl " + paramStr.toString());
            }
        } catch (Exception e1) {
            // Any failure here is only logged; the body is returned as far as it was built,
            // possibly without the trailing fields.
            QLog.e(e1);
        }
        return paramStr.toString();
    }

    @Override
    public BaseResult buildHttpResultString(NetworkParam networkParam, byte[] raw) {
        // Decodes raw as UTF-8 and parses it into networkParam.key.getClazz(); the body text is
        // logged only outside release builds. Any exception, including bad JSON or a missing key,
        // returns null, so callers must handle a null result.
        try {
            String result = new String(raw, 0, raw.length, "utf-8");
            QLog.i("response, isRelease " + GlobalEnv.getInstance().isRelease());
            QLog.i("response, networkParam.key: " + networkParam.key.getDesc());
            if (!GlobalEnv.getInstance().isRelease()) {
                QLog.i("response, BaseResult: \n " + result);
            }
            return ((BaseResult) JSON.parseObject(result,
                    networkParam.key.getClazz()));
        } catch (Exception e) {
            return null;
        }

    }
}
