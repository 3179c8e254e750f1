/*
 * Shows a single-choice questionnaire as a screen with no transition animations and reports how
 * the user leaves it. onCreate reads the UCQuestionnaireData from the "QUESTIONNAIRE_INFO" extra.
 * initView then fills in the title, background and option list, and fades and slides the panels
 * in. The option list is handed to UCQuestionnaireAdapter as the same object, so the checked flags
 * the adapter flips are the ones getQuestionnaireItem later reads, and the adapter's
 * onItemSelected callback lights or dims the submit button. Close, skip and a valid submit each
 * log, send a report through QuestionnaireSubmitter with a select type, and finish.
 */
package com.elvalio.atom.uc.questionnaire;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.ctrip.apm.uiwatch.UIWatchIgnore;
import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.manager.LogEngine;
import com.elvalio.atom.uc.questionnaire.model.UCQuestionnaireData;
import com.elvalio.atom.uc.questionnaire.model.UCQuestionnaireListItem;
import com.elvalio.atom.uc.questionnaire.model.UCQuestionnaireSubmitRequest;
import com.elvalio.atom.uc.utils.CFImage;
import com.elvalio.base.activity.CFBaseActivity;
import com.elvalio.base.widget.IconFontView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.pic.album.utils.DensityUtils;
import ctrip.foundation.util.UBTLogUtil;

import java.util.HashMap;
import java.util.Map;

import app.questionnaire.QuestionnaireSubmitter;

/**
 * 功能描述：UC模块 问卷弹窗页面
 */
@UIWatchIgnore
public class UCQuestionnaireActivity extends CFBaseActivity implements View.OnClickListener, UCQuestionnaireAdapter.OnItemClickListener {

    private static final String BACKGROUND_IMAGE = "https://static.example/finance/native_bar/questionnaire_bg.png";

    /**
     * Select types reported for the close and skip buttons; a submit reports the chosen item's mk
     * instead.
     */
    private static final String TYPE_CLOSE = "close";
    private static final String TYPE_SKIP = "skip";
    private static final String TYPE_SUBMIT = "mk";

    /**
     * Both sizes are in dp and converted with DensityUtils.dp2px before use.
     * BOTTOM_CONTAINER_HEIGHT is the starting offset of the slide-in.
     */
    private static final int IMAGE_CORNER_RADIUS = 8;
    private static final int BOTTOM_CONTAINER_HEIGHT = 440;
    private static final long ANIMATION_DURATION = 300;
    /**
     * onClick treats an alpha of exactly 1 as enabled, so SELECTED_ALPHA must stay 1f for submit
     * to work.
     */
    private static final float SELECTED_ALPHA = 1f;
    private static final float UNSELECTED_ALPHA = 0.3f;

    public static ChangeQuickRedirect changeQuickRedirect;

    private IconFontView mClose;
    private TextView mTitle;
    private TextView mSubmit;
    private TextView mJump;
    private RecyclerView mRecyclerView;
    private ImageView mBackground;

    private LinearLayout mContainer;
    private RelativeLayout mBottomContainer;


    /**
     * Created in onCreate before parseData; sendReport skips the report while it is null.
     */
    private QuestionnaireSubmitter mModel;
    /**
     * Read from the intent extras. Its option list is shared with the adapter, not copied.
     */
    private UCQuestionnaireData mData;

