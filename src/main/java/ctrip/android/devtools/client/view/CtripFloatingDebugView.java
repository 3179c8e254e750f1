/*
 * A floating panel that lists captured network requests over an activity and can be dragged by its
 * title bar. The constructor copies the given list, builds the vertical container with its title,
 * and then inflates the list into it. addRootView must run before addListView because the latter
 * adds into containerRoot. The adapter reads the same list instance, so refreshData replaces its
 * contents in place and notifies the adapter. Tapping a row opens a NetworkItemDialog for that
 * entry on the current activity.
 */
package ctrip.android.devtools.client.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.devtools.R;
import ctrip.android.devtools.client.model.NetworkClientData;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

public class CtripFloatingDebugView extends FrameLayout {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * This list is shared by reference with tableAdapter, so it must be changed in place and never
     * reassigned, or the adapter would keep showing the old entries.
     */
    private List<NetworkClientData> networkDataList = new ArrayList<>();
    private LinearLayout containerRoot;
    private OnOpenListener onOpenListener;
    private NetworkTableAdapter tableAdapter;
    private Activity activity;

    public CtripFloatingDebugView(final Activity context, List<NetworkClientData> networkDataList) {
        super(context);
        this.activity = context;
        // Copies the entries, so later changes to the caller's list do not reach the panel until
        // refreshData is called.
        this.networkDataList.addAll(networkDataList);
        addRootView();
        addListView();
    }

