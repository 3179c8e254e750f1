/*
 * Wraps a horizontal RecyclerView fed by ClipSortImageListAdapter, with covers 56dp square and 8dp
 * apart. An ItemTouchHelper turns each drag step into adapter.move, so the adapter's list always
 * follows what is on screen. setData and getData pass straight through to the adapter.
 */
package ctrip.base.ui.videoeditorv2.acitons.clip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ctrip.foundation.util.DeviceUtil;

/**
 * Shows the covers of the video clips in a row; a long press and drag puts a clip in another
 * place. getData gives the covers in the new order.
 */
public class ClipSortView extends FrameLayout {

    private final ClipSortImageListAdapter mAdapter;

    public ClipSortView(Context context) {
        this(context, null);
    }

    public ClipSortView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipSortView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        mAdapter = new ClipSortImageListAdapter(DeviceUtil.getPixelFromDip(56), DeviceUtil.getPixelFromDip(8));
        recyclerView.setAdapter(mAdapter);
        // Drag is allowed only left and right, to suit the horizontal row; the swipe flags are 0,
        // so swiping never starts.
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0) {
            @Override
            public boolean onMove(@NonNull RecyclerView rv, @NonNull RecyclerView.ViewHolder from, @NonNull RecyclerView.ViewHolder to) {
                // Adapter positions can be -1 during layout changes; move ignores those, but true
                // is still returned.
                mAdapter.move(from.getAdapterPosition(), to.getAdapterPosition());
                return true;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            }
        }).attachToRecyclerView(recyclerView);
        // WRAP_CONTENT keeps a short row centred in this frame instead of stretched across it.
        addView(recyclerView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setData(List<ClipSortImageListAdapter.VideoCoverItemModel> data) {
        mAdapter.setData(data);
    }

    public List<ClipSortImageListAdapter.VideoCoverItemModel> getData() {
        return mAdapter.getData();
    }
}
