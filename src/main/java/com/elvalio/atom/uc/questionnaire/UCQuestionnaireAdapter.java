/*
 * Lists questionnaire options with a check icon and, after each tap, leaves at most one of them
 * checked. setData stores the caller's list, and the items' checked flags are the only selection
 * state. onBindViewHolder draws each row from its flag and installs a click handler. That handler
 * flips the tapped row, clears all the others, redraws every row and tells the OnItemClickListener
 * whether the tapped row is now checked. The hosting activity reads the same flags when the user
 * submits.
 */
package com.elvalio.atom.uc.questionnaire;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.questionnaire.model.UCQuestionnaireListItem;
import com.elvalio.base.util.CFClickListener;
import com.elvalio.base.widget.IconFontView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.FoundationContextHolder;

import java.util.List;

public class UCQuestionnaireAdapter extends RecyclerView.Adapter<UCQuestionnaireAdapter.CFQuestionnaireHolder> {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Used only to inflate row layouts; icon strings and colours come from
     * FoundationContextHolder's context.
     */
    private Activity mActivity;

    /**
     * Held by reference, so toggling flags here changes the caller's items.
     */
    private List<UCQuestionnaireListItem> mData;
    private OnItemClickListener mOnItemClickListener;

    public UCQuestionnaireAdapter(Activity activity) {
        mActivity = activity;
    }

    @Override
    public int getItemCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3238, new Class[0]);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Zero until setData supplies a list, so no row is bound before then.
        return mData != null ? mData.size() : 0;
    }

    @NonNull
    @Override
    public CFQuestionnaireHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{parent, new Integer(viewType)}, this, changeQuickRedirect,
                false, 3236, new Class[]{ViewGroup.class, int.class});
        if (result.isSupported) {
            return (CFQuestionnaireHolder) result.result;
        }
        // Inflated against the parent for its layout params but not attached, since RecyclerView
        // attaches the row itself.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.cf_questionnaire_item, parent,false);
        return new CFQuestionnaireHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CFQuestionnaireHolder holder, int position) {
        if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 3237,
                new Class[]{CFQuestionnaireHolder.class, int.class}).isSupported) {
            return;
        }
        UCQuestionnaireListItem item = mData.get(position);
        holder.title.setText(item.text);
        // Unchecked rows show the uncheck glyph in grey 616161; checked rows show the check glyph
        // in blue 006AFF.
        int text = R.string.cf_questionnaire_uncheck;
        int color = R.color.cf_common_color_616161;
        if (item.checked) {
            text = R.string.cf_questionnaire_check;
            color = R.color.cf_common_color_006AFF;
        }
        holder.icon.setText(FoundationContextHolder.getContext().getResources().getString(text));
        holder.icon.setTextColor(FoundationContextHolder.getContext().getResources().getColor(color, FoundationContextHolder.getContext().getTheme()));

        // Each bind installs a new handler that captures this item, holder and position. The
        // position is the one at bind time, and the full rebind after each tap keeps it current.
        holder.itemView.setOnClickListener(new CFClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 3241,
                        new Class[]{View.class}).isSupported) {
                    return;
                }
                // Chooses the icon for the state the row is about to take, before the flag flips
                // below, so the tapped row updates even without a rebind.
                int iconId = R.string.cf_questionnaire_check;
                int color = R.color.cf_common_color_006AFF;
                if (item.checked) {
                    iconId = R.string.cf_questionnaire_uncheck;
                    color = R.color.cf_common_color_616161;
                }
                holder.icon.setText(FoundationContextHolder.getContext().getResources().getString(iconId));
                holder.icon.setTextColor(FoundationContextHolder.getContext().getResources().getColor(color, FoundationContextHolder.getContext().getTheme()));

                // Example with three options where the second is checked: tapping the first checks
                // it and clears the second and third, while tapping the second unchecks it and
                // leaves none checked.
                for (int i = 0; i < mData.size(); i ++) {
                    if (position == i) {
                        item.checked = !item.checked;
                    } else {
                        mData.get(i).checked = false;
                    }
                }
                // The full redraw that refreshes the other rows' icons runs only when a listener
                // is set. Without one, the flags still change, but other rows keep their old icons
                // until they are bound again.
                if (mOnItemClickListener != null) {
                    notifyDataSetChanged();
                    // Reports the tapped row's new state, which the activity uses to enable or dim
                    // submit.
                    mOnItemClickListener.onItemSelected(item.checked);
                }
            }
        }));
    }

    public void setData(List<UCQuestionnaireListItem> mData) {
        if (PatchProxy.proxy(new Object[]{mData}, this, changeQuickRedirect, false, 3235, new Class[]{List.class}).isSupported) {
            return;
        }
        this.mData = mData;
        // Redraws every row because the whole list may have changed.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemSelected(boolean isSelected);
    }

    public class CFQuestionnaireHolder extends RecyclerView.ViewHolder {

        public IconFontView icon;
        public TextView title;

        public CFQuestionnaireHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.cf_questionnaire_list_icon);
            title = itemView.findViewById(R.id.cf_questionnaire_list_title);
        }
    }

}
