/*
 * Implements VerifyDataSource against one fixed verification service. A GET to the get path
 * fetches images, and a POST to the check path submits a position as JSON. Both calls add orgId
 * and sessionId as URL parameters when they are non-null. Results arrive on the main thread
 * through HttpClient, and only a status of "0" counts as success; any other status, and any
 * transport or parse failure, reaches onFaild. The session id is not stored in a field but read
 * back from the cookies that VerifyCookieJar collected for the service host.
 */
package com.lantalio.patch.view.verify.source;

import com.lantalio.patch.view.verify.cookie.VerifyCookieJar;
import com.lantalio.patch.view.verify.http.HttpCallback;
import com.lantalio.patch.view.verify.http.HttpClient;
import com.lantalio.patch.view.verify.http.request.get.GetRequest;
import com.lantalio.patch.view.verify.http.request.get.GetRequestBuilder;
import com.lantalio.patch.view.verify.http.request.post.PostRequest;
import com.lantalio.patch.view.verify.http.request.post.PostRequestBuilder;
import com.lantalio.patch.view.verify.source.param.CheckPositionParam;
import com.lantalio.patch.view.verify.source.result.CheckPositionResult;
import com.lantalio.patch.view.verify.source.result.VerifyImageResult;
import com.lantalio.tools.log.QLog;

import java.util.HashMap;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.MediaType;

public class VerifyRepository implements VerifyDataSource {
    /**
     * Must equal the host of VERIFY_URL, because VerifyCookieJar keys its store by the response
     * URL's host and getSessionId looks cookies up with this value.
     */
    private static final String VERIFY_HOST = "slide-verify.example";
    private static final String VERIFY_URL = "https://slide-verify.example/slide/api/";
    private static final String GET_PATH = "get";
    private static final String CHECK_PATH = "check";

    private HttpClient mHttpClient;

    public VerifyRepository() {
        // The jar type matters, because getSessionId and clearSessionId cast getCookieJar() back
        // to VerifyCookieJar.
        mHttpClient = new HttpClient.Builder()
                .setCookieJar(new VerifyCookieJar())
                .build();
    }

    @Override
    public void getVerifyImages(String orgId, String sessionId, final VerifyImagesCallback callback) {
        GetRequestBuilder builder = new GetRequestBuilder()
                .setUrl(getUrl() + GET_PATH);
        // A null argument is left out of the URL rather than sent as an empty parameter.
        if (orgId != null) {
            builder.addUrlParam("orgId", orgId);
        }

        if (sessionId != null) {
            builder.addUrlParam("sessionId", sessionId);
        }

        GetRequest request = builder.build();
        mHttpClient.get(request, VerifyImageResult.class, new HttpCallback<VerifyImageResult>() {
            @Override
            public void onSuccess(VerifyImageResult result) {
                if ("0".equals(result.getStatus())) {
                    callback.onSuccess(result);
                } else {
                    callback.onFaild();
                }
            }

            @Override
            public void onFaild() {
                callback.onFaild();
            }
        });
    }

    @Override
    public void postCheckPosition(String orgId, String sessionId, CheckPositionParam param, final CheckPositionCallback callback) {
        PostRequestBuilder builder = (PostRequestBuilder) new PostRequestBuilder<CheckPositionParam>()
                .setUrl(getUrl() + CHECK_PATH);
        if (orgId != null) {
            builder.addUrlParam("orgId", orgId);
        }

        if (sessionId != null) {
            builder.addUrlParam("sessionId", sessionId);
        }

        // setParam supplies the body object, and the JSON media type set here is what
        // HttpClient.post passes to RequestBody.create.
        PostRequest request = builder.setParam(param)
                .setMediaType(MediaType.get("application/json; charset=utf-8"))
                .build();
        mHttpClient.post(request, CheckPositionResult.class, new HttpCallback<CheckPositionResult>() {
            @Override
            public void onSuccess(CheckPositionResult result) {
                // A non-"0" status is logged and reported to the callback as onFaild.
                if ("0".equals(result.getStatus())) {
                    callback.onSuccess(result);
                } else {
                    QLog.i("Verify", "验证接口失败, result = " + result.toString());
                    callback.onFaild();
                }
            }

            @Override
            public void onFaild() {
                callback.onFaild();
            }
        });
    }

    @Override
    public String getSessionId() {
        VerifyCookieJar verifyCookieJar = (VerifyCookieJar) mHttpClient.getCookieJar();
        HashMap<String, List<Cookie>> map = verifyCookieJar.getCookieStore();
        // This is null when no cookies are stored for the host, for example before the first
        // response or after clearSessionId.
        List<Cookie> cookies = map.get(getHost());
        String sessionId = null;
        if (cookies != null && cookies.size() > 0) {
            for (int i = 0; i < cookies.size(); i++) {
                Cookie cookie = cookies.get(i);
                // The value of the cookie with this name is returned as the session id. If the
                // list holds several such cookies, the last one wins.
                if ("QN271SL".equals(cookie.name())) {
                    sessionId = cookie.value();
                }
            }
        }
        return sessionId;
    }

    @Override
    public void clearSessionId() {
        VerifyCookieJar verifyCookieJar = (VerifyCookieJar) mHttpClient.getCookieJar();
        // This empties the jar's whole shared map, so cookies for every host are dropped, not only
        // those for the verification host.
        verifyCookieJar.clearCookies();
    }

    private String getHost() {
        return VERIFY_HOST;
    }

    private String getUrl() {
        return VERIFY_URL;
    }
}
