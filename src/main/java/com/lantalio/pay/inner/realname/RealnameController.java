package com.lantalio.pay.inner.realname;

import com.lantalio.patch.task.PatchTaskCallback;

/**
 * 实名引导弹窗能力控制接口
 */
public interface RealnameController {

    /**
     * 页面节点变化时回调给使用者
     */
    void onPageAction(PageNode pageNode);

    /**
     * 链接关系建立所需的引导数据收集
     */
    RealnameNecessaryData collectParam();

    /**
     * 内部请求统一使用的网络回调
     */
    PatchTaskCallback getNetworkCallback();
}
