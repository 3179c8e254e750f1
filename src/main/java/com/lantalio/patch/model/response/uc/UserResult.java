package com.lantalio.patch.model.response.uc;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.patch.model.response.BaseResult;

/**
 * Reply of the user-center cookie refresh: bstatus and the user data, kept as the parsed JSON
 * object so that it is stored back (as the global user result) exactly as received.
 */
public class UserResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public JSONObject data;
}
