/*
 * Three flags telling an automatic refresh which selections to carry over.
 */
package com.lantalio.pay.inner.skeleton.entity;

/**
 * 自动刷新操作
 *
 */
public class UpdateOption {
    public boolean mCopyCheckState;// 复制勾选状态
    public boolean mCheckedBalance;// 余额勾选
    public boolean mSaveSimplePwd;// 保存简易密码
}
