/*
 * Callback for when a data-source calculation spread across several control logics finishes.
 */
package com.lantalio.pay.inner.skeleton.global;

/**
 * 数据源计算完毕监听器（计算过程涉及不同控制逻辑）
 */
public interface OnCalculateCompleteListener {
    void onCalculateComplete();
}
