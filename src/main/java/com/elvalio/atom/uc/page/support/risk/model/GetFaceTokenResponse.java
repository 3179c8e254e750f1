/*
 * Reply to a face verification token request. Its data carries faceToken together with
 * faceSdkToken and faceSdkData, and data and each field stay null unless the reply fills them.
 */
package com.elvalio.atom.uc.page.support.risk.model;

import java.io.Serializable;
import com.elvalio.atom.uc.base.UCBaseHttpResponse;

/**
 * HTTP reply for requesting a face verification token.
 */
public class GetFaceTokenResponse extends UCBaseHttpResponse {
    private static final long serialVersionUID = 1L;

    public Data data;
    public static class Data implements Serializable {
        private static final long serialVersionUID = 1L;
        public String faceToken;
        public String faceSdkToken;
        public String faceSdkData;
    }
}
