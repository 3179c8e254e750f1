/*
 * A text view that observes the verify state and replaces its text with a loading, instruction,
 * load-failure or check-outcome message.
 */
package com.lantalio.patch.view.verify.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.lantalio.patch.view.verify.dialog.VerifyResult;
import com.lantalio.patch.view.verify.state.Observer;
import com.lantalio.patch.view.verify.state.VerifyState;

/**
 * Hint line of the slide verification, telling the user what to do or how the check went.
 */
public class VerifyPrompt extends AppCompatTextView implements Observer {
    public VerifyPrompt(Context context) {
        super(context);
    }

    public VerifyPrompt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void updateState(VerifyState verifyState) {
        // The check outcomes reuse VerifyResult's messages, so the hint reads the same as the
        // result message.
        switch (verifyState) {
            case STATE_IMAGE_START:
                setText("正在加载...");
                break;
            case STATE_IMAGE_SUCCESS:
                setText("拖动下方滑块完成拼图");
                break;
            case STATE_IMAGE_FAILD:
                setText("图片加载失败，请点击刷新");
                break;
            case STATE_CHECK_SUCCESS:
                setText(VerifyResult.SUCCESS.getMessage());
                break;
            case STATE_CHECK_FAILD:
                setText(VerifyResult.CHECK_FAILD.getMessage());
                break;
            case STATE_MAX_FAILD:
                setText(VerifyResult.MAX_FAILD.getMessage());
                break;
            case STATE_TIMEOUT_FAILD:
                setText(VerifyResult.TIMEOUT_FAILD.getMessage());
                break;
            // Slide start, sliding, slided, refresh and close states leave the previous text
            // showing.
            default:
                break;
        }
    }
}
