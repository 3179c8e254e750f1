/*
 * Keeps a list of open pages over one root container. showPage appends a page, attaches its root
 * view, lets it bind its data and then plays its enter animation; removePage plays the exit
 * animation and calls onDestroy; removeAllPage destroys every listed page and empties the
 * container at once.
 */
package com.lantalio.pay.inner.auth.content;

import android.view.ViewGroup;

import com.lantalio.pay.inner.minipay.protocol.FrameAnim;

import java.util.ArrayList;
import java.util.List;

/**
 * 简单的页面管理器，支持嵌套显示的子页面
 */
public class PageController {
    private ViewGroup mRootView;//根容器
    private List<BasePage> mPageList;//页面栈

    public PageController(ViewGroup rootView) {
        this.mRootView = rootView;
        mPageList = new ArrayList<>();
    }

    /** 打开新的页面 **/
    public void showPage(BasePage page) {
        // This is the enter animation used when the caller gives none.
        showPage(page, FrameAnim.ANIM_RIGHT_TO_VISIBLE);
    }

    /** 打开新的页面 **/
    public void showPage(BasePage showPage, FrameAnim anim) {
        //压栈
        mPageList.add(showPage);
        //载入布局
        mRootView.addView(showPage.getContentView());
        // This runs after addView, so the page's views are attached before it fills them, and the
        // animation starts last.
        showPage.onPageCreated(showPage.getContentView());

        //载入动画
        showPage.doAnimOnCreate(anim);
    }

    /** 移除一级页面 **/
    public void removePage(BasePage removePage) {
        //播放退出动画并销毁页面
        removePage.doAnimOnDestroy();
        // onDestroy runs right away, while the view is detached later, when the exit animation
        // ends.
        removePage.onDestroy();
    }

    /** 移除所有页面 **/
    public void removeAllPage() {
        int pageCount = mPageList.size();
        for (int i = 0; i < pageCount; i++) {
            BasePage page = mPageList.get(i);
            page.onDestroy();
        }

        // The views are cleared immediately, with no exit animations.
        mRootView.removeAllViews();
    }

    public List<BasePage> getPageList() {
        // Returns the live list, not a copy.
        return mPageList;
    }
}