    private UCQuestionnaireListItem getQuestionnaireItem() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3232, new Class[0]);
        if (result.isSupported) {
            return (UCQuestionnaireListItem) result.result;
        }
        // Scans every option and keeps the last checked one, so null means none is checked. The
        // adapter's tap handler leaves at most one checked.
        UCQuestionnaireListItem checkedItem = null;
        for (int i = 0; i < mData.option.size(); i ++) {
            if (mData.option.get(i).checked) {
                checkedItem = mData.option.get(i);
            }
        }
        return checkedItem;
    }

    private SpannableString getSpannableTitle() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3229, new Class[0]);
        if (result.isSupported) {
            return (SpannableString) result.result;
        }
        // Returning null leaves the title empty when initView passes it to setText.
        if (mData.title == null || TextUtils.isEmpty(mData.title.text)) {
            return null;
        }
        SpannableString spannableString = new SpannableString(mData.title.text);
        if (!TextUtils.isEmpty(mData.title.highlight) && !TextUtils.isEmpty(mData.title.highlightColor)) {
            // Colours only the first occurrence of the highlight. For the text "Rate your trip"
            // and highlight "trip", start is 10 and end is 14, so characters 10 to 13 are
            // coloured. A highlight that is not found gives -1, and no span is added.
            int start = mData.title.text.indexOf(mData.title.highlight);
            int end = start + mData.title.highlight.length();
            if (start > -1 && end <= mData.title.text.length()) {
                // Color.parseColor throws IllegalArgumentException for a colour string it cannot
                // parse.
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(mData.title.highlightColor)), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }

    private void initView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3227, new Class[0]).isSupported) {
            return;
        }
        mClose = findViewById(R.id.cf_questionnaire_close);
        mSubmit = findViewById(R.id.cf_questionnaire_button);
        mJump = findViewById(R.id.cf_questionnaire_jump);
        mTitle = findViewById(R.id.cf_questionnaire_title);
        mBackground = findViewById(R.id.cf_questionnaire_background_image);

        mClose.setOnClickListener(this);
        mSubmit.setOnClickListener(this);
        mJump.setOnClickListener(this);
        mTitle.setText(getSpannableTitle());
        int radius = DensityUtils.dp2px(this, IMAGE_CORNER_RADIUS);
        CFImage.displayRoundCornerImage(BACKGROUND_IMAGE, mBackground,
                radius, radius, 0,0);

        mRecyclerView = findViewById(R.id.cf_questionnaire_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        UCQuestionnaireAdapter adapter = new UCQuestionnaireAdapter(this);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        // Passes the list itself, so the flags the adapter toggles are visible to
        // getQuestionnaireItem.
        adapter.setData(mData.option);

        mContainer = findViewById(R.id.cf_questionnaire_container);
        // Fades the panel in from fully transparent over 300 ms.
        ObjectAnimator.ofFloat(mContainer, "alpha", 0, 1f).setDuration(ANIMATION_DURATION).start();

        mBottomContainer = findViewById(R.id.cf_questionnaire_bottom_container);
        // Slides the bottom panel up from 440 dp below its layout position to that position, over
        // the same 300 ms.
        ObjectAnimator.ofFloat(mBottomContainer, "translationY", DensityUtils.dp2px(this, BOTTOM_CONTAINER_HEIGHT), 0).setDuration(ANIMATION_DURATION).start();
    }

    private void parseData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3226, new Class[0]).isSupported) {
            return;
        }
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            // The cast throws ClassCastException if the extra holds some other Serializable type.
            mData = (UCQuestionnaireData) bundle.getSerializable("QUESTIONNAIRE_INFO");
        }

        // With no data or no options the screen closes. finish does not stop the rest of onCreate,
        // which checks mData itself.
        if (mData == null || mData.option == null || mData.option.size() == 0) {
            finish();
        }
    }

    private void sendReport(String selectType) {
        if (PatchProxy.proxy(new Object[]{selectType}, this, changeQuickRedirect, false, 3230,
                new Class[]{String.class}).isSupported) {
            return;
        }
        if(mModel != null) {
            UCQuestionnaireSubmitRequest request = new UCQuestionnaireSubmitRequest();
            // Empty when a submit found no checked item.
            request.selectType = selectType;
            mModel.submitQuestionnaire(request);
        }
    }

    private void sendSubmitClickEvent(UCQuestionnaireListItem item) {
        if (PatchProxy.proxy(new Object[]{item}, this, changeQuickRedirect, false, 3231,
                new Class[]{UCQuestionnaireListItem.class}).isSupported) {
            return;
        }
        // Logged under the same event name to both loggers, carrying the chosen option's text and
        // mk.
        Map<String, Object> params = new HashMap<>();
        params.put("text", item.text);
        params.put("mk", item.mk);

        UBTLogUtil.logTrace("finance_questionnaire_submit", params);
        LogEngine.getInstance().logCustom("finance_questionnaire_submit", params, "finapp_common");
    }

    @Override
    public void finish() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3234, new Class[0]).isSupported) {
            return;
        }
        super.finish();
        // Called after super.finish to suppress the exit animation, matching the zero transition
        // set on entry.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 3228, new Class[]{View.class}).isSupported) {
            return;
        }
        int id = v.getId();
        // A tap on the dimmed submit button does nothing at all: no log, no report and no finish.
        if (id == R.id.cf_questionnaire_button && mSubmit.getAlpha() != 1) {
            return;
        }

        // Stays empty if submit finds no checked item; the report is still sent and the screen
        // still closes.
        String selectType = "";

        if (id == R.id.cf_questionnaire_close) {
            UBTLogUtil.logTrace("finance_questionnaire_close", null);
            LogEngine.getInstance().logCustom("finance_questionnaire_close", new JSONObject(), "finapp_home");
            selectType = TYPE_CLOSE;
        } else if (id == R.id.cf_questionnaire_jump) {
            UBTLogUtil.logTrace("finance_questionnaire_jump", null);
            LogEngine.getInstance().logCustom("finance_questionnaire_jump", new JSONObject(), "finapp_home");
            selectType = TYPE_SKIP;
        } else if (id == R.id.cf_questionnaire_button && mSubmit.getAlpha() == 1) {
            UCQuestionnaireListItem item = getQuestionnaireItem();
            if (item != null) {
                sendSubmitClickEvent(item);
                selectType = item.mk;
            }
        }

        // Every click that gets this far reports and closes the screen, whichever button was
        // pressed.
        sendReport(selectType);
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 3225, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        // Turns off the window's entry animation; initView animates the panels instead.
        overridePendingTransition(0,0);
        // Created before parseData, so it exists even if the screen finishes early.
        mModel = new QuestionnaireSubmitter();
        setContentView(R.layout.cf_questionnaire_layout);
        parseData();
        // 没有问卷数据时页面已关闭，不再初始化视图
        if (mData == null) {
            return;
        }
        initView();
        UBTLogUtil.logTrace("finance_questionnaire_show", null);
        LogEngine.getInstance().logCustom("finance_questionnaire_show", null, "finapp_home");
    }

    @Override
    public void onItemSelected(boolean isSelected) {
        if (PatchProxy.proxy(new Object[]{new Byte(isSelected ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 3233,
                new Class[]{boolean.class}).isSupported) {
            return;
        }
        // Called by the adapter after each tap. True sets alpha to 1 so onClick accepts submit;
        // false dims it to 0.3 so submit taps are ignored.
        mSubmit.setAlpha(isSelected ? SELECTED_ALPHA : UNSELECTED_ALPHA);
    }
}
