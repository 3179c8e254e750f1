package com.lantalio.pay.inner.controller;

/**
 * 付钱组合冲突[两个不能共付的pt被选中])
 */
public interface OnCombineConflictListener {

    /**
     * 共付冲突
     */
    void onCombineConflict();

}
