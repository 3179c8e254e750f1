/*
 * Shows the payment result, either the random-reduction breakdown taken from the pay result or a
 * plain success state, and one second later moves on. If the flash card guide logic is working it
 * starts querying the card's open state and shows a loading view; otherwise it runs the
 * pay-success guide logic and shows a confirm button that returns to the business side. Each
 * open-state response either schedules another query after the interval it carries, opens the
 * open-result frame, or shows a dialog that cannot be cancelled and returns to the business side.
 * Back presses are swallowed.
 */
package com.lantalio.pay.inner.minipay.view.frame;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.FlashCardQueryResult;
import com.lantalio.pay.inner.minipay.view.widget.BaseFrame;
import com.lantalio.pay.inner.minipay.view.widget.FlexFrame;
import com.lantalio.pay.inner.net.PayServiceMap;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.listener.SynchronousOnClickListener;
import com.lantalio.pay.inner.view.FlashCardLoadingView;
import com.lantalio.pay.inner.view.common.IconButton;
import com.lantalio.pay.outer.response.TTSPayResult;

public class PayReduceSuccFrame extends BaseFrame implements View.OnClickListener {
    final GlobalContext mGlobalContext;
    private FlashCardLoadingView mFlashCardLoadingView;
    private TextView mFinalPrice;
    private TextView mShouldPayPriceText;
    private TextView mShouldPayPrice;
    private IconButton mConfirmBtn;
    private SimpleDraweeView mReduceTypeIcon;
    private TextView mPaySuccessTypeText;
    private TextView mReduceText;
    private TextView mReducePrice;

    public PayReduceSuccFrame(GlobalContext mGlobalContext) {
        super(mGlobalContext);
        this.mGlobalContext = mGlobalContext;
    }

