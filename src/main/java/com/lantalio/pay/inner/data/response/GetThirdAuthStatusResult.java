/*
 * Third-party auth status, read through helpers shaped like GetThirdAuthInfoResult's. Here
 * isNotAuth needs no URL: "0" alone means not authorised and "1" means authorised.
 */
package com.lantalio.pay.inner.data.response;

import com.lantalio.patch.model.response.BaseResult;

import java.io.Serializable;

public class GetThirdAuthStatusResult extends BaseResult {

    public static class ThirdAuthStatus implements Serializable {
        private static final long serialVersionUID = 1L;

        public String authStatus;//授权状态
        public String authStatusCN;
        public String canAuth;
    }

    private static final long serialVersionUID = 1L;
    public ThirdAuthStatus data;

    /**
     * Only "1" returns true; missing data or any other value gives false.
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

    public boolean isNotAuth()
    {
        return data != null && "0".equals(data.authStatus);
    }

    public boolean isAlreadyAuth()
    {
        return data != null && "1".equals(data.authStatus);
    }
}
