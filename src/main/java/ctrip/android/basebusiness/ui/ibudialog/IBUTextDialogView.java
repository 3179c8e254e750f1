/*
 * A text dialog body with a title, a message, and a negative and positive button duplicated in a
 * horizontal and a vertical container. Every constructor runs init, which inflates the layout,
 * finds the views and wires all four buttons. initConfig then fills the texts, hides empty parts,
 * picks a container from config.type and stores the per-button listeners. Each click calls the
 * button's own listener first, then the shared listener from setClickListener.
 */
package ctrip.android.basebusiness.ui.ibudialog;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.basebusinessui.R;

public class IBUTextDialogView extends LinearLayout {
    public static ChangeQuickRedirect changeQuickRedirect;
    private TextView title;
    private TextView message;
    /**
     * Both button pairs get the same text and the same listeners, so the container left visible
     * behaves the same either way.
     */
    private Button negativeH;
    private Button positiveH;
    private Button negativeV;
    private Button positiveV;
    private View llContainerH;
    private View llContainerV;
    private IBUDialogInterface.TextOnClickListener positiveListener;
    private IBUDialogInterface.TextOnClickListener negativeListener;
    /**
     * Shared listener called after the positive or negative listener on any button click. It is
     * set separately from initConfig.
     */
    private IBUDialogInterface.ButtonClickListener clickListener;
    /**
     * The divider lines are shown only through setTopBottomLineVisible, which initConfig calls for
     * the scroll types.
     */
    private View mTopLine;
    private View mBottomLine;

    public IBUTextDialogView(Context context) {
        super(context);
        init();
    }

    public IBUTextDialogView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IBUTextDialogView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7504, new Class[0]).isSupported) {
            return;
        }

        // Passing this as the root attaches the layout's children to this LinearLayout, so the
        // findViewById calls below find them.
        inflate(getContext(), R.layout.common_basebusinessui_baseview_view_dialog_text, this);
        title = (TextView) findViewById(R.id.tv_title);
        message = (TextView) findViewById(R.id.tv_message);
        negativeH = (Button) findViewById(R.id.tv_negative_h);
        positiveH = (Button) findViewById(R.id.tv_positive_h);
        negativeV = (Button) findViewById(R.id.tv_negative_v);
        positiveV = (Button) findViewById(R.id.tv_positive_v);
        mTopLine = findViewById(R.id.line_top);
        mBottomLine = findViewById(R.id.line_bottom);


        // Each listener is null-checked on its own, so a dialog can have only a shared listener,
        // only per-button listeners, or both.
        negativeH.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 7507, new Class[]{View.class}).isSupported) {
                    return;
                }

                if (negativeListener != null) {
                    negativeListener.onClick();
                }
                if (clickListener != null) {
                    clickListener.onClick();
                }
            }
        });

        negativeV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 7508, new Class[]{View.class}).isSupported) {
                    return;
                }

                if (negativeListener != null) {
                    negativeListener.onClick();
                }
                if (clickListener != null) {
                    clickListener.onClick();
                }
            }
        });

        positiveV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 7509, new Class[]{View.class}).isSupported) {
                    return;
                }

                if (positiveListener != null) {
                    positiveListener.onClick();
                }
                if (clickListener != null) {
                    clickListener.onClick();
                }
            }
        });

        positiveH.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 7510, new Class[]{View.class}).isSupported) {
                    return;
                }

                if (positiveListener != null) {
                    positiveListener.onClick();
                }
                if (clickListener != null) {
                    clickListener.onClick();
                }
            }
        });

        llContainerH = findViewById(R.id.ll_container_h);
        llContainerV = findViewById(R.id.ll_container_v);
    }

    /**
     * config must be non-null. Views are only ever hidden here, never shown again, so a second
     * call cannot restore parts a previous config hid.
     */
    public void initConfig(IBUDialogConfig config) {
        if (PatchProxy.proxy(new Object[]{config}, this, changeQuickRedirect, false, 7505, new Class[]{IBUDialogConfig.class}).isSupported) {
            return;
        }

        // TextUtils.isEmpty treats null and "" alike, so either one hides the view.
        if (TextUtils.isEmpty(config.title)) {
            title.setVisibility(View.GONE);
        } else {
            title.setText(config.title);
        }

        if (TextUtils.isEmpty(config.message)) {
            message.setVisibility(View.GONE);
        } else {
            message.setText(config.message);
        }

        // A missing negative text hides both negative buttons, leaving a single positive button.
        if (TextUtils.isEmpty(config.textNegative)) {
            negativeH.setVisibility(View.GONE);
            negativeV.setVisibility(View.GONE);
        } else {
            negativeH.setText(config.textNegative);
            negativeV.setText(config.textNegative);
        }
        if (TextUtils.isEmpty(config.textPositive)) {
            positiveH.setVisibility(View.GONE);
            positiveV.setVisibility(View.GONE);
        } else {
            positiveH.setText(config.textPositive);
            positiveV.setText(config.textPositive);
        }

        // A type outside these four, including null, hides neither container, so both button rows
        // stay visible.
        if ("TEXT_BOTTOM_HORIZONTAL_TYPE".equals(config.type) ||
                "TEXT_BOTTOM_HORIZONTAL_TYPE_SCROLL".equals(config.type)) {
            llContainerV.setVisibility(View.GONE);
        } else if ("TEXT_BOTTOM_VERTICAL_TYPE".equals(config.type) ||
                "TEXT_BOTTOM_VERTICAL_TYPE_SCROLL".equals(config.type)) {
            llContainerH.setVisibility(View.GONE);
        }

        // Listeners are read at click time, so they may be null; the click handlers then skip
        // them.
        positiveListener = config.textPositiveListener;
        negativeListener = config.textNegativeListener;

        // Example: "TEXT_BOTTOM_VERTICAL_TYPE_SCROLL" has already hidden the horizontal container
        // above. Here it shows both divider lines and lets a long message scroll inside its
        // TextView.
        if ("TEXT_BOTTOM_HORIZONTAL_TYPE_SCROLL".equals(config.type) ||
                "TEXT_BOTTOM_VERTICAL_TYPE_SCROLL".equals(config.type)) {
            setTopBottomLineVisible(true);
            message.setVerticalScrollBarEnabled(true);
            message.setMovementMethod(new ScrollingMovementMethod());
        }
    }

    /**
     * Can be set before or after initConfig, since the click handlers read it when a button is
     * tapped.
     */
    public void setClickListener(IBUDialogInterface.ButtonClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setTopBottomLineVisible(boolean visible) {
        if (PatchProxy.proxy(new Object[]{new Byte(visible ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 7506, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }

        // Each line is null-checked because findViewById returns null when the layout lacks that
        // id; a missing line is skipped.
        if (mBottomLine != null) {
            mBottomLine.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (mTopLine != null) {
            mTopLine.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
