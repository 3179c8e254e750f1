/*
 * Provides the body of a choice dialog: an optional title with its divider line, a vertical
 * RecyclerView list, and select and cancel buttons. init inflates the layout and attaches the
 * adapter. initConfig wires the buttons and gives the adapter the type and the items. Each button
 * first calls the config's own listener, if present, and then clickListener, which IBUDialog sets
 * to dismiss the dialog. The select button passes whatever adapter.getConfigs() returns at the
 * moment of the click.
 */
package ctrip.android.basebusiness.ui.ibudialog;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.basebusinessui.R;

public class IBUSelectDialogView extends LinearLayout {
    public static ChangeQuickRedirect changeQuickRedirect;
    private RecyclerView recyclerView;
    private TextView tvTitle;
    private View vTitleLine;
    private TextView tvSelect;
    private TextView tvCancel;
    /**
     * Created once in init. It receives config.type and config.selectConfigs from initConfig.
     */
    private IBUSelectDialogViewAdapter adapter;
    private IBUDialogInterface.ButtonClickListener clickListener;

    public IBUSelectDialogView(Context context) {
        super(context);
        init();
    }

    public IBUSelectDialogView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IBUSelectDialogView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7494, new Class[0]).isSupported) {
            return;
        }

        inflate(getContext(), R.layout.common_basebusinessui_baseview_view_dialog_select, this);

        this.recyclerView = findViewById(R.id.v_list);
        this.tvTitle = findViewById(R.id.tv_title);
        this.vTitleLine = findViewById(R.id.v_title_line);
        // A LinearLayoutManager built from a context alone lays items out in one vertical column.
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        this.adapter = new IBUSelectDialogViewAdapter();
        this.recyclerView.setAdapter(adapter);
        tvSelect = findViewById(R.id.tv_select);
        tvCancel = findViewById(R.id.tv_cancel);
    }

    public void initConfig(IBUDialogConfig config) {
        if (PatchProxy.proxy(new Object[]{config}, this, changeQuickRedirect, false, 7495, new Class[]{IBUDialogConfig.class}).isSupported) {
            return;
        }

        // The listeners read fields of config, so initConfig needs a non-null config; unlike the
        // edit view, this method has no null guard.
        tvSelect.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 7496, new Class[]{View.class}).isSupported) {
                    return;
                }

                // The positive listener gets the adapter's list before dismissal, so it runs while
                // the dialog is still showing.
                IBUDialogInterface.SelectPositiveOnClickListener selectPositiveOnClickListener = config.selectPositiveOnClickListener;
                if (selectPositiveOnClickListener != null) {
                    selectPositiveOnClickListener.onClick(adapter.getConfigs());
                }
                if (clickListener != null) {
                    clickListener.onClick();
                }
            }
        });
        tvCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 7497, new Class[]{View.class}).isSupported) {
                    return;
                }

                // Cancel follows the same order: the config's listener first, then dismissal.
                // There is no keyboard to hide, because this view has no text field.
                IBUDialogInterface.SelectNegativeOnClickListener negativeOnClickListener = config.selectNegativeOnClickListener;
                if (negativeOnClickListener != null) {
                    negativeOnClickListener.onClick();
                }
                if (clickListener != null) {
                    clickListener.onClick();
                }
            }
        });
        // Empty labels keep the button texts defined in the layout.
        if (!TextUtils.isEmpty(config.textPositive)) {
            tvSelect.setText(config.textPositive);
        }
        if (!TextUtils.isEmpty(config.textNegative)) {
            tvCancel.setText(config.textNegative);
        }
        if (TextUtils.isEmpty(config.title)) {
            // The divider line is hidden together with the title, so an untitled list has no stray
            // separator.
            vTitleLine.setVisibility(GONE);
            tvTitle.setVisibility(GONE);
        } else {
            tvTitle.setText(config.title);
        }
        // When created through IBUDialog, this is either "SELECT_SINGLECHOICE" or
        // "SELECT_MULTICHOICE", passed unchanged to the adapter before its items.
        adapter.setType(config.type);
        adapter.setConfigs(config.selectConfigs);
    }

    /**
     * This is read at click time, so setting it after initConfig, as IBUDialog does, still takes
     * effect.
     */
    public void setClickListener(IBUDialogInterface.ButtonClickListener clickListener) {
        this.clickListener = clickListener;
    }

}
