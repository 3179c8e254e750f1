/*
 * Serializable holder for the parameters of a face check request, with public string fields for
 * images, actions, token, delta, check type, extension data and an error code.
 */
package com.lantalio.atom.meglive.facelib.network.model;

import java.io.Serializable;

/**
 * face check的参数类
 */
public class CheckFaceParam implements Serializable {
    private static final long serialVersionUID = 1L;

    public String images;          // 多张图片
    public String actions;         // 所有动作
    public String token;           // 身份校验key
    public String delta;
    public String checkType;       // 校验类型
    public String ext;             // 扩展字段
    public String errCode;         // 错误code

}
