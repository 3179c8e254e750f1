// Stand-in for React Native (private fork used by this app), not the real thing: only the members the app calls.
package com.facebook.react.views.text;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import com.facebook.react.uimanager.LayoutShadowNode;

/** The shadow node of a JS Text: its text and text style. */
public class ReactTextShadowNode extends LayoutShadowNode {

    public static final int UNSET = -1;

    protected int mNumberOfLines = UNSET;
    protected int mFontSize = UNSET;
    protected int mTextAlign = Gravity.NO_GRAVITY;
    protected int mTextBreakStrategy = 0;
    protected boolean mContainsImages = false;
    private String mText;

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
        markUpdated();
    }

    /** The text of a node and its raw-text children, as one spannable. */
    protected static Spannable fromTextCSSNode(ReactTextShadowNode textCSSNode) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        appendText(textCSSNode, sb);
        return sb;
    }

    private static void appendText(ReactTextShadowNode node, SpannableStringBuilder sb) {
        if (node.mText != null) {
            sb.append(node.mText);
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            if (node.getChildAt(i) instanceof ReactTextShadowNode) {
                appendText((ReactTextShadowNode) node.getChildAt(i), sb);
            }
        }
    }
}
