/*
 * Shared base for the long-picture share screens. onCreate settles the argument bundle.
 * onCreateViewWithTitleBar builds a vertical root with a hidden title bar above the subclass
 * layout and passes that layout to initView. onActivityCreated sets a white status bar background
 * and the status bar text colour. A subclass must build its view through onCreateViewWithTitleBar
 * so that initView has cached its child views before onActivityCreated uses them.
 */
package com.lantalio.hy.plugin.share.longPic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.core.basectx.fragment.QFragment;
import com.lantalio.framework.tuski.Tuski;
import com.lantalio.hy.base.R;
import com.lantalio.patch.view.TitleBarNew;
import com.lantalio.tools.ImmersiveStatusBarUtils;

/**
 * 长图分享选择的基类Fragment，用于处理公有逻辑
 *
 */
public abstract class LongPicShareBaseFragment extends QFragment implements View.OnClickListener {

    /**
     * Non-null once onCreate has run: saved state if present, else the fragment arguments, else an
     * empty Bundle.
     */
    protected Bundle myBundle;
    public static final String MERGED_TAG = "MERGED_DIALOG_TAG";
    protected TitleBarNew mTitleBar;
    protected LinearLayout mRoot;

    // for activity result
    public static final int RESULT_OK = -1;


    /**
     * 打开网页的方式
     */
    public static final int OPEN_TYPE_SYSTEM_BROWSER = 0;//使用手机上的浏览器
    public static final int OPEN_TYPE_PUBLIC_BROWSER = 1;//使用应用内的公共浏览器
    public static final int OPEN_TYPE_SCHEME = 2;//使用scheme打开页面

    private static final String TAG="LongPicShareBaseFragment";

    /**
     * Fragment 基类已经完成的操作如下：
     * 1.设置状态栏背景为白色
     * 2.获取拉起该Fragment时传递的参数
     * 3.生成TitleBar
     * 4.提供showToast接口
     */

    /**----------------生命周期相关-----------------**/
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // 设置状态栏为浅色背景
        ImmersiveStatusBarUtils.setStatusBarBgColorAndOffset(getActivity(),
                getResources().getColor(R.color.pub_hy_white));

        ImmersiveStatusBarUtils.setStatusBarTextColor(getActivity(), false);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored fragment reads its saved-state bundle and ignores the original arguments,
        // even when both exist.
        myBundle = savedInstanceState == null ? getArguments() : savedInstanceState;
        if (myBundle == null) {
            myBundle = new Bundle();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 生成带有titleBar（默认隐藏）的根布局
     * @param inflater
     * @return
     */
    protected View onCreateViewWithTitleBar(final LayoutInflater inflater, int layoutId) {
        Activity activity = getContext();
        // When the fragment is detached this returns null, so onCreateView yields no view at all.
        if (activity == null) {
            return null;
        }

        mRoot = new LinearLayout(getContext());
        mRoot.setOrientation(LinearLayout.VERTICAL);
        mTitleBar = new TitleBarNew(getContext());
        // The title bar sits above the content.
        mRoot.addView(mTitleBar, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // Inflated without a parent, so the layout's own root params are dropped and replaced by
        // the -1, -1 (MATCH_PARENT both ways) passed to addView below.
        View mView = inflater.inflate(layoutId, null, false);
        // Runs before the content is added to mRoot, so subclasses can find and cache child views
        // by id here.
        initView(mView);
        mRoot.addView(mView, -1, -1);

        // The title bar is added but starts hidden; a subclass has to make it visible itself.
        mTitleBar.setVisibility(View.GONE);

        return mRoot;
    }

    /**
     * 提供showToast接口 避免反复写Toast.makeText()
     * @param msg 待显示的字符串
     */
    public void showToast(String msg) {
        Activity activity = getContext();
        if (activity != null) {
            // The toast duration is given in milliseconds, 3500 here, and nothing is shown while
            // the fragment is detached from its Activity.
            Tuski.makeText(getContext(), msg, 3500L).show();
        }
    }

    /**
     * getContext返回的统一个Activity对象
     * @return Activity
     */
    @Override
    public Activity getContext() {
        return getActivity();
    }

    /**
     * 点击事件，交由分发器处理
     * @param view
     */
    @Override
    public void onClick(View view) {
        // The click is passed to QASMDispatcher together with a descriptor string naming
        // View.OnClickListener.onClick.
        QASMDispatcher.dispatchVirtualMethod(this, view,
                "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
    }


    /**
     * 由子类初始化View
     * @param v
     */
    abstract void initView(View v);

    /**
     * onActivityResult回调
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 返回键
     * @return
     */
    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }
}
