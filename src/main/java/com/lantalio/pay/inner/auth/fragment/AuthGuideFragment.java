/*
 * Hosts a real-name guide screen that is opened with an auth type and a GuideInfoResult in its
 * bundle, and it swaps content pages inside one FrameLayout through a PageController. For a Wechat
 * type it asks the RealnamePresenter for user info, then routes the GET_USER_VERIFY_INFO and
 * REAL_NAME_CONFIRM responses back to that presenter. For an Alipay type it shows the Alipay guide
 * page directly. Later page changes arrive through onPageAction, and the exits shown here all end
 * in onBackPressed, which finishes the host activity and then fires the AuthUtils action callback.
 */
package com.lantalio.pay.inner.auth.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.core.QBasePayFragment;
import com.lantalio.pay.inner.auth.AuthUtils;
import com.lantalio.pay.inner.auth.content.AlipayRealnameGuidePage;
import com.lantalio.pay.inner.auth.content.PageController;
import com.lantalio.pay.inner.auth.content.RealnameInfoConfirmPage;
import com.lantalio.pay.inner.auth.content.WechatRealnameGuidePage;
import com.lantalio.pay.inner.auth.model.AuthInfo;
import com.lantalio.pay.inner.auth.utils.LogEngineAuth;
import com.lantalio.pay.inner.data.response.GuideInfoResult;
import com.lantalio.pay.inner.data.response.RealNameConfirmResult;
import com.lantalio.pay.inner.data.response.UserVerifyInfoResult;
import com.lantalio.pay.inner.minipay.protocol.FrameAnim;
import com.lantalio.pay.inner.net.PayServiceMap;
import com.lantalio.pay.inner.realname.PageNode;
import com.lantalio.pay.inner.realname.RealnameController;
import com.lantalio.pay.inner.realname.RealnameNecessaryData;
import com.lantalio.pay.inner.realname.RealnamePresenter;

public class AuthGuideFragment extends QBasePayFragment implements RealnameController
{

    /**
     * Bundle key for the auth type string; AuthHomeFragment fills it from guideInfo.authType
     * before it opens this screen.
     */
    public static final String GUIDE_TYPE = "key_guide_type";

    /**
     * Bundle key for the Serializable GuideInfoResult, which collectParam passes on as guideInfo.
     */
    public static final String GUIDE_DATA = "key_guide_data";

    private RealnamePresenter                   mRealnamePresenter;

    private FrameLayout mLayoutContent;

    private PageController                      mPageController;

    /**
     * Auth type read from the bundle; it selects the Wechat or Alipay flow and decides whether
     * onNetError shows a toast.
     */
    private String            mAuthGuideType;

