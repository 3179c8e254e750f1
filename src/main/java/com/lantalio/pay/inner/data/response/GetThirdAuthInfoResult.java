/*
 * Third-party pay auth info: data holds authStatus and canAuth as "1"/"0" strings plus a
 * confirmation URL. The three helpers turn these into booleans, and each returns false when data
 * is missing.
 */
package com.lantalio.pay.inner.data.response;

import android.text.TextUtils;

import com.lantalio.patch.model.response.BaseResult;

import java.io.Serializable;

/**
 * 获取第三方支付授权信息接口
 *
 */
public class GetThirdAuthInfoResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public static class ThirdAuthInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        public String authStatus;		//是否已授权
        public String url;			//授权确认页url
        public String canAuth;		//是否可以授权
    }

    public ThirdAuthInfo data;

    /**
     * Only "1" returns true; "0", null or other text fall through to false.
     */
    public boolean isCanAuth()
    {
        if (data != null)
        {
            if ("1".equals(data.canAuth))
            {
                return true;
            }
            else if ("0".equals(data.canAuth))
            {
                return false;
            }
        }
        return false;
    }

    /**
     * Not-authorised needs authStatus "0" and a non-empty url. A "0" with no url therefore gives
     * false from both this method and isAlreadyAuth.
     */
    public boolean isNotAuth()
    {
        return (data != null && "0".equals(data.authStatus) && !TextUtils.isEmpty(data.url));
    }

    public boolean isAlreadyAuth()
    {
        return (data != null && "1".equals(data.authStatus));
    }
}
