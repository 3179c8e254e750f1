/*
 * A ListView adapter that shows package debug models, one row per model, with package name, code,
 * build id and current build id. When the model has no pkgUrl, a marker is added after its build
 * id. Callers replace the list with setDatas; row views are reused through a ViewHolder stored as
 * the view tag.
 */
package ctrip.android.devtools.pkg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ctrip.android.devtools.R;
import ctrip.android.pkg.util.PackageDebugUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 拉取最新包
 **/
public class FetchPkgListAdapter extends BaseAdapter {

    /**
     * Caches a row's four text views so a recycled row skips findViewById.
     */
    public static class ViewHolder {
        TextView pkgName;
        TextView pkgCode;
        TextView pkgBuildId;
        TextView pkgCurrentBuildId;
    }

    /**
     * Starts empty, so getCount is 0 until setDatas supplies a list.
     */
    List<PackageDebugUtil.PackageDevModel> datas = new ArrayList<>();
    private Context context;

    /**
     * Returns null at or past the end instead of throwing; for example, with 3 items, position 3
     * gives null.
     */
    public PackageDebugUtil.PackageDevModel getItem_2(int position) {
        return position < datas.size() ? datas.get(position) : null;
    }

    public FetchPkgListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public PackageDebugUtil.PackageDevModel getItem(int position) {
        return getItem_2(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated only when there is no recycled view; otherwise the holder comes
        // back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                R.layout.devtools_pkg_fetch_pkg_list_item_view, null);
            viewHolder = new ViewHolder();
            viewHolder.pkgName = convertView.findViewById(R.id.pkg_name);
            viewHolder.pkgCode = convertView.findViewById(R.id.pkg_code);
            viewHolder.pkgBuildId = convertView.findViewById(R.id.pkg_buildId);
            viewHolder.pkgCurrentBuildId = convertView.findViewById(R.id.pkg_current_buildId);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        PackageDebugUtil.PackageDevModel packageBaseModel = getItem_2(position);
        // Rows are filled only when the model exists and has both a name and a code; otherwise the
        // row's text views are not set here.
        if (packageBaseModel != null && StringUtil.isNotEmpty(packageBaseModel.packageName)
            && StringUtil.isNotEmpty(packageBaseModel.packageCode)) {

            viewHolder.pkgName.setText(packageBaseModel.packageName);
            viewHolder.pkgCode.setText(packageBaseModel.packageCode);
            viewHolder.pkgCurrentBuildId.setText(packageBaseModel.currentBuildId);
            viewHolder.pkgBuildId.setText(packageBaseModel.buildId);

            // An empty pkgUrl replaces the build id text set just above with the build id plus a
            // marker.
            if (StringUtil.isEmpty(packageBaseModel.pkgUrl)) {
                viewHolder.pkgBuildId
                    .setText(packageBaseModel.buildId + ",pkgUrl数据异常");
            }

        }
        return convertView;
    }

    /**
     * A null list is ignored and the current list is kept; a non-null list is stored as the given
     * reference, not copied.
     */
    public void setDatas(ArrayList<PackageDebugUtil.PackageDevModel> datas) {
        if (datas != null) {
            this.datas = datas;
        }
    }
}
