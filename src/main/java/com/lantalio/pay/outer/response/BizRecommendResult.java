/*
 * Cross-recommendation response model. data holds a list of Recommend entries, and each one pairs
 * a ViewInfo (id, title, content, icon and Activity labels) with the clientUrl opened on click.
 * Every nested class is Serializable, so the whole tree serializes with the result. TTSPayResult
 * reuses Recommend for its own recommends list.
 */
package com.lantalio.pay.outer.response;

import com.lantalio.patch.model.response.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 获取交叉推荐响应结果
 *
 */
public class BizRecommendResult extends BaseResult {
    private static final long serialVersionUID = 1L;
    public BizRecommendData data;

    public static class BizRecommendData implements BaseData {

        private static final long serialVersionUID = 1L;
        /**
         * There is no default list, so recommends stays null until it is assigned.
         */
        public ArrayList<Recommend> recommends;

    }

    public static class Recommend implements Serializable {
        private static final long serialVersionUID = 1L;
        public ViewInfo viewInfo;
        /**
         * 点击进入的具体请求地址
         */
        public String clientUrl;

    }

    /**
     * 推荐信息
     *
     */
    public static class ViewInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public String id;
        /**
         * 推荐标题
         */
        public String title;
        /**
         * 推荐具体信息
         */
        public String content;
        /**
         * 推荐图标
         */
        public String icon;

        /**
         * Each Activity is a short label with an int colorType. colorType is stored as given and
         * is not interpreted in this class.
         */
        public ArrayList<Activity> activity;

    }

    public static class Activity implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * 如9.5折
         */
        public String label;
        /**
         * 颜色类型
         */
        public int colorType;

    }

}
