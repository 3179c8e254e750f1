/*
 * Shows a screen for completing details of the selected payment card during fast pay. On creation
 * it clones the currently selected card and builds a presenter that supplies the form view and
 * performs submission. Going back, from the header button or the system key, pops the fragment,
 * puts the clone back as the selected card, notifies the callback and clears the info-complete
 * status.
 */
package ctrip.android.pay.fastpay.function.cardcomplete;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lantalio.spider.pay.fastpay.FastPayCacheBean;

import ctrip.android.basebusiness.fragment.CtripFragmentUtil;
import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.basebusiness.ui.text.CtripTextView;
import ctrip.android.pay.fastpay.R;
import ctrip.android.pay.fastpay.dialog.FastPayDialogManager;
import ctrip.android.pay.foundation.activity.IOnKeyBackEvent;
import ctrip.android.pay.foundation.server.model.BindCardInformationModel;
import ctrip.android.pay.foundation.util.CodeBasedThemeHelper;
import ctrip.android.pay.foundation.util.PayUbtLogUtilKt;
import ctrip.base.component.CtripServiceFragment;

public class CardInfoCompleteFragment extends CtripServiceFragment implements IOnKeyBackEvent {
   private CardInfoPresenter cardInfoPresenter;
   private CardInfoCompleleCallBack infoCompleteCallBack;
   private FastPayDialogManager dialogManager;
   private FastPayCacheBean fastPayActivity;
   private BindCardInformationModel cardInfoModel;

   @Override
   public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.pay_layout_card_info_complete, null);
      // initData must run before initViews, because initViews adds the presenter's content view.
      // fastPayActivity must already be set, or this step fails.
      initData();
      initViews(view);
      return view;
   }

   private void initData() {
      // keep a copy of the selected card so it can be restored when going back
      cardInfoModel = fastPayActivity.payCardModel.getSelectedCard().clone();
      // The presenter gets the same cache bean and callback that back handling uses, so submit and
      // back act on shared state.
      cardInfoPresenter = new CardInfoPresenter(this, fastPayActivity, dialogManager, infoCompleteCallBack);

   }

   private void initViews(View view) {
      CtripTextView submitBtn = view.findViewById(R.id.pay_card_info_comlete_submit);
      LinearLayout backBtn = view.findViewById(R.id.pay_card_info_comlete_back_button);
      SVGImageView backSVG = view.findViewById(R.id.pay_card_info_comlete_back_svg);
      backSVG.setSvgPaintColor(getResources().getColor(R.color.color_fafdff));
      backSVG.setSvgSrc(R.raw.pay_quick_left_arrow,getContext());

      FrameLayout parent = view.findViewById(R.id.flContainer);
      // The form body comes from the presenter's view rather than from this fragment's layout.
      parent.addView(cardInfoPresenter.getContentView());

      //返回
      backBtn.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // The order id and bus type are turned into strings by concatenating them with an
            // empty string before logging.
            PayUbtLogUtilKt.payLogAction("c_pay_quickpay_payway_back",
                    fastPayActivity.orderInfoModel.payOrderCommModel.getOrderId() + "",fastPayActivity.orderInfoModel.payOrderCommModel.getRequestId(),
                    fastPayActivity.busType + "");
            // Routes the header button through the system back handling, so both exits restore the
            // card the same way.
            consumeKeyBackEvent();
         }
      });

      //提交
      submitBtn.setBackgroundResource(CodeBasedThemeHelper.getButtonBackgroundId());
      submitBtn.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            PayUbtLogUtilKt.payLogAction("c_pay_quickpay_payway_confirm",
                    fastPayActivity.orderInfoModel.payOrderCommModel.getOrderId() + "",fastPayActivity.orderInfoModel.payOrderCommModel.getRequestId(),
                    fastPayActivity.busType + "");
            // Submission is left entirely to the presenter; this handler only logs the tap first.
            cardInfoPresenter.submit();
         }
      });
   }

   @Override
   public boolean consumeKeyBackEvent() {

      CtripFragmentUtil.popFragment(getFragmentManager(), CardInfoCompleteFragment.class.getName());
      // Puts back the clone taken in initData, replacing whatever selected card is held now.
      fastPayActivity.payCardModel.setSelectedCard(cardInfoModel);
      infoCompleteCallBack.backFromInfoComplete();
      fastPayActivity.infoCompleteStatus = "";
      // Returning true reports the back event as handled here.
      return true;
   }
}
