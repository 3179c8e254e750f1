/*
 * Shows a loading dialog whose content is a PayTripPayToastStyleView with an SVG loading animation
 * and a fixed text label, and closes it when the linked server call succeeds, fails or is
 * cancelled. getInstance stores the Bundle, and onCreate reads the tag, content text and
 * BlockClick flag from it. onCreateView builds the toast view and adds it to the inflated layout.
 * The tag also serves as mBussinessCode, which is marked cancelled in ThreadStateManager on
 * dismissal, and dismiss also stops the toast view's animation. Each method first yields to an
 * installed Robust patch.
 */
package ctrip.android.pay.foundation.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.sotp.BaseServerInterface;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.pay.foundation.R;
import ctrip.android.pay.foundation.dialog.loading.PayTripPayToastStyleView;
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.business.ThreadStateEnum;
import ctrip.business.ThreadStateManager;
import ctrip.foundation.util.StringUtil;

public class TripPayDialogFragment extends CtripBaseDialogFragmentV2 implements BaseServerInterface {

  /**
   * Robust hook checked at the top of each method; with no patch installed, each method runs its
   * own body.
   */
  public static ChangeQuickRedirect changeQuickRedirect;
  /**
   * 加载动画
   */
  private PayTripPayToastStyleView loadingView;

  /**
   * 标识业务
   */
  public String mBussinessCode;
  /**
   * 默认屏蔽点击事件
   */
  private boolean blockClickEvent = true;/**
   * <p>
   * 获取提示框实例
   * @param bundle Bundle(Serializable) 存放传入信息的模型
   */
  public static TripPayDialogFragment getInstance(Bundle bundle) {
    // Needs the serialized builder under "CtripHDBaseDialogFragment" and may carry "BlockClick".
    // Stored as arguments, it survives recreation.
    PatchProxyResult result = PatchProxy.proxy(new Object[]{bundle}, null, changeQuickRedirect, true, 17884,
        new Class[]{Bundle.class});
    if (result.isSupported) {
      return (TripPayDialogFragment) result.result;
    }
    TripPayDialogFragment fragment = new TripPayDialogFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 17885,
        new Class[]{Bundle.class}).isSupported) {
      return;
    }
    super.onCreate(savedInstanceState);
    // Must run before the dialog window exists; it is overridden below when touches should pass
    // through.
    setStyle(STYLE_NO_FRAME, R.style.LoadingProcessDialog);
    if (getArguments() != null) {
      Bundle args = getArguments();
      CtripDialogExchangeModel exchangeModel = ((CtripDialogExchangeModel.CtripDialogExchangeModelBuilder) args
          .getSerializable("CtripHDBaseDialogFragment")).creat();
      if (exchangeModel != null) {
        // The tag is stored twice: as the dialog tag and as the business code cancelled on
        // dismissal.
        mDialogTag = exchangeModel.getTag();
        mBussinessCode = exchangeModel.getTag();
        mContentTxt = exchangeModel.getDialogContext();
      }
      // A missing key defaults to true, so touches are blocked unless BlockClick=false is passed.
      blockClickEvent = args.getBoolean("BlockClick", true);
    }
    // STYLE_NO_INPUT makes the window take neither touches nor focus, leaving the page underneath
    // usable.
    if (!blockClickEvent) {
      setStyle(STYLE_NO_INPUT, R.style.LoadingProcessDialog);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup parent,
      Bundle savedInstanceState) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, parent, savedInstanceState}, this,
        changeQuickRedirect, false, 17886,
        new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class});
    if (result.isSupported) {
      return (View) result.result;
    }
    // The inflated layout only acts as a container for the toast view added below.
    View crequesView = inflater.inflate(R.layout.common_process_load_data_layout_v4, parent, false);

    Context mContext = getContext();

    // The toast view is built only when a context exists. Its label is a fixed string rather than
    // the model's content text.
    if (mContext != null) {
      loadingView = new PayTripPayToastStyleView(getContext());
      loadingView.setSVGImageView(R.raw.pay_trip_pay_loading);
      loadingView.setText("程支付");
      loadingView.startAnimation();
    }

    //把svg动画添加的父布局中
    if (loadingView != null && crequesView instanceof ViewGroup) {
      ((ViewGroup) crequesView).addView(loadingView);
    }
    // The root first takes the base class's space listener. With clicks unblocked, it is cleared
    // and the root made non-clickable.
    crequesView.setOnClickListener(mSpaceClickListener);
    if (!blockClickEvent) {
      crequesView.setOnClickListener(null);
      crequesView.setClickable(false);
    }
    return crequesView;
  }

  /**
   * Nothing happens at request start; only the end callbacks close the dialog.
   */
  @Override
  public void bussinessStar(SenderResultModel cSenderResultModel) {
  }

  /**
   * Success, failure and cancel each close through dismissSelf, which also cancels the business
   * code.
   */
  @Override
  public void bussinessSuccess(String businessType, ResponseModel sourcemodel, boolean isNetwork) {
    if (PatchProxy.proxy(new Object[]{businessType, sourcemodel, new Byte(isNetwork ? (byte) 1 : (byte) 0)}, this,
        changeQuickRedirect, false, 17889,
        new Class[]{String.class, ResponseModel.class, boolean.class}).isSupported) {
      return;
    }
    dismissSelf();
  }

  @Override
  public void bussinessFail(String businessType, ResponseModel cResponseModel, boolean isNetwork) {
    if (PatchProxy.proxy(new Object[]{businessType, cResponseModel, new Byte(isNetwork ? (byte) 1 : (byte) 0)}, this,
        changeQuickRedirect, false, 17890,
        new Class[]{String.class, ResponseModel.class, boolean.class}).isSupported) {
      return;
    }
    dismissSelf();
  }

  @Override
  public void bussinessCancel(String businessType, ResponseModel EResponseModel) {
    if (PatchProxy.proxy(new Object[]{businessType, EResponseModel}, this, changeQuickRedirect, false, 17891,
        new Class[]{String.class, ResponseModel.class}).isSupported) {
      return;
    }
    dismissSelf();
  }

  @Override
  public void dismiss() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17887, new Class[0]).isSupported) {
      return;
    }
    // 完成取消线程取消操作
    if (!StringUtil.emptyOrNull(mBussinessCode)) {
      // The cancel state is set only for a non-empty code, and before the base dismissal runs.
      ThreadStateManager.setThreadState(mBussinessCode, ThreadStateEnum.cancel);
    }
    // loadingView stays null when onCreateView ran without a context or has not run, hence the
    // check before stopping the animation.
    if (loadingView != null) {
      loadingView.stopAnimation();
    }
    super.dismiss();
  }

  @Override
  public void dismissSelf() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17888, new Class[0]).isSupported) {
      return;
    }
    // Same cancel step as dismiss, without the animation stop, before the base class's
    // self-dismissal.
    if (!StringUtil.emptyOrNull(mBussinessCode)) {
      ThreadStateManager.setThreadState(mBussinessCode, ThreadStateEnum.cancel);
    }
    super.dismissSelf();
  }



}
