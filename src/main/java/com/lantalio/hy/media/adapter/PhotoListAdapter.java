/*
 * Binds each folder of the list given to the constructor to one row showing cover, name, count and
 * a check mark, reusing row views through a holder kept in the view's tag. The list is stored as
 * passed, not copied, so changes made to it by callers show after notifyDataSetChanged. getCount
 * treats a null list as empty, while getItem indexes the list directly, so getItem is only reached
 * for positions below getCount.
 */
package com.lantalio.hy.media.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.hy.base.R;
import com.lantalio.hy.media.model.ImagesFolder;

import java.io.File;
import java.util.List;

/**
 * Rows of the hy album picker's folder list: cover picture, folder name, picture count and a mark
 * on the selected folder. Shows the list it was given, so callers change that list and call
 * notifyDataSetChanged.
 */
public class PhotoListAdapter extends BaseAdapter {

    private final Context context;
    private final List<ImagesFolder> folders;

    public PhotoListAdapter(Context context, List<ImagesFolder> folders) {
        this.context = context;
        this.folders = folders;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows instead of an exception.
        return folders == null ? 0 : folders.size();
    }

    @Override
    public ImagesFolder getItem(int position) {
        return folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an id names a row slot, not a folder, and changes when the
        // list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row view inflates the layout and caches its four children in a holder on the tag;
        // a recycled view takes the holder back from the tag and skips the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.pub_hy_picture_folder_item, parent, false);
            holder = new ViewHolder();
            holder.cover = (SimpleDraweeView) convertView.findViewById(R.id.pub_hy_picture_folder_cover);
            holder.name = (TextView) convertView.findViewById(R.id.pub_hy_picture_folder_name);
            holder.count = (TextView) convertView.findViewById(R.id.pub_hy_picture_folder_count);
            holder.checked = convertView.findViewById(R.id.pub_hy_picture_folder_checked);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ImagesFolder folder = getItem(position);
        String cover = folder.getFirstImagePath();
        // An empty or null cover path sets a null URI, clearing any picture a recycled row still
        // shows; otherwise the path becomes a file URI.
        holder.cover.setImageURI(TextUtils.isEmpty(cover) ? null : Uri.fromFile(new File(cover)));
        holder.name.setText(folder.getName());
        // The count is turned into text first, because setText with a bare int would be read as a
        // string resource id.
        holder.count.setText(String.valueOf(folder.getImageNum()));
        // Both visibilities are set on every bind so a recycled row never keeps another folder's
        // mark.
        holder.checked.setVisibility(folder.isChecked() ? View.VISIBLE : View.GONE);
        return convertView;
    }

    private static class ViewHolder {
        SimpleDraweeView cover;
        TextView name;
        TextView count;
        View checked;
    }
}
