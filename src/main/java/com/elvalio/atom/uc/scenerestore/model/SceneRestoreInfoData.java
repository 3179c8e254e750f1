package com.elvalio.atom.uc.scenerestore.model;

import java.io.Serializable;

/**
 * Serializable holder for one scene-restore block: a type, a title, an image with its size and tap
 * link, and a button with its link and text style. Its fields are public and are filled and read
 * without checks.
 */
public class SceneRestoreInfoData implements Serializable {
    /**
     * 类型
     */
    public String type;
    /**
     * 主标题文案
     */
    public String title;
    /**
     * 图片链接
     */
    public String imgUrl;
    /**
     * 图片尺寸
     */
    public SceneRestoreInfoImageSize imgSize;
    /**
     * 图片跳转链接
     */
    public String imgJumpUrl;
    /**
     * 按钮的跳转链接
     */
    public String moreJumpUrl;
    /**
     * 按钮文案样式
     */
    public SceneRestoreInfoButtonSize buttonPattern;
}
