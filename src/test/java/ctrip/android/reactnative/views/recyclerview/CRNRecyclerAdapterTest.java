/*
 * Checks that a row made and bound by CRNRecyclerAdapter holds a clickable ReactRootView, and that
 * a tap on it reaches the listener set on the adapter. The adapter gets a ReactInstanceManager
 * kept in BEFORE_CREATE, an item height, and a data source parsed from section and row identities.
 * The test then calls createViewHolder and bindViewHolder itself, in the order a RecyclerView
 * would, so no layout pass is needed.
 */
package ctrip.android.reactnative.views.recyclerview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.common.LifecycleState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import ctrip.foundation.FoundationContextHolder;

/** CRNListView's rows: each row is its own React root inside the list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CRNRecyclerAdapterTest {

    @Test
    public void aTapOnAFreshlyBoundRowReachesTheListsClickListener() {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setContext(app);
        // The manager is built but stays in BEFORE_CREATE, and nothing here moves it on.
        ReactInstanceManager instance = ReactInstanceManager.builder().setApplication(app)
                .setInitialLifecycleState(LifecycleState.BEFORE_CREATE).build();
        CRNRecyclerAdapter adapter = new CRNRecyclerAdapter(instance, "OrderRow");
        adapter.setItemHeight(44);
        // One section with two rows, as the list's dataSource prop gives them.
        WritableNativeMap data = new WritableNativeMap();
        WritableNativeArray sections = new WritableNativeArray();
        sections.pushString("s0");
        WritableNativeArray rows = new WritableNativeArray();
        rows.pushString("r0");
        rows.pushString("r1");
        WritableNativeArray rowIds = new WritableNativeArray();
        // rowIdentities holds one array of row ids per section, with outer indexes matching
        // sectionIdentities: s0 pairs with [r0, r1].
        rowIds.pushArray(rows);
        data.putArray("sectionIdentities", sections);
        data.putArray("rowIdentities", rowIds);
        adapter.setDataSource(DataSource.parse(data));
        final List<View> taps = new ArrayList<>();
        // Each tap adds its view, so the list's size counts the taps.
        adapter.setOnClickListener(taps::add);

        // As the RecyclerView makes and binds a row.
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // The FrameLayout parent is in no window, and the view type for position 0 picks the kind
        // of holder.
        RecyclerView.ViewHolder row = adapter.createViewHolder(new FrameLayout(page), adapter.getItemViewType(0));
        adapter.bindViewHolder(row, 0);
        // The row's item view is a FrameLayout whose first child is the React root. The casts fail
        // if that structure changes.
        ReactRootView root = (ReactRootView) ((FrameLayout) row.itemView).getChildAt(0);
        assertTrue(root.isClickable());
        root.performClick();
        assertEquals(1, taps.size());
    }
}
