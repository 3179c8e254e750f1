/*
 * Album picker overlay. init inflates the album-list layout into this LinearLayout and binds the
 * given albums to a ListView through AlbumPopAdapter. Tapping a row passes that row to the
 * registered OnItemSelectedListener and hides the overlay. Tapping the surrounding layout hides it
 * and reports onNothingSelected. The listener is read at click time, so it may be set before or
 * after init, and isInit tells callers whether init has already run.
 */
package ctrip.business.pic.album.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.commoncomponent.R;
import ctrip.business.pic.album.model.AlbumInfo;
import ctrip.business.pic.album.ui.adapter.AlbumPopAdapter;

import java.util.LinkedList;

public class AlbumsPopWindow extends LinearLayout{
    private static final String TAG = "AlbumsPopWindow";

    /**
     * When a redirect is assigned here, PatchProxy.proxy can report a call as handled, and the
     * method then returns at once without running its body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private View mMenuView;
    private ListView pic_select_album_recycler;
    private AlbumPopAdapter mAlbumAdapter;
    private AdapterView.OnItemSelectedListener mOnItemSelectedListener;
    /**
     * Set only at the very end of init and never reset, so it stays true after dismissPopupWindow
     * hides the overlay.
     */
    private boolean isInit;

    public AlbumsPopWindow(Context context) {
        super(context);
    }

    public AlbumsPopWindow(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AlbumsPopWindow(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void dismissPopupWindow(){
        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39718, new Class[0]).isSupported) {
            return;
        }
        // GONE hides the overlay and takes it out of layout but keeps the inflated content
        // attached, so making it visible again does not need init.
        setVisibility(GONE);
    }

    public void init(LinkedList<AlbumInfo> albumlistData){
        if(PatchProxy.proxy(new Object[]{albumlistData}, this, changeQuickRedirect, false, 39717, new Class[]{LinkedList.class}).isSupported) {
            return;
        }
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        // Inflated with a null parent, so the root's own layout params are not applied; the
        // MATCH_PARENT params given to addView below size it instead.
        mMenuView = inflater.inflate( R.layout.common_select_album , null);

        pic_select_album_recycler = mMenuView.findViewById(R.id.pic_select_album_recycler);

        mAlbumAdapter = new AlbumPopAdapter(getContext(),albumlistData);

        pic_select_album_recycler.setAdapter(mAlbumAdapter);
        pic_select_album_recycler.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(PatchProxy.proxy(new Object[]{parent, view, new Integer(position), new Long(id)}, this, changeQuickRedirect, false, 39719, new Class[]{AdapterView.class, View.class, Integer.TYPE, Long.TYPE}).isSupported) {
                    return;
                }
                // With no listener set, a row tap does nothing at all, and the overlay is not
                // dismissed either.
                if(mOnItemSelectedListener != null){
                    mOnItemSelectedListener.onItemSelected(parent,view,position,id);
                    dismissPopupWindow();
                }
            }
        });

        mMenuView.findViewById(R.id.pic_select_album_layout).setOnClickListener(new OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if(PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 39720, new Class[]{View.class}).isSupported) {
                    return;
                }
                // This path dismisses before notifying, and it notifies with a null parent because
                // no row was chosen.
                dismissPopupWindow();
                if(mOnItemSelectedListener != null){
                    mOnItemSelectedListener.onNothingSelected(null);
                }
            }
        });

        // Each call of init adds another inflated child; isInit is the flag callers can query
        // before calling it.
        addView(mMenuView,new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        isInit = true;
    }

    public boolean isInit(){
        return isInit;
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener){
        mOnItemSelectedListener = listener;
    }
}