    @Override
    protected View onCreateView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.pub_pay_reduce_result_frame, null);
    }

    @Override
    protected void onFrameCreated(View view, Bundle savedInstanceState) {
        setTitle("支付结果");
        setLeftBar(FlexFrame.LeftBar.INVISIBLE);
        // Views must be bound before fillView, which writes into these fields.
        findViewById();
        fillView();
        // The branch decides which of the loading view and the confirm button is made visible; the
        // other keeps its layout visibility.
        if (getLogicManager().mFlashCardGuideLogic.isLogicWorking()) {
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The first open-state request goes out 1000 ms after creation; its answer
                    // arrives through onMsgSearchComplete or onNetError.
                    getLogicManager().mFlashCardGuideLogic.doRequestOpenState();
                }
            }, 1000);
            mFlashCardLoadingView.setVisibility(View.VISIBLE);
        } else {
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getLogicManager().mPaySuccessGuideLogic.doGuideLogic(false);
                }
            }, 1000);
            mConfirmBtn.setVisibility(View.VISIBLE);
        }
    }


    private void fillView() {
        // In the random-reduce case every value comes from the nested randomReduceInfo of the pay
        // result: the top tip's icon, title and amount, then the order amount and the reduced
        // amount with their titles.
        if (getLogicManager().mPaySuccessGuideLogic.isRandomReduce()) {
            TTSPayResult data = getLogicManager().mPaySuccessGuideLogic.getTTSPayResult();
            mReduceTypeIcon.setImageURI(data.randomReduceInfo.topTipInfo.picUrl);
            mPaySuccessTypeText.setText(data.randomReduceInfo.topTipInfo.title);
            mFinalPrice.setText(data.randomReduceInfo.topTipInfo.amount);
            mShouldPayPriceText.setText(data.randomReduceInfo.orderAmountInfo.title);
            mShouldPayPrice.setText(data.randomReduceInfo.orderAmountInfo.amount);
            mReduceText.setText(data.randomReduceInfo.reduceAmountInfo.title);
            mReducePrice.setText(data.randomReduceInfo.reduceAmountInfo.amount);
        } else {
            // Without a random reduction the icon is sized to wrap content so the local drawable
            // shows at its own size, and the price text views keep their layout content.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mReduceTypeIcon.getLayoutParams();
            params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            mReduceTypeIcon.setLayoutParams(params);
            mReduceTypeIcon.setImageResource(R.drawable.pub_pay_pay_ok);
            mPaySuccessTypeText.setText("成功支付");
        }
    }

    /**
     * A private no-argument helper that overloads the inherited findViewById(int); it binds every
     * field and wires the confirm button's click.
     */
    private void findViewById() {
        mReduceTypeIcon = (SimpleDraweeView) findViewById(R.id.pub_pay_reduce_type_icon);
        mPaySuccessTypeText = (TextView) findViewById(R.id.pub_pay_success_type_text);
        mShouldPayPriceText = (TextView) findViewById(R.id.pub_pay_should_pay_price_text);
        mShouldPayPrice = (TextView) findViewById(R.id.pub_pay_should_pay_price);
        mFinalPrice = (TextView) findViewById(R.id.pub_pay_final_price);
        mReduceText = (TextView) findViewById(R.id.pub_pay_reduce_text);
        mReducePrice = (TextView) findViewById(R.id.pub_pay_reduce_price);

        mFlashCardLoadingView = (FlashCardLoadingView) findViewById(R.id.pub_pay_flash_card_loading_view);
        mConfirmBtn = (IconButton) findViewById(R.id.pub_pay_reduce_action_btn);
        mConfirmBtn.setOnClickListener(new SynchronousOnClickListener(this));
    }

    @Override
    public void onClick(View view) {
        QASMDispatcher.dispatchVirtualMethod(this, view,
                "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
        if (view.equals(mConfirmBtn)) {
            getGlobalContext().getLogicManager().mPaySuccessGuideLogic.backToBiz();
        }
    }

    @Override
    public void onMsgSearchComplete(NetworkParam result) {
        // Responses for any other service key are ignored here.
        if (result.key == PayServiceMap.QUERY_OPEN_FLASH_CARD_STATE) {
            FlashCardQueryResult response = (FlashCardQueryResult) result.result;
            // The null check comes before flag is read, so a null response reaches the error
            // dialog.
            if (response != null && response.flag && response.data != null) {
                // The result is stored before deciding what to do next, so the logic holds the
                // latest state whether polling continues or the result frame opens.
                getLogicManager().mFlashCardGuideLogic.setOpenStateResult(response);
                // keepQuery is compared as text, ignoring case, so "TRUE" also keeps polling; any
                // other value, null included, stops it.
                if ("true".equalsIgnoreCase(response.data.keepQuery)) {
                    // The repeat query is posted on the local fragment's handler after
                    // timeInterval ms, for example 2000 gives a new request two seconds later, and
                    // this repeats until keepQuery is no longer true.
                    getGlobalContext().getLocalFragment().getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getLogicManager().mFlashCardGuideLogic.doRequestOpenState();
                        }
                    }, response.data.timeInterval);
                } else {
                    startFrame(FlashCardOpenResultFrame.class);
                }
            } else {
                // The server's statusmsg is shown when a response exists but flag is false or data
                // is null; the fallback network-error text is shown only for a null response.
                showErrorDialog(response != null ? response.statusmsg
                        : getContext().getString(R.string.pub_pay_request_flashcard_open_result_neterror_msg));
            }
        }
    }

    @Override
    public void onNetError(NetworkParam result) {
        if (result.key == PayServiceMap.QUERY_OPEN_FLASH_CARD_STATE) {
            // A network error for the same key shows the same fallback text as a null response.
            showErrorDialog(getContext().getString(R.string.pub_pay_request_flashcard_open_result_neterror_msg));
        }
    }

    private void showErrorDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.pub_pay_notice).setMessage(msg);
        builder.setPositiveButton(R.string.pub_pay_know, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                QASMDispatcher.dispatchVirtualMethod(this, dialogInterface, Integer.valueOf(i),
                        "android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
                dialogInterface.dismiss();
                // The dialog's only button dismisses it and returns to the business side through
                // the flash card guide logic.
                getGlobalContext().getLogicManager().mFlashCardGuideLogic.backToBiz();
            }
        });
        // Because the dialog cannot be cancelled, its button is the only way to close it.
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Back does nothing here; the frame is left only through the confirm button, the error dialog
     * or the flow started after the delay.
     */
    @Override
    protected void onBackPressed() {

    }
}