    private GuideInfoResult                     mGuideInfoResult;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle bundle)
    {
        return super.onCreateViewWithTitleBar(inflater, null, R.layout.pub_pay_auth_guide_fragment);
    }

    @Override
    public void onActivityCreated(Bundle bundle)
    {
        super.onActivityCreated(bundle);
        mAuthGuideType = mBundle.getString(GUIDE_TYPE);
        mGuideInfoResult = (GuideInfoResult) mBundle.getSerializable(GUIDE_DATA);
        // Both arguments are required. Without them the screen closes at once, before
        // mPageController and mRealnamePresenter exist, which is why onDestroy checks the
        // controller for null.
        if (TextUtils.isEmpty(mAuthGuideType) || mGuideInfoResult == null)
        {
            onBackPressed();
            return;
        }
        mPageController = new PageController(mLayoutContent);
        mRealnamePresenter = new RealnamePresenter(this);
        if (AuthInfo.isWechatAuthType(mAuthGuideType))
        {
            // The Wechat flow shows no page here; its pages come later through onPageAction.
            mRealnamePresenter.doRequestForUserinfo(null);
        }
        else if (AuthInfo.isAlipayAuthType(mAuthGuideType))
        {
            AlipayRealnameGuidePage mAlipayMyBankInfoPage = new AlipayRealnameGuidePage(this);
            mPageController.showPage(mAlipayMyBankInfoPage, FrameAnim.ANIM_UP_TO_VISIBLE);
        }
    }

    @Override
    protected void initViewById()
    {
        mLayoutContent = (FrameLayout) getActivity().findViewById(R.id.pub_pay_auth_guide_layout_content);
    }

    @Override
    public RealnameNecessaryData collectParam()
    {
        // Builds a fresh object on each call from the bundle values and the current WXMINIPROGRAM
        // support check in AuthUtils.
        RealnameNecessaryData data = new RealnameNecessaryData();
        data.guideInfo = mGuideInfoResult;
        data.payType = mAuthGuideType;
        data.isWxminiprogram = AuthUtils.getInstance().supportWXMINIPROGRAMAPI();
        return data;
    }

    @Override
    public void onPageAction(PageNode key)
    {
        switch (key)
        {
            case GUIDE_PAGE:
                WechatRealnameGuidePage mWechatRealnameGuidePage = new WechatRealnameGuidePage(this);
                mPageController.showPage(mWechatRealnameGuidePage, FrameAnim.ANIM_UP_TO_VISIBLE);
                break;
            case CONFIRM_PAGE:
                RealnameInfoConfirmPage mRealnameInfoConfirmPage = new RealnameInfoConfirmPage(this);
                // The confirm page gets a transparent background and the controller's default
                // animation, unlike the guide pages, which slide up.
                mRealnameInfoConfirmPage.setTransparentBg(true);
                mPageController.showPage(mRealnameInfoConfirmPage);
                break;
            case FINISH:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param)
    {
        super.onMsgSearchComplete(param);

        // super runs first. The result is then ignored if the fragment is detached or the key is
        // not a PayServiceMap entry, and each case casts param.result to the response type of its
        // key.
        if (getContext() == null || !(param.key instanceof PayServiceMap))
        {
            return;
        }

        switch ((PayServiceMap) param.key)
        {
            case GET_USER_VERIFY_INFO:
                UserVerifyInfoResult result = (UserVerifyInfoResult) param.result;
                mRealnamePresenter.handleVerifyInfoResult(result);
                break;
            case REAL_NAME_CONFIRM:
                RealNameConfirmResult confirmResult = (RealNameConfirmResult) param.result;
                mRealnamePresenter.handleConfirmResult(confirmResult);
                break;
            default:
                break;
        }
    }


    @Override
    public void onNetError(NetworkParam param)
    {
        // Only the Alipay type shows a failure toast, but any network error closes the screen.
        if (AuthInfo.isAlipayAuthType(mAuthGuideType))
        {
            showToast("实名认证失败");
        }
        onBackPressed();
    }

    @Override
    public PatchTaskCallback getNetworkCallback()
    {
        return mTaskCallback;
    }

    @Override
    public boolean onBackPressed()
    {
        // Logs the dismissal, finishes the host activity and then notifies AuthUtils; returning
        // true marks the back press as handled.
        LogEngineAuth.log("authGuideDismiss");
        getActivity().finish();
        AuthUtils.getInstance().onActionCallback();
        return true;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The controller is null when onActivityCreated returned early on missing arguments.
        if (mPageController != null)
        {
            mPageController.removeAllPage();
        }
    }

    /**
     * The presenter is null until onActivityCreated has run with valid arguments.
     */
    public RealnamePresenter getRealnamePresenter()
    {
        return mRealnamePresenter;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any non-OK result, whatever its request code, counts as a failed verification and closes
        // the screen.
        if (resultCode != Activity.RESULT_OK)
        {
            showToast("实名认证失败");
            onBackPressed();
            return;
        }
        // Only request code 13 hands the returned intent to the presenter; other OK results are
        // ignored.
        if (requestCode == 13)
        {
            mRealnamePresenter.onActivityResult(intent);
        }
    }
}
