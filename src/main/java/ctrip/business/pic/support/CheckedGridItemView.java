/*
 * Builds one checkable cell of a three-column photo grid. The constructor inflates the cell
 * layout, makes the image square at a third of the window width, and keeps references to the image
 * and to two selection indicators. setChecked stores the flag and shows exactly one indicator;
 * toggle flips the flag through setChecked, and isChecked reports it, so a grid using the
 * Checkable interface can drive selection. The three image setters all write into the same
 * inflated image view.
 */
package ctrip.business.pic.support;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.baselibs.baseui.R;
import ctrip.foundation.util.DeviceUtil;

/**************************************
图片队列GridItem多选控件
**************************************/
public class CheckedGridItemView extends RelativeLayout implements Checkable {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Starts false, but the indicators keep their layout visibility until setChecked is first
     * called.
     */
    private boolean mChecked;
    //图片
    private ImageView mImgView = null;
    //选中状态
    private ImageView mSecletView = null;

    //是否选中的标识
    private TextView tv_selector;
    //选择器
    private ImageView mSeclectBtn = null;

    private Context mContext;
    /**
     * Divisor applied to the window width in the constructor; changing it resizes every cell.
     */
    private static final int columnNum = 3;
    private View img_white_view;

    public ImageView getImageView() {
        return mImgView;
    }

    public CheckedGridItemView(Context context) {
        this(context, null, 0);
    }

    public CheckedGridItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 重载以支持styles
     */
    public CheckedGridItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.common_gs_itinerary_album_pic_item, this);
        //图片显示
        mImgView = (ImageView) findViewById(R.id.img_view);
        img_white_view = findViewById(R.id.img_white_view);
        //图片尺寸设置
        int width = DeviceUtil.getWindowWidth() / columnNum - 5;
        // The cast requires the image view's parent in the inflated layout to be a FrameLayout;
        // any other parent type throws ClassCastException here.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mImgView.getLayoutParams();
        params.width = width;
        params.height = width;
        mImgView.setLayoutParams(params);

        tv_selector = (TextView) findViewById(R.id.tv_selector);

        mSeclectBtn = (ImageView) findViewById(R.id.album_pic_select_btn);
    }

    /**
     * 设置图片 bitmap
     *
     * @param bm 图片
     */
    public void setImageView(Bitmap bm) {
        // When PatchProxy reports the call as handled, the method returns without touching the
        // view; every method guarded this way in these files follows the same rule.
        if (PatchProxy.proxy(new Object[]{bm}, this, changeQuickRedirect, false, 41045, new Class[]{Bitmap.class}).isSupported) {
            return;
        }
        // The constructor assigns mImgView from the layout, so it is null only if the layout lacks
        // that id.
        if (mImgView != null) {
            mImgView.setImageBitmap(bm);
        }
    }

    /**
     * 设置图片
     *
     * @param drawable 图片
     */
    public void setImageView(Drawable drawable) {
        if (PatchProxy.proxy(new Object[]{drawable}, this, changeQuickRedirect, false, 41046, new Class[]{Drawable.class}).isSupported) {
            return;
        }
        if (mImgView != null) {
            mImgView.setImageDrawable(drawable);
        }
    }

    /**
     * 设置图片
     *
     * @param id 背景资源id
     */
    public void setImgResId(int id) {
        if (PatchProxy.proxy(new Object[]{new Integer(id)}, this, changeQuickRedirect, false, 41044, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        if (mImgView != null) {
            // Sets the background rather than the image content, so a bitmap or drawable from the
            // other setters still draws on top of it.
            mImgView.setBackgroundResource(id);
        }
    }

    /**
     * 返回是否选中该项 Gridview的时候用到
     */
    @Override
    public boolean isChecked() {
        return mChecked;
    }

    /**
     * Change the checked state of this view
     *
     * @param checked The new checked state
     */
    @Override
    public void setChecked(boolean checked) {
        if (PatchProxy.proxy(new Object[]{new Byte(checked ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 41042, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        mChecked = checked;
        // Checked shows the text marker and hides the select button, and unchecked does the
        // reverse, so exactly one of the two is visible.
        tv_selector.setVisibility(mChecked ? VISIBLE : GONE);
        mSeclectBtn.setVisibility(mChecked ? GONE : VISIBLE);
    }

    /**
     * 改变选中状态
     *
     * @see #setChecked
     */
    @Override
    public void toggle() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41043, new Class[0]).isSupported) {
            return;
        }
        // Goes through setChecked so the indicators update together with the flag.
        setChecked(!mChecked);
    }

}
