/*
 * Serializable holder of signing inputs as public fields, with no behavior of its own.
 */
package com.elvalio.atom.loginV2.crn.plugin.model;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * 签名参数
 */
public class SignParamsData implements Serializable {
    /**
     * Fixed so that serialized forms stay compatible when the field list changes.
     */
    private static final long serialVersionUID = 1L;


    public String code;
    //签名参数内容
    public String params;
    //签名参数内容
    public JSONObject originParam;
    public String pwd;
    //RSA公钥
    public String rsaPK;
    public String devToken;
    //平台开放id
    public String platOpenId;



}
