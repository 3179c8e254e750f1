/*
 * Half-screen tip that fills an image, an example line and a description from a tip model, hiding
 * each part whose data is missing.
 */
package ctrip.android.pay.business.bankcard.view

import android.content.Context
import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import ctrip.android.pay.business.R
import ctrip.android.pay.business.bankcard.viewmodel.PayBankCardInfoTipModel

class PayBankCardInfoTipView(context: Context):PayBankTipBaseView(context, R.layout.pay_card_info_halfscreen_tip_view) {

    var infoImg:ImageView? = findViewById(R.id.pay_card_info_img);
    var infoExample:TextView? = findViewById(R.id.pay_card_info_example)
    var infoDesc:TextView? = findViewById(R.id.pay_card_info_desc);

    /**
     *update card info
     */
    override fun initializeInfo(infoModel: PayBankCardInfoTipModel?) {
        // A null model counts as missing for every part, so all three views are hidden.
        if(infoModel?.mImgRes==null){
            infoImg?.visibility = GONE;
        }else {
            infoImg?.setBackgroundResource(infoModel.mImgRes!!);
        }
        if(!infoModel?.mExample.isNullOrBlank()){
            infoExample?.setText(infoModel?.mExample)
        }else {
            infoExample?.visibility = GONE;
        }

        if(!infoModel?.mDesc.isNullOrBlank()){
            infoDesc?.setText(infoModel?.mDesc)
        }else {
            infoDesc?.visibility = GONE;
        }

        // Without an image the example text is left-aligned. For example, a model with only
        // mExample set shows just that text at the left edge.
        if(infoModel?.mImgRes==null){
            infoExample?.gravity = Gravity.LEFT
        }
    }


}
