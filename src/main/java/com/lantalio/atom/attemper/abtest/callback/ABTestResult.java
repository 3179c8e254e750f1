package com.lantalio.atom.attemper.abtest.callback;

import com.alibaba.fastjson.JSONArray;
import com.lantalio.atom.attemper.BaseResult;

import java.io.Serializable;

/**
 * Answer of the module A/B-test call (p_clientABTest): the A/B strategies to store, as the server
 * sends them.
 */
public class ABTestResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    public ABTestData data;

    public static class ABTestData implements Serializable {
        private static final long serialVersionUID = 1L;

        public JSONArray strategies;
    }
}
