/*
 * Holds state for the old flow: the cached view presenters that record the user's fold actions,
 * and the supported pay mode currently in use.
 */
package com.lantalio.pay.inner.skeleton.entity;

import com.lantalio.pay.inner.data.response.core.LjPayModeInfo;
import com.lantalio.pay.inner.view.protocol.ViewPresenter;

import java.util.List;

/**
 * 老链路数据
 *
 */
public class OldLogicData {
    public List<ViewPresenter> mViewCache;// 缓存用户的折叠操作
    public LjPayModeInfo.LjSupportedPayMode mSupportedPayModeInUse;// 老链路处理数据(子信息)，老链路处理完成后更新
}
