/*
 * Builds the face-token request for service 00003, shown with a loading indicator, which sends a
 * check token and a comma-separated list of supported channels gathered once at construction.
 */
package com.elvalio.atom.uc.page.support.risk.model;

import com.elvalio.atom.uc.base.http.CFBaseHTTPRequest;
import com.lantalio.faceverify.utils.FaceUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import api.ApiUrls;

public class GetFaceTokenRequest extends CFBaseHTTPRequest {
    public String checkToken;
    public String sdkSupportChannels;

    public GetFaceTokenRequest() {
        super();
        this.needShowLoading = true;
        this.serviceCode = "00003";
        this.operation = "getFaceToken";
        this.sdkSupportChannels = getSdkSupportChannels();
    }

    public String getSdkSupportChannels() {
        List<String> channels = new ArrayList<String>();
        try {
            // Calls the static FaceUtils.getSdkSupportChannels by reflection, with access checks
            // lifted so a non-public method also works; any exception or a null result leaves the
            // list empty, which yields an empty string.
            Class clazz = FaceUtils.class;
            Method method = clazz.getDeclaredMethod("getSdkSupportChannels");
            method.setAccessible(true);
            List<String> tempChannels = (List<String>) method.invoke(null);
            if (tempChannels != null) {
                channels.addAll(tempChannels);
            }
        } catch (Exception e) {
        }

        StringBuilder sb = new StringBuilder();
        // Joins with commas and no trailing separator, so a list of A and B gives "A,B".
        for (int i = 0; i < channels.size(); i++) {
            sb.append(channels.get(i));
            if (i != channels.size() - 1) sb.append(",");
        }

        return sb.toString();
    }

    @Override
    public String getUrl() {
        return ApiUrls.faceTokenUrl;
    }
}
