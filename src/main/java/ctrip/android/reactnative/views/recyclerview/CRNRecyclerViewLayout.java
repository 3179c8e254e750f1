/*
 * Wraps an LRecyclerView and a side alphabet index, both inflated from a layout; the index stays
 * hidden until setAlphabetList fills it. A touch on the index is mapped from its Y position to an
 * index title, and the supplied map turns that title into a section. The updater's data source
 * then gives the adapter position of that section's header, and moveToPosition scrolls there after
 * 100 ms. hasAlphabetList reports whether the index is visible; the adapter uses this to skip
 * fling deferral.
 */
package ctrip.android.reactnative.views.recyclerview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.reactnative.R;
import ctrip.android.reactnative.views.recyclerview.xrecycler.recyclerview.LRecyclerView;
import ctrip.foundation.util.StringUtil;

public class CRNRecyclerViewLayout extends FrameLayout {
    public static ChangeQuickRedirect changeQuickRedirect;
    private LRecyclerView recyclerView;
    private TextView alphabetButton;

    public CRNRecyclerViewLayout(Context context) {
        super(context);
        inflate(context , R.layout.crn_recycler_view_layout,this);

        recyclerView = (LRecyclerView)findViewById(R.id.list);
        alphabetButton = (TextView)findViewById(R.id.alphabetButton);
        // Hidden at start, so hasAlphabetList is false until setAlphabetList runs.
        alphabetButton.setVisibility(GONE);
    }



    /**
     * Brings position n to the top. If n is above the first visible row or below the last one,
     * scrollToPosition runs. If n is visible, the list scrolls by its child's top offset. After
     * fakeLayout the first visible position is read again, and if it still isn't n, the list
     * scrolls once more by n's top offset.
     */
    private void moveToPosition(int n) {
        if(PatchProxy.proxy(new Object[]{new Integer(n)},this,changeQuickRedirect,false,26764, new Class[]{Integer.TYPE}).isSupported){
            return;
        }
        LinearLayoutManager manager = (LinearLayoutManager)getRecyclerView().getLayoutManager();
        int first = manager.findFirstVisibleItemPosition();
        int last = manager.findLastVisibleItemPosition();
        if(first == n) return;
        if (n <= first) {
            getRecyclerView().scrollToPosition(n);
        } else if (n <= last){
            // Children are indexed from the first visible position; for example, with first 10 and
            // n 14, child 4's top, say 300 px, is the scroll distance.
            int top = getRecyclerView().getChildAt(n - first).getTop();
            getRecyclerView().scrollBy(0, top);
        } else {
            getRecyclerView().scrollToPosition(n);
        }
        getRecyclerView().fakeLayout();
        int first2 = manager.findFirstVisibleItemPosition();
        if(first2 != n){
            int top = getRecyclerView().getChildAt(n-first2).getTop();
            getRecyclerView().scrollBy(0,top);
            getRecyclerView().fakeLayout();
        }
    }


    public LRecyclerView getRecyclerView() {
        return recyclerView;
    }

    public TextView getAlphabetButton() {
        return alphabetButton;
    }

    public boolean hasAlphabetList(){
        PatchProxyResult result = PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,26762, new Class[0]);
        if(result.isSupported){
            return (Boolean)result.result;
        }
        return alphabetButton.getVisibility() == VISIBLE;
    }

    public void setAlphabetList(final RecyclerViewUpdater updater, final ReadableArray indexTitles, final ReadableMap mapForSectionIndexTitles){
        if(PatchProxy.proxy(new Object[]{updater,indexTitles,mapForSectionIndexTitles},this,changeQuickRedirect,false,26763, new Class[]{RecyclerViewUpdater.class, ReadableArray.class, ReadableMap.class}).isSupported){
            return;
        }
        // Showing the index makes hasAlphabetList true, which stops the adapter from deferring
        // re-runs during flings.
        alphabetButton.setVisibility(VISIBLE);
        StringBuilder sb = new StringBuilder();
        for(int i = 0; i < indexTitles.size(); i++){
            String str = indexTitles.getString(i);
            // Empty titles still get their newline, so the text has one line per title and touch
            // slots line up: ["A","","C"] gives "A\n\nC".
            if(!StringUtil.isEmpty(str))
                sb.append(str);
            if(i != indexTitles.size()-1)
                sb.append("\n");
        }
        alphabetButton.setText(sb.toString());
        alphabetButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{view,motionEvent},this,changeQuickRedirect,false,26766, new Class[]{View.class, MotionEvent.class});
                if(result.isSupported){
                    return (Boolean)result.result;
                }

                // The touch is consumed even when there is no data to scroll.
                if(updater.dataSource == null) return true;

                try {
                    // Slot height is the index height divided by the title count: with 520 px and
                    // 26 titles each slot is 20 px, so a touch at Y 65 picks index 3.
                    float itemHeight = (float)alphabetButton.getHeight()/(float)indexTitles.size();
                    int index = (int)(motionEvent.getY() / itemHeight );

                    // A drag above the view gives a negative Y, which is clamped to the first
                    // title.
                    index = index < 0 ? 0 : index;
                    index = index > indexTitles.size() ? indexTitles.size() : index;

                    String indexTitle = indexTitles.getString(index);
                    // Titles missing from the section map are ignored.
                    if(!mapForSectionIndexTitles.hasKey(indexTitle)){
                        return true;
                    }
                    int section = mapForSectionIndexTitles.getInt(indexTitle);
                    final int realPosition = updater.dataSource.getHeaderPosition(section);
                    // -1 means the data source has no header position for that section, so no
                    // scroll is scheduled.
                    if(realPosition != -1){
                        getRecyclerView().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,26767, new Class[0]).isSupported){
                                    return;
                                }
                                moveToPosition(realPosition+2);
                            }
                        },100);
                    }
                }catch (Exception e){
                    // Any exception during the lookup is printed, and the touch is still consumed.
                    e.printStackTrace();
                }
                return true;
            }
        });
    }
}
