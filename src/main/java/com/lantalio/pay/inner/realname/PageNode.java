/*
 * States of the realname guide flow, reported to the controller through onPageAction.
 */
package com.lantalio.pay.inner.realname;

/**
 * 实名引导页面状态节点
 * 列举三种节点
 */
public enum PageNode {
    GUIDE_PAGE,
    CONFIRM_PAGE,
    FINISH
}
