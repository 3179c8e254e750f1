/*
 * Lists identity records for real-name verification, one row each with a name, an identity line
 * and a check mark, and keeps at most one record checked. The checked state lives on the records
 * themselves in cChecked. checkItem rewrites it across the list and triggers a rebind, and
 * bindView copies it into the check image's selected state.
 */
package com.lantalio.pay.inner.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantalio.framework.adapterwrapper.QSimpleAdapter;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.UserVerifyInfoResult;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.tools.ArrayUtils;

import java.util.List;

public class RealNameVerifyIdentityAdapter extends QSimpleAdapter<UserVerifyInfoResult.UserInfo> {

    public RealNameVerifyIdentityAdapter(GlobalContext globalContext,
            List<UserVerifyInfoResult.UserInfo> realNameVerifyIdentityList) {
        super(globalContext.getContext(), realNameVerifyIdentityList);
    }

    @Override
    protected View newView(Context context, ViewGroup parent) {
        View itemView = inflate(R.layout.pub_pay_identity_show_item_view, parent);
        ViewHolder vh = new ViewHolder();
        vh.identityNameTv = (TextView) itemView.findViewById(R.id.pub_pay_identity_name);
        vh.identityIdTv = (TextView) itemView.findViewById(R.id.pub_pay_identity_id);
        vh.identityCheck = (ImageView) itemView.findViewById(R.id.pub_pay_identity_check);
        itemView.setTag(vh);
        return itemView;
    }

    @Override
    protected void bindView(View view, Context context, UserVerifyInfoResult.UserInfo data, final int position) {
        final ViewHolder vh = (ViewHolder) view.getTag();
        // Empty fields clear the old text, so a recycled row does not show stale data from
        // another item.
        if (!TextUtils.isEmpty(data.name)) {
            vh.identityNameTv.setText(data.name);
        } else {
            vh.identityNameTv.setText("");
        }
        if (!TextUtils.isEmpty(data.identityCodeShow)) {
            if (data.identityType != null && !TextUtils.isEmpty(data.identityType.name)) {
                // When present, the identity type name prefixes the shown code with a space; type
                // "T" and code "C" give "T C".
                vh.identityIdTv.setText(data.identityType.name + " " + data.identityCodeShow);
            } else {
                vh.identityIdTv.setText(data.identityCodeShow);
            }
        } else {
            vh.identityIdTv.setText("");
        }
        // The selected state is how this row shows its check.
        vh.identityCheck.setSelected(data.cChecked);
    }

    /**
     * 选中某一项
     */
    public void checkItem(int position) {
        if (!ArrayUtils.isEmpty(mObjects)) {
            // Every record is cleared first, so a valid position leaves exactly one checked. A
            // position of -1 or past the end leaves none checked, which deselects all.
            for (UserVerifyInfoResult.UserInfo userInfo : mObjects) {
                userInfo.cChecked = false;
            }
            if (position >= 0 && position < mObjects.size()) {
                mObjects.get(position).cChecked = true;
            }
        }
        // Called even for an empty list, so the list is told to rebind even when nothing changed.
        notifyDataSetChanged();
    }

    @Override
    public UserVerifyInfoResult.UserInfo getItem(int position) {

        // Out-of-range positions return null instead of throwing, so callers must check the
        // result.
        if (position >= 0 && position < mObjects.size()) {
            return mObjects.get(position);
        }
        return null;
    }

    static class ViewHolder {
        TextView identityNameTv;
        TextView identityIdTv;
        ImageView identityCheck;
    }

}
