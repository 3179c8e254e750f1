/*
 * Shows the password-free payment authorization page. It splits the channels from an
 * AuthPageInfoResult into an authorized list and an unauthorized list, and shows each in its own
 * RecyclerView. Tapping an unauthorized item opens a bind-card or real-name web page, or requests
 * a third-party auth URL. A local broadcast reporting status "1" moves that type to the top of the
 * authorized list. Confirm needs the protocol box checked and at least one selectable authorized
 * type. It then either signs the contract directly or goes through password verification, whose
 * result comes back in handlePswResult.
 */
package com.lantalio.pay.inner.auth.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.core.QBasePayFragment;
import com.lantalio.pay.inner.auth.AuthUtils;
import com.lantalio.pay.inner.auth.model.AuthInfo;
import com.lantalio.pay.inner.auth.utils.AuthViewController;
import com.lantalio.pay.inner.auth.utils.LogEngineAuth;
import com.lantalio.pay.inner.auth.viewassist.AuthHomeItemDecoration;
import com.lantalio.pay.inner.auth.viewassist.AuthTypeListAdapter;
import com.lantalio.pay.inner.auth.viewassist.SimpleItemHelperCallback;
import com.lantalio.pay.inner.data.response.AuthPageInfoResult;
import com.lantalio.pay.inner.global.StartComponent;
import com.lantalio.pay.inner.minipay.protocol.DisplayMode;
import com.lantalio.pay.inner.skeleton.listener.SynchronousOnClickListener;
import com.lantalio.pay.inner.view.QSpannableString;
import com.lantalio.pay.inner.viewassist.ViewHelper;
import com.lantalio.tools.ArrayUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AuthHomePage extends BasePage implements View.OnClickListener, AuthTypeListAdapter.ItemDragListener
{
    private static final String TAG = AuthHomePage.class.getSimpleName();

    /**
     * 标题部分
     */
    private TextView mAuthTitle;//顶部标题

    private TextView mAuthSubtitle;//顶部附加内容，对应payText

    /**
     * 确认授权协议部分
     */
    private LinearLayout mProtocolLayout;//协议部分布局

    private CheckBox mProtocolCheckBox;//勾选框

    private TextView mProtocolText;//协议内容

    /**
     * 底部按钮部分
     */
    private Button mConfirmBtn;//底部确认授权按钮

    /**
     * 已授权列表
     */
    private RelativeLayout mLayoutTitle;//已授权列表的标题部分

    private RecyclerView mAuthRecyclerView;//已授权列表

    /**
     * 未授权列表
     */
    private RelativeLayout mUnusedLayoutTitle;//未授权列表的标题部分

    private RecyclerView mAuthUnusedRecyclerView;//未授权列表

    private AuthTypeListAdapter mHasAuthedAdapter;//已授权列表适配器

    private AuthTypeListAdapter mUnAuthorizedAdapter;//未授权列表适配器

    private ItemTouchHelper mItemTouchHelper;//recycleview item自定义触摸事件

    private AuthViewController mViewController;//dialog生成器

    /**
     * 变量
     */
    private ArrayList<AuthPageInfoResult.AuthAccount> mHasAuthedList = new ArrayList<>();

    /**
     * This list backs the lower adapter in the same way as mHasAuthedList.
     */
    private ArrayList<AuthPageInfoResult.AuthAccount> mUnAuthorizedList = new ArrayList<>();

    /**
     * Set only in refreshAuthType when a type reports "1", and never reset in this class.
     */
    private boolean skipAuthPsw = false;//为true时不再验证支付密码

    /**
     * Both lists hold this result's account objects, so setCanAuth in refreshAuthType changes the
     * accounts that refreshAllList later re-splits.
     */
    private AuthPageInfoResult mPageInfoResult;

    public AuthHomePage(QBasePayFragment fragment, AuthPageInfoResult result)
    {
        super(fragment);
        this.mPageInfoResult = result;
    }

    @Override
    public View onCreateView()
    {
        return LayoutInflater.from(getActivity()).inflate(R.layout.pub_pay_auth_home_page, null);
    }

    @Override
    protected void onPageCreated(View view)
    {
        LogEngineAuth.log("showAuthPage");

        mViewController = new AuthViewController(getActivity());
        initTitleLayout();
        initView();
        // fillView needs the views bound by initView. refreshAllList must run after
        // initRecyclerView, because refreshListLayout calls notifyDataSetChanged on both adapters.
        fillView();
        initRecyclerView();
        refreshAllList();
        // Registered last; onDestroy unregisters it.
        registerReceiver();
    }

    private void initRecyclerView()
    {
        // A single decoration instance is added to both lists, so they share the divider drawable
        // and the 45dp offset.
        AuthHomeItemDecoration divider = new AuthHomeItemDecoration(1);
        divider.setDividerDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.pub_pay_line_vertivcal));
        divider.setOffsetPx(ViewHelper.dip2px(getActivity(), 45));

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mAuthRecyclerView.setLayoutManager(layoutManager);
        mAuthRecyclerView.addItemDecoration(divider);
        mHasAuthedAdapter = new AuthTypeListAdapter(getActivity(), mHasAuthedList);
        mHasAuthedAdapter.setOnItemDragListener(this);

        // Only the authorized list gets the touch helper, which startDragItem uses; the
        // unauthorized list gets a click listener instead.
        ItemTouchHelper.Callback callback = new SimpleItemHelperCallback(mHasAuthedAdapter, false, false);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(mAuthRecyclerView);
        mAuthRecyclerView.setAdapter(mHasAuthedAdapter);

        LinearLayoutManager unusedLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,
                false);
        mAuthUnusedRecyclerView.setLayoutManager(unusedLayoutManager);
        mAuthUnusedRecyclerView.addItemDecoration(divider);
        mUnAuthorizedAdapter = new AuthTypeListAdapter(getActivity(), mUnAuthorizedList);
        mUnAuthorizedAdapter.setOnItemClickListener(new AuthTypeListAdapter.ItemClickListener()
        {

            @Override
            public void onItemClick(View view, int position)
            {
                launchAuthorized(position);
            }
        });
        mAuthUnusedRecyclerView.setAdapter(mUnAuthorizedAdapter);
    }

    /**
     * 刷新有效列表和非有效列表
     */
    private void refreshAllList()
    {
        // Assumes data and authChannels are non-null.
        List<AuthPageInfoResult.AuthAccount> accounts = mPageInfoResult.data.authChannels;

        mHasAuthedList.clear();
        mUnAuthorizedList.clear();

        // The split keeps the server order, e.g. channels A(can), B(cannot), C(can) give
        // authorized [A, C] and unauthorized [B].
        for (AuthPageInfoResult.AuthAccount account : accounts) {
            if (account.isCanAuth()) {
                mHasAuthedList.add(account);
            } else {
                mUnAuthorizedList.add(account);
            }
        }

        refreshListLayout();
    }

    private void refreshListLayout()
    {
        if (mHasAuthedList.size() > 0) {
            mLayoutTitle.setVisibility(View.VISIBLE);
            mAuthRecyclerView.setVisibility(View.VISIBLE);

            // Having authorized accounts is not enough on its own; if none of them canSelect,
            // getAuthTypeString returns null and confirm stays disabled.
            mConfirmBtn.setEnabled(!TextUtils.isEmpty(getAuthTypeString()));

        } else {
            // This toast shows on every refresh while the authorized list is empty, including
            // refreshes triggered by broadcasts.
            showCenterToast("您暂无扣款方式，请立即开通");

            mConfirmBtn.setEnabled(false);
            mLayoutTitle.setVisibility(View.GONE);
            mAuthRecyclerView.setVisibility(View.GONE);
        }
        // Adapters are notified even when their list is hidden, so they stay in step with the
        // shared lists.
        mHasAuthedAdapter.notifyDataSetChanged();

        if (mUnAuthorizedList.size() > 0) {
            mUnusedLayoutTitle.setVisibility(View.VISIBLE);
            mAuthUnusedRecyclerView.setVisibility(View.VISIBLE);
        } else {
            mUnusedLayoutTitle.setVisibility(View.GONE);
            mAuthUnusedRecyclerView.setVisibility(View.GONE);
        }
        mUnAuthorizedAdapter.notifyDataSetChanged();
    }

    private void showCenterToast(String msg)
    {
        Toast toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * 点击未授权列表中的授权类型
     */
    private void launchAuthorized(int position)
    {
        // Besides a bad position, a mismatch between the list size and the child views the
        // RecyclerView holds (e.g. 3 accounts, 2 children) triggers a rebuild. refreshAllList
        // re-splits from mPageInfoResult, so an account moved to the front by refreshAuthType
        // returns to its server position.
        if (mUnAuthorizedList.size() != mAuthUnusedRecyclerView.getChildCount()
                || position < 0 || position >= mUnAuthorizedList.size()) {
            showCenterToast("数据异常, 已重置成功");
            refreshAllList();
            return;
        }

        AuthPageInfoResult.AuthAccount authAccount = mUnAuthorizedList.get(position);

        // Null entries and accounts that cannot be selected are ignored without feedback.
        if (authAccount == null)
            return;

        if (!authAccount.canSelect())
            return;
        LogEngineAuth.log("clickSelectAuthType=" + authAccount.type);
        //qunar认证
        if (AuthInfo.isQunarAuthType(authAccount.type)) {
            onQunarAuth(authAccount);
            //第三方认证
        } else if (AuthInfo.isThirdAuthType(authAccount.type)) {
            // The outcome of the URL request is handled through this page's network callback.
            AuthUtils.getInstance().requestThirdAuthUrl(getNetworkCallback(), authAccount.type);
        }
    }

    /**
     * qunar 认证处理(2个选项) 点击item时
     */
    private void onQunarAuth(AuthPageInfoResult.AuthAccount mClickAuthInfo)
    {
        String uri;
        //qunar未绑卡
        if (!mClickAuthInfo.haveQunarProperty()) {
            LogEngineAuth.log("auth_goBindCard");
            uri = mClickAuthInfo.extInfo.bindCardUrl;
            StartComponent.gotoHytiveWebView(getActivity(), uri);
            //qunar实名认证
        } else if (!mClickAuthInfo.hasCertificated()) {
            LogEngineAuth.log("auth_goRealName");
            uri = mClickAuthInfo.extInfo.certificateUrl;
            StartComponent.gotoHytiveWebView(getActivity(), uri);
        }
    }

    private void fillView()
    {
        // Assumes displayInfo is non-null.
        AuthPageInfoResult.DisplayInfo displayInfo = mPageInfoResult.data.displayInfo;
        mAuthTitle.setText(displayInfo.title);

        mAuthSubtitle.setText(displayInfo.payText);

        mConfirmBtn.setText("确认授权");

        initProtocolLayout(displayInfo.protocolText, displayInfo.protocolUrl);
    }

    @Override
    protected DisplayMode generateDisplayMode()
    {
        return DisplayMode.MATCH_PARENT;
    }


    private void initView()
    {
        mAuthTitle = findViewById(R.id.pub_pay_auth_home_title);
        mAuthSubtitle = findViewById(R.id.pub_pay_auth_home_subtitle);

        mProtocolLayout = findViewById(R.id.pub_pay_auth_home_protocol_layout);
        mProtocolCheckBox = findViewById(R.id.pub_pay_auth_home_protocol_checkbox);
        mProtocolText = findViewById(R.id.pub_pay_auth_home_protocol_text);

        mConfirmBtn = findViewById(R.id.pub_pay_auth_home_confirm_btn);
        mConfirmBtn.setOnClickListener(new SynchronousOnClickListener(this));

        mLayoutTitle = findViewById(R.id.pub_pay_auth_home_list_title);
        mAuthRecyclerView = findViewById(R.id.pub_pay_auth_home_auhtlist);
        mAuthRecyclerView.setNestedScrollingEnabled(false);

        mUnusedLayoutTitle = findViewById(R.id.pub_pay_auth_home_unused_list_title);
        mAuthUnusedRecyclerView = findViewById(R.id.pub_pay_auth_home_unused_list);
        mAuthUnusedRecyclerView.setNestedScrollingEnabled(false);
    }

    private void initTitleLayout()
    {
        mLeftView.setVisibility(View.VISIBLE);
        mTitleText.setText("免密支付授权");
        hideTitleDivider();
    }

    public void refreshAuthType(String authType, String canAuth)
    {
        // Unknown types and an empty status are ignored.
        AuthPageInfoResult.AuthAccount authAccount = mPageInfoResult.getAuthInfoByType(authType);

        if (authAccount == null || TextUtils.isEmpty(canAuth)) {
            return;
        }
        // Any non-empty status is stored on the account, but only "1" also allows skipping
        // password verification.
        if (canAuth.equals("1")) {
            LogEngineAuth.log("thirdAuthSuccess=" + authType);
            //认证成功后不用输入支付密码
            skipAuthPsw = true;
        }
        authAccount.setCanAuth(canAuth);

        if (authAccount.isCanAuth()) {

            // The account is moved only if its type was actually removed from the unauthorized
            // list, and it goes to index 0. For example, unauthorized [B] and authorized [A]
            // become unauthorized [] and authorized [B, A].
            if (removeAuthType(authAccount) && !mHasAuthedList.contains(authAccount)) {

                mHasAuthedList.add(0, authAccount);
            }
        }

        refreshListLayout();
    }

    private boolean removeAuthType(AuthPageInfoResult.AuthAccount account)
    {
        if (!ArrayUtils.isEmpty(mUnAuthorizedList)) {
            for (Iterator<AuthPageInfoResult.AuthAccount> iterator = mUnAuthorizedList.iterator(); iterator.hasNext();) {
                AuthPageInfoResult.AuthAccount next = iterator.next();
                // Matches by type string, so every entry must have a non-null type; only the first
                // match is removed.
                if (next.type.equals(account.type)) {
                    iterator.remove();
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public void startDragItem(RecyclerView.ViewHolder viewHolder)
    {
        // Called by the authorized-list adapter through ItemDragListener to begin a drag on that
        // row.
        mItemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public void onClick(View src)
    {
        QASMDispatcher.dispatchVirtualMethod(this, src,
                "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
        if (src.equals(mConfirmBtn)) {

            boolean protocolChecked = mProtocolCheckBox.isChecked();

            // When there is no protocol text, the checkbox is pre-checked in initProtocolLayout,
            // so this check passes.
            if (!protocolChecked) {
                mViewController.showThirdAuthDialog("请您阅读并同意去哪儿扣款协议");
                return;
            }

            // The type string is recomputed at click time because broadcasts may have changed the
            // authorized list since the button state was set.
            String authTypeString = getAuthTypeString();
            if (TextUtils.isEmpty(authTypeString)) {
                showCenterToast("您暂无扣款方式，请立即开通");
                return;
            }
            if (skipAuthPsw) {
                // This path sends a null token with the flag false; the password path later sends
                // a token with true from handlePswResult.
                AuthUtils.getInstance().requestAuthContract(getNetworkCallback(), null, authTypeString, false);
            } else {
                AuthUtils.getInstance().goVerifyAuthPsw(getFragment());
            }
        }
    }

    /**
     * 获取当前签约的扣款方式
     */
    private String getAuthTypeString()
    {
        // Joins only selectable types, in list order. For example, A(selectable), B(not),
        // C(selectable) give "A,C". If none are selectable the result is null rather than an empty
        // string.
        if (mHasAuthedList.size() > 0) {

            Iterator<AuthPageInfoResult.AuthAccount> iterator = mHasAuthedList.iterator();

            StringBuilder builder = new StringBuilder();
            while (iterator.hasNext()) {
                AuthPageInfoResult.AuthAccount next = iterator.next();

                if (next.canSelect()) {
                    if (builder.length() > 0) {
                        builder.append(',');
                    }
                    builder.append(next.type);
                }
            }
            return builder.length() > 0 ? builder.toString() : null;
        }

        return null;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        unRegisterReceiver();
    }

    /**
     * 协议图标和文案
     */
    private void initProtocolLayout(String text, final String url)
    {
        //没有协议的情况和有协议的情况布局处理
        if (TextUtils.isEmpty(text)) {
            mProtocolLayout.setVisibility(View.GONE);
            // Pre-checking keeps a page without protocol text from blocking confirm.
            mProtocolCheckBox.setChecked(true);
        } else {
            // Full-width brackets are tried first, then "<<" and ">>". The end index points just
            // past the closing mark, so the link covers the brackets too. For example, in "同意《X》",
            // start is 2 and end is 5.
            int start = text.indexOf("《");
            int end = text.indexOf("》") + 1;
            if (start == -1) {
                start = text.indexOf("<<");
                end = text.indexOf(">>") + 2;
            }
            mProtocolText.setText(text);
            // The movement method is needed for the ClickableSpan to receive taps.
            mProtocolText.setMovementMethod(LinkMovementMethod.getInstance());
            QSpannableString linkSpannable = getLinkSpannable(text, start, end, url);
            mProtocolText.setText(linkSpannable);
        }
    }

    private QSpannableString getLinkSpannable(String text, int start, int end, final String url)
    {
        QSpannableString spanText = new QSpannableString(text);
        // When the closing mark is missing, end is 0 or 1, which can be below start; no link is
        // added then.
        if (start >= 0 && end > start) {
            spanText.setSpan(new ClickableSpan()
            {
                @Override
                public void onClick(View widget)
                {
                    QASMDispatcher.dispatchVirtualMethod(this, widget,
                            "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
                    StartComponent.gotoHytiveWebView(getActivity(), url);
                }

                @Override
                public void updateDrawState(TextPaint ds)
                {
                    super.updateDrawState(ds);
                    // The link keeps its color from the ForegroundColorSpan below but drops the
                    // default underline.
                    ds.setUnderlineText(false);
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            int linkColor = getActivity().getResources().getColor(R.color.pub_pay_text_span_blue);
            spanText.setSpan(new ForegroundColorSpan(linkColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spanText;
    }

    /**
     * 验证支付密码的结果处理逻辑
     */
    public void handlePswResult(Bundle resultBundle)
    {
        if (null == resultBundle)
            return;
        String pwdToken;
        // A missing key gives -100, which falls to default and does nothing.
        int resultCode = resultBundle.getInt("auth_result", -100);
        String resultMsg = resultBundle.getString("auth_result_msg");
        switch (resultCode) {
            case 1:
                pwdToken = resultBundle.getString("pwdToken");
                // A success without a token only shows the message and signs nothing.
                if (!TextUtils.isEmpty(pwdToken)) {
                    // The type string is taken at the time the result arrives, not when confirm
                    // was pressed.
                    AuthUtils.getInstance().requestAuthContract(getNetworkCallback(), pwdToken, getAuthTypeString(), true);
                } else {
                    showToast(resultMsg);
                }
                LogEngineAuth.log("onPswResult=SUCCEED");
                break;
            case 2:
                showToast(resultMsg);
                LogEngineAuth.log("onPswResult=FAILE");
                break;
            case 3:
                showToast(resultMsg);
                LogEngineAuth.log("onPswResult=CANCEL");
                break;
            case 4:
                showToast(resultMsg);
                LogEngineAuth.log("onPswResult=UNLOGIN");
                break;
            default:
                break;
        }
    }

    private AuthLocalReceiver mAuthLocalReceiver;

    /**
     * 注册认证结果的本地广播
     */
    private void registerReceiver()
    {
        // The receiver is an inner class holding this page and is registered on the
        // application-wide manager, so it stays alive until onDestroy unregisters it.
        mAuthLocalReceiver = new AuthLocalReceiver();
        LocalBroadcastManager
                .getInstance(QApplication.getContext())
                .registerReceiver(mAuthLocalReceiver, new IntentFilter("ACTION_AUTH_CALLBACK"));
    }

    private void unRegisterReceiver()
    {
        // Guards against onDestroy running before registerReceiver.
        if (mAuthLocalReceiver != null) {
            LocalBroadcastManager.getInstance(QApplication.getContext()).unregisterReceiver(mAuthLocalReceiver);
        }
    }

    public class AuthLocalReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String authType = intent.getStringExtra("authType");
            String canAuth = intent.getStringExtra("authStatus");

            // Only these two type kinds with status "1" reach refreshAuthType; every other
            // broadcast is ignored.
            if (AuthInfo.isQunarAuthType(authType) || AuthInfo.isNaquhuaAuthType(authType)) {
                if ("1".equals(canAuth)) {
                    refreshAuthType(authType, canAuth);
                }
            }
        }
    }
}
