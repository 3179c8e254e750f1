/*
 * Builds a three-column RecyclerView grid with a CTCitySelectorTextCityAdapter holding nine cities
 * in a section that has a more entry, so the collapsed grid shows six cells. An observer
 * registered after the first layout tracks every insert and remove notification from that row
 * count. Tapping the sixth cell must expand the grid to nine children, and the tracked count must
 * match getItemCount, which means the adapter reported the change in rows it made.
 */
package ctrip.business.cityselector;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import ctrip.business.cityselector.data.CTCitySelectorAnchorModel;
import ctrip.business.cityselector.data.CTCitySelectorCityModel;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CTCitySelectorTextCityAdapterTest {

    @Test
    public void tappingMoreReportsTheHiddenCitiesAsAdded() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // As the image-and-text section's text grid: three columns, collapsed behind "more".
        RecyclerView grid = new RecyclerView(activity);
        // Three columns, so the six collapsed cells fill two rows.
        grid.setLayoutManager(new GridLayoutManager(activity, 3));
        CTCitySelectorTextCityAdapter adapter = new CTCitySelectorTextCityAdapter();
        grid.setAdapter(adapter);
        activity.setContentView(grid);

        List<CTCitySelectorCityModel> cities = new ArrayList<>();
        for (int i = 1; i <= 9; i++) {
            CTCitySelectorCityModel city = new CTCitySelectorCityModel();
            city.setName("City " + i);
            cities.add(city);
        }
        CTCitySelectorAnchorModel section = new CTCitySelectorAnchorModel();
        section.setType(CTCitySelectorAnchorModel.Type.SectionImageTextMixWithMore);
        section.setCTCitySelectorCityModels(cities);
        // The data is set first, then the more flag, then one full refresh, and the looper is
        // idled so layout runs before children are counted.
        adapter.setData(section, false);
        adapter.setHasMore(true);
        adapter.notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        // Nine cities collapse to six visible cells.
        assertEquals(6, grid.getChildCount());

        // RecyclerView keeps its rows in step with the adapter by what the adapter reports.
        final int[] reportedRows = {adapter.getItemCount()};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                reportedRows[0] += itemCount;
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                reportedRows[0] -= itemCount;
            }
        });
        // The child at index 5, the last collapsed cell, is tapped as the more entry.
        grid.getChildAt(5).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(9, grid.getChildCount());
        // Whatever mix of inserts and removes the expansion sends, the running total has to land
        // on the adapter's count.
        assertEquals(adapter.getItemCount(), reportedRows[0]);
    }
}
