/*
 * Shows MediaInfo items, both pictures and videos, as square cells and keeps the ordered selection
 * in a list shared with the caller, who passes it in and reads it back through getSelectedList. A
 * tap calls toggle, which adds or removes the item, redraws the grid so every order number is
 * recalculated, and then reports the new count. Each cell takes its thumbnail from the item's file
 * path and shows the item's play time in the lower corner when there is one.
 */
package com.lantalio.hy.fragment;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lantalio.hy.plugin.photo.been.MediaInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the chooser: square cells of pictures and videos (MediaInfo); tapping a cell selects it (its order number
 * shows in the corner) or unselects it, up to maxCount. The listener hears every change of the
 * count.
 */
public class MultiMediaChooseAdapter extends BaseAdapter {

    /** Told the number of selected items after each change. */
    public interface ImageCountChangeListener {
        void onCountChange(int size);
    }

    private final Context context;
    private final List<MediaInfo> items;
    private final int itemSize;
    private final ArrayList<MediaInfo> selectedList;
    private final int maxCount;
    private final ImageCountChangeListener listener;

    public MultiMediaChooseAdapter(Context context, List<MediaInfo> items, int itemSize, ArrayList<MediaInfo> selectedList,
                                 int maxCount, ImageCountChangeListener listener) {
        this.context = context;
        // A null item list becomes an empty grid.
        this.items = items == null ? new ArrayList<MediaInfo>() : items;
        this.itemSize = itemSize;
        // A given selection list is stored as is, not copied, so the caller sees every change.
        // Null starts an empty selection.
        this.selectedList = selectedList == null ? new ArrayList<MediaInfo>() : selectedList;
        this.maxCount = maxCount;
        this.listener = listener;
    }

    public ArrayList<MediaInfo> getSelectedList() {
        return selectedList;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public MediaInfo getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Cell cell;
        // Each cell is built once and kept in its view's tag. A recycled view is rebound below, so
        // every part of the cell is set again here.
        if (convertView == null) {
            cell = new Cell(context, itemSize);
            convertView = cell.root;
            convertView.setTag(cell);
        } else {
            cell = (Cell) convertView.getTag();
        }
        final MediaInfo item = items.get(position);
        // Only a type of exactly "video" gets a thumbnail taken from the video. Any other type,
        // null included, is decoded as a picture file.
        GridThumbLoader.load(cell.image, item.getFilePath(), "video".equals(item.getType()), itemSize);
        String time = item.getPlayTime();
        cell.time.setText(time == null ? "" : time);
        // The label is hidden when the item has no play time, so a reused cell does not keep the
        // duration of a video it showed before.
        cell.time.setVisibility(time == null ? View.GONE : View.VISIBLE);
        int index = selectedList.indexOf(item);
        // The badge shows the item's place in the selection plus one: with [a, b] selected, b
        // shows 2. Unselected items get an empty badge.
        cell.check.setText(index >= 0 ? String.valueOf(index + 1) : "");
        cell.check.setBackgroundColor(index >= 0 ? 0xFF00BCD4 : 0x66000000);
        // Replaced on every bind, because a recycled cell may now stand for another item.
        cell.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(item);
            }
        });
        return convertView;
    }

    private void toggle(MediaInfo item) {
        // Selection is matched with MediaInfo's equals, so that method decides what counts as the
        // same item.
        if (selectedList.contains(item)) {
            selectedList.remove(item);
        } else if (selectedList.size() >= maxCount) {
            Toast.makeText(context, "最多只能选择" + maxCount + "个", Toast.LENGTH_SHORT).show();
            return;
        } else {
            selectedList.add(item);
        }
        // Removing an item shifts the numbers of later items, so the whole grid is rebound.
        notifyDataSetChanged();
        if (listener != null) {
            listener.onCountChange(selectedList.size());
        }
    }

    private static final class Cell {
        final FrameLayout root;
        final ImageView image;
        final TextView check;
        final TextView time;

        Cell(Context context, int size) {
            root = new FrameLayout(context);
            root.setLayoutParams(new AbsListView.LayoutParams(size, size));
            image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            root.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            // The badge side is a fifth of the cell side, at least 1 pixel. A 300-pixel cell gets
            // a 60-pixel badge.
            int badge = Math.max(size / 5, 1);
            check = new TextView(context);
            check.setGravity(Gravity.CENTER);
            check.setTextColor(Color.WHITE);
            root.addView(check, new FrameLayout.LayoutParams(badge, badge, Gravity.TOP | Gravity.END));
            time = new TextView(context);
            time.setTextColor(Color.WHITE);
            time.setShadowLayer(2, 1, 1, Color.BLACK);
            root.addView(time, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        }
    }
}