    private void addListView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9515, new Class[0]).isSupported) {
            return;
        }
        View inflateView = LayoutInflater.from(getContext()).inflate(R.layout.devtools_floating_tool_network_tab, null);
        final ListView resultView = inflateView.findViewById(R.id.list);
        tableAdapter = new NetworkTableAdapter(getContext(), networkDataList);
        resultView.setAdapter(tableAdapter);
        resultView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (PatchProxy.proxy(new Object[]{parent, view, position, id}, this, changeQuickRedirect, false, 9519,
                        new Class[]{AdapterView.class, View.class, int.class, long.class}).isSupported) {
                    return;
                }
                try {
                    ListAdapter adapter = resultView.getAdapter();
                    // Reads the item through the adapter, so the position maps to the same list
                    // the row was drawn from.
                    NetworkClientData clientData = (NetworkClientData) adapter.getItem(position);
                    // The dialog is built on FoundationContextHolder.getCurrentActivity(). Any
                    // exception while building or showing it is caught and printed, so a tap does
                    // not crash the panel.
                    NetworkItemDialog networkItemDialog = new NetworkItemDialog(FoundationContextHolder.getCurrentActivity(), clientData);
                    networkItemDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        containerRoot.addView(inflateView);
    }

    private void addRootView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9514, new Class[0]).isSupported) {
            return;
        }
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        containerRoot = new LinearLayout(getContext());
        containerRoot.setOrientation(LinearLayout.VERTICAL);
        // The panel spans the screen width minus 20dp and one third of the screen height. For
        // example, on a 1080x1920 screen where 20dp is 60px, it is 1020 wide and 640 tall.
        int rootWidth = DeviceUtil.getScreenWidth() - DeviceUtil.getPixelFromDip(20.0F);
        int rootHeight = DeviceUtil.getScreenHeight() / 3;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(rootWidth, rootHeight);
        // A 10dp left margin combined with the 20dp width reduction leaves equal 10dp gaps on both
        // sides.
        params.leftMargin = DeviceUtil.getPixelFromDip(10.0F);
        // A top margin of two panel heights puts the panel in the bottom third; with a height of
        // 640 it starts at 1280.
        params.topMargin = rootHeight * 2;
        containerRoot.setLayoutParams(params);
        addView(containerRoot);

        TextView titleView = new TextView(getContext());
        LinearLayout.LayoutParams pl = new LinearLayout.LayoutParams(rootWidth, DeviceUtil.getPixelFromDip(30.0F));
        pl.gravity = Gravity.TOP | Gravity.CENTER;
        titleView.setText("NetWorkPanel");
        titleView.setBackgroundColor(Color.TRANSPARENT);
        titleView.setTextColor(Color.BLACK);
        titleView.setLayoutParams(pl);
        titleView.setGravity(Gravity.CENTER);

        // Dragging the title moves containerRoot by rewriting its margins. The touch offset inside
        // the title is recorded on press, so the panel keeps its position under the finger instead
        // of jumping to put its corner there.
        titleView.setOnTouchListener(new OnTouchListener() {
            public static ChangeQuickRedirect changeQuickRedirect;
            private float x;
            private float y;
            private float org_x;
            private float org_y;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{v, event}, this, changeQuickRedirect, false, 9518,
                        new Class[]{View.class, MotionEvent.class});
                if (proxyResult.isSupported) {
                    return (Boolean) proxyResult.result;
                }
                FrameLayout.LayoutParams rootLayoutParams =
                        (FrameLayout.LayoutParams) containerRoot.getLayoutParams();
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Record origin position
                        this.x = event.getX();
                        this.y = event.getY();
                        this.org_x = event.getRawX();
                        this.org_y = event.getRawY();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // Offset of move.
                        int offsetX = (int) (event.getRawX() - this.x);
                        int offsetY = (int) (event.getRawY() - this.y);
                        // Update position
                        rootLayoutParams.leftMargin = offsetX < 0 ? 0 : offsetX;
                        // Clamps leftMargin to the range 0 to screen width minus panel width,
                        // keeping the panel horizontally on screen.
                        int maxLeft = DeviceUtil.getScreenWidth() - containerRoot.getWidth();
                        rootLayoutParams.leftMargin =
                                rootLayoutParams.leftMargin > maxLeft ? maxLeft : rootLayoutParams.leftMargin;
                        rootLayoutParams.topMargin = offsetY >= 0 ? offsetY : 0;
                        // The vertical limit also subtracts the status bar height. The upper clamp
                        // is applied last, so if the panel is taller than the space left,
                        // topMargin can become negative.
                        int maxTop = DeviceUtil.getScreenHeight() - containerRoot.getHeight() - DeviceUtil.getStatusBarHeight(getContext());
                        rootLayoutParams.topMargin =
                                rootLayoutParams.topMargin > maxTop ? maxTop : rootLayoutParams.topMargin;
                        // Request to re-layout.
                        containerRoot.requestLayout();
                        break;

                    default:
                        break;
                }
                // Consumes every event, including ACTION_UP, so the title never passes touches on.
                return true;
            }
        });

        containerRoot.addView(titleView);
    }

    /**
     * Set root container layout margin.
     *
     * @param top  operation panel top margin
     * @param left operation panel left margin
     */
    public void setRootContainerMargin(int top, int left) {
        if (PatchProxy.proxy(new Object[]{top, left}, this, changeQuickRedirect, false, 9516, new Class[]{int.class, int.class}).isSupported) {
            return;
        }
        View container = containerRoot;
        if (container == null) {
            // Returns silently when the container was not built.
            return;
        }
        FrameLayout.LayoutParams rootLayoutParams = (FrameLayout.LayoutParams) container.getLayoutParams();
        rootLayoutParams.leftMargin = left;
        rootLayoutParams.topMargin = top;
        // Reassigning the params applies the new margins. Unlike dragging, these values are not
        // clamped to the screen.
        containerRoot.setLayoutParams(rootLayoutParams);
    }

    public void refreshData(List<NetworkClientData> networkDataList) {
        if (PatchProxy.proxy(new Object[]{networkDataList}, this, changeQuickRedirect, false, 9517, new Class[]{List.class}).isSupported) {
            return;
        }
        try {
            if (this.networkDataList != null) {
                this.networkDataList.clear();
                // Clearing and then calling addAll keeps the same list instance the adapter holds.
                // A null argument throws after the clear, and the catch only prints it.
                this.networkDataList.addAll(networkDataList);
            }
            if (tableAdapter != null) {
                tableAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface OnOpenListener {
        void onOpen();
    }

    public void setOnOpenListener(OnOpenListener onOpenListener) {
        this.onOpenListener = onOpenListener;
    }

}
