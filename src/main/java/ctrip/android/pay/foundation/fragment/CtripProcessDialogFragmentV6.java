/*
 * Shows a full-screen loading dialog with a rotating SVG spinner and optional title and subtitle
 * lines, and closes it when the linked server call succeeds, fails or is cancelled. getInstance
 * stores the caller's Bundle as the fragment arguments. onCreate reads the dialog model and the
 * BlockClick flag from those arguments, and onCreateView builds the view from the fields onCreate
 * filled. The dialog tag doubles as mBussinessCode, which dismiss and dismissSelf both mark
 * cancelled in ThreadStateManager before the base class closes the dialog. Each method first
 * offers its call to the Robust PatchProxy and returns the patch's result when one is installed.
 */
package ctrip.android.pay.foundation.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.sotp.BaseServerInterface;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.pay.foundation.R;
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.business.ThreadStateEnum;
import ctrip.business.ThreadStateManager;
import ctrip.foundation.util.StringUtil;

public class CtripProcessDialogFragmentV6 extends CtripBaseDialogFragmentV2 implements
        BaseServerInterface {

    /**
     * Robust hook checked at the top of each method; while no patch is installed here, each method
     * runs its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * 加载动画
     */
    private SVGImageView animationSVGImg;
    /**
     * 加载信息
     */
    private TextView tipText;
    /**
     * 子标题
     */
    private TextView subTipText;
    /**
     * 标识业务
     */
    public String mBussinessCode;
    /**
     * 默认屏蔽点击事件
     */
    private boolean blockClickEvent = true;


    /**
     * Storing the Bundle as arguments lets Android recreate the dialog with the same settings. The
     * Bundle must hold a serialized CtripDialogExchangeModelBuilder under
     * "CtripHDBaseDialogFragment" and may hold a "BlockClick" boolean.
     */
    public static CtripProcessDialogFragmentV6 getInstance(Bundle bundle) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bundle}, null, changeQuickRedirect, true, 17866,
                new Class[]{Bundle.class});
        if (result.isSupported) {
            return (CtripProcessDialogFragmentV6) result.result;
        }
        CtripProcessDialogFragmentV6 fragment = new CtripProcessDialogFragmentV6();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 17867,
                new Class[]{Bundle.class}).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        // setStyle has to run here, before the dialog window is built. The frameless style is the
        // default and is replaced further down when clicks are not blocked.
        setStyle(STYLE_NO_FRAME, R.style.LoadingProcessDialog);
        if (getArguments() != null) {
            Bundle args = getArguments();
            CtripDialogExchangeModel exchangeModel =
                    ((CtripDialogExchangeModel.CtripDialogExchangeModelBuilder) args
                            .getSerializable("CtripHDBaseDialogFragment")).creat();
            // The tag becomes both the dialog tag and the business code that dismissal later
            // cancels. The main and sub text feed the two TextViews in onCreateView.
            if (exchangeModel != null) {
                mDialogTag = exchangeModel.getTag();
                mBussinessCode = exchangeModel.getTag();
                mContentTxt = exchangeModel.getDialogContext();
                msubContentTxt = exchangeModel.getDialogSubContext();
            }
            // A missing key counts as true, so touches are blocked unless the caller passes
            // BlockClick=false.
            blockClickEvent = args.getBoolean("BlockClick", true);
        }
        // STYLE_NO_INPUT makes the dialog window take no touches or focus, so the page underneath
        // stays usable while the spinner shows.
        if (!blockClickEvent) {
            setStyle(STYLE_NO_INPUT, R.style.LoadingProcessDialog);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,
                             Bundle savedInstanceState) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, parent, savedInstanceState}, this,
                changeQuickRedirect, false, 17868,
                new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class});
        if (result.isSupported) {
            return (View) result.result;
        }
        // attachToRoot is false because the DialogFragment attaches the returned view itself.
        View crequesView =
                inflater.inflate(R.layout.common_process_load_data_layout_v6, parent, false);
        tipText = (TextView) crequesView.findViewById(R.id.pay_tip_text);
        subTipText = (TextView) crequesView.findViewById(R.id.pay_sub_tip_text);
        Context mContext = getContext();

        // Without a context the spinner is never looked up or started, but the text lines below
        // are still filled.
        if(getContext() != null) {
            animationSVGImg = (SVGImageView) crequesView.findViewById(R.id.pay_animation_svg_image);
            animationSVGImg.setSvgPaintColor(mContext.getColor(R.color.color_fdfdfd));
            animationSVGImg.setSvgSrc(R.raw.pay_take_spend_stage_loading, mContext);
            startAnimation(mContext);
        }

        // A text view is shown only when its text is non-empty, so an empty subtitle leaves that
        // view at its layout visibility.
        if (!StringUtil.emptyOrNull(mContentTxt.toString())) {
            tipText.setText(mContentTxt);
            tipText.setVisibility(View.VISIBLE);
        }

        if (!StringUtil.emptyOrNull(msubContentTxt.toString())) {
            subTipText.setText(msubContentTxt);
            subTipText.setVisibility(View.VISIBLE);
        }
        // The root first gets the base class's space listener. When clicks are not blocked, the
        // listener is removed and the root is made non-clickable, so the view consumes no taps.
        crequesView.setOnClickListener(mSpaceClickListener);
        if (!blockClickEvent) {
            crequesView.setOnClickListener(null);
            crequesView.setClickable(false);
        }
        return crequesView;
    }

    /**
     * Nothing happens when a request starts; only the three end callbacks below close the dialog.
     */
    @Override
    public void bussinessStar(SenderResultModel cSenderResultModel) {
    }

    /**
     * Success, failure and cancel all end the same way, through dismissSelf, which also cancels
     * the business code.
     */
    @Override
    public void bussinessSuccess(String businessType, ResponseModel sourcemodel,
            boolean isNetwork) {
        if (PatchProxy.proxy(new Object[]{businessType, sourcemodel, new Byte(isNetwork ? (byte) 1 : (byte) 0)}, this,
                changeQuickRedirect, false, 17872,
                new Class[]{String.class, ResponseModel.class, boolean.class}).isSupported) {
            return;
        }
        dismissSelf();
    }

    @Override
    public void bussinessFail(String businessType, ResponseModel cResponseModel,
            boolean isNetwork) {
        if (PatchProxy.proxy(new Object[]{businessType, cResponseModel, new Byte(isNetwork ? (byte) 1 : (byte) 0)}, this,
                changeQuickRedirect, false, 17873,
                new Class[]{String.class, ResponseModel.class, boolean.class}).isSupported) {
            return;
        }
        dismissSelf();
    }

    @Override
    public void bussinessCancel(String businessType, ResponseModel EResponseModel) {
        if (PatchProxy.proxy(new Object[]{businessType, EResponseModel}, this, changeQuickRedirect, false, 17874,
                new Class[]{String.class, ResponseModel.class}).isSupported) {
            return;
        }
        dismissSelf();
    }

    @Override
    public void dismiss() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17870, new Class[0]).isSupported) {
            return;
        }
        // 完成取消线程取消操作
        if (!StringUtil.emptyOrNull(mBussinessCode)) {
            ThreadStateManager.setThreadState(mBussinessCode, ThreadStateEnum.cancel);
        }
        // The cancel state is set before super.dismiss(). It is skipped when the code is null or
        // empty, as happens when the model had no tag.
        super.dismiss();
    }

    @Override
    public void dismissSelf() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17871, new Class[0]).isSupported) {
            return;
        }
        // Same cancel step as dismiss, applied before the base class's own self-dismissal.
        if (!StringUtil.emptyOrNull(mBussinessCode)) {
            ThreadStateManager.setThreadState(mBussinessCode, ThreadStateEnum.cancel);
        }
        super.dismissSelf();
    }

    /**
     * Loads the endless rotate animation, starts it on the SVG view and only then makes that view
     * visible. It relies on onCreateView having already assigned animationSVGImg.
     */
    public void startAnimation(Context mContext) {
        if (PatchProxy.proxy(new Object[]{mContext}, this, changeQuickRedirect, false, 17869,
                new Class[]{Context.class}).isSupported) {
            return;
        }
        if (mContext != null) {
            Animation mDrawableAnim = AnimationUtils.loadAnimation(mContext, R.anim.pay_foundation_progress_anim_rotate_always);
            animationSVGImg.startAnimation(mDrawableAnim);
            animationSVGImg.setVisibility(View.VISIBLE);
        }
    }

}
