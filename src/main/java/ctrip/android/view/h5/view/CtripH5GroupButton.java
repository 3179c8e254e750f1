/*
 * A three-way segmented switch built from a radio group. It labels and reveals its buttons from a
 * list of strings, and reports each newly checked position to a listener, together with a tag
 * taken from a separate tag list. Selection can come from a user tap, from setDefaultTab or from
 * setSelectedButton, and all three end in the same checked-change handler, which records the
 * position in index. Labels and tags are stored apart, so callers must supply a tag for every
 * position that can be checked.
 */
package ctrip.android.view.h5.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.view.h5.R;

import java.util.ArrayList;
import java.util.List;

public class CtripH5GroupButton extends LinearLayout {

    public static ChangeQuickRedirect changeQuickRedirect;
    private RadioButton mRadioButton0;
    private RadioButton mRadioButton1;
    private RadioButton mRadioButton2;
    private RadioGroup mRadioGroup;
    private OnTabItemSelectedListener onTabItemSelectedListener;
    /**
     * Tags matched to the buttons by position; the handler reads entry 0, 1 or 2 directly, so with
     * a listener set, fewer tags than the checked position throws IndexOutOfBoundsException.
     */
    private ArrayList<String> tagNameList=new ArrayList<String>();
    /**
     * Position of the last checked button; stays -1 until the first check event.
     */
    private int index=-1;

    public CtripH5GroupButton(Context context) {
        super(context);
        setupView();
    }

    public CtripH5GroupButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView();
    }

    /**
     * @Description: 初始化分组监听事件
     */
    private void initRadioGroupListener() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29059, new Class[0]).isSupported) {
            return;
        }
        // 设置监听事件
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (PatchProxy.proxy(new Object[]{group, new Integer(checkedId)}, this, changeQuickRedirect, false,
                        29064, new Class[]{RadioGroup.class, int.class}).isSupported) {
                    return;
                }
                // The listener is told before index is updated, so a listener that calls getIndex
                // during the callback still sees the previous position, e.g. -1 on the first
                // check.
                if (checkedId == R.id.radioButton0) { // 第一个
                    if(onTabItemSelectedListener!=null){
                        onTabItemSelectedListener.onTabItemClicked(0,tagNameList.get(0));
                    }
                    index=0;
                } else if (checkedId == R.id.radioButton1) {// 第二个
                    if(onTabItemSelectedListener!=null){
                        onTabItemSelectedListener.onTabItemClicked(1,tagNameList.get(1));
                    }
                    index=1;
                } else if (checkedId == R.id.radioButton2) {// 第三个
                    if(onTabItemSelectedListener!=null){
                        onTabItemSelectedListener.onTabItemClicked(2,tagNameList.get(2));
                    }
                    index=2;
                }
            }
        });
    }

    private void setAlphaCompat(float alpha) {
        if (PatchProxy.proxy(new Object[]{new Float(alpha)}, this, changeQuickRedirect, false, 29063,
                new Class[]{float.class}).isSupported) {
            return;
        }
        // Start and end alpha are equal and the duration is zero, so the animation just pins the
        // view at that alpha, and setFillAfter keeps it applied after it ends.
        Animation alphaAnimation = new AlphaAnimation(alpha, alpha);
        alphaAnimation.setDuration(0);
        alphaAnimation.setFillAfter(true);
        this.startAnimation(alphaAnimation);
    }

    /**
     * @Description: 初始化view
     */
    private void setupView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29056, new Class[0]).isSupported) {
            return;
        }
        // 视图文件
        View view = View.inflate(getContext(), R.layout.common_h5_title_groupradio_layout, null);
        mRadioGroup = (RadioGroup) view.findViewById(R.id.radio_group_switch);
        mRadioButton0 = (RadioButton) view.findViewById(R.id.radioButton0);
        mRadioButton1 = (RadioButton) view.findViewById(R.id.radioButton1);
        mRadioButton2= (RadioButton) view.findViewById(R.id.radioButton2);
        addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        initRadioGroupListener();
    }

    public int getIndex(){
        return index;
    }

    /**
     * Any value other than 0 or 1, negatives included, yields the third button.
     */
    public RadioButton getRadioButton(int i){
        if(i==0){
            return mRadioButton0;
        }else if(i==1){
            return mRadioButton1;
        }else{
            return mRadioButton2;
        }
    }

    public void setAlpha(int alpha) {
        if (PatchProxy.proxy(new Object[]{new Integer(alpha)}, this, changeQuickRedirect, false, 29062,
                new Class[]{int.class}).isSupported) {
            return;
        }
        // Maps a 0–255 value onto View's 0–1 float alpha, e.g. 128 becomes about 0.502; the float
        // argument selects the framework overload, so this does not call itself.
        setAlpha(alpha / 255.0f);
    }

    /**
     * @Description: 对应used 选中未选状态
     */
    public void setDefaultTab(int defaultIndex) {
        if (PatchProxy.proxy(new Object[]{new Integer(defaultIndex)}, this, changeQuickRedirect, false, 29057,
                new Class[]{int.class}).isSupported) {
            return;
        }
        // Positions outside 0–2 are ignored; a valid one checks the button through the group,
        // which fires the change handler and so the listener.
        switch (defaultIndex) {
            case 0:
                mRadioGroup.check(R.id.radioButton0);
                break;
            case 1:
                mRadioGroup.check(R.id.radioButton1);
                break;
            case 2:
                mRadioGroup.check(R.id.radioButton2);
                break;
        }
    }

    public void setOnTabItemSelectedListener(OnTabItemSelectedListener onTabClickListener) {
        this.onTabItemSelectedListener=onTabClickListener;
    }
    /**
     * @Description: 设置当前选中按钮
     */
    public void setSelectedButton(final int direction) {
        if (PatchProxy.proxy(new Object[]{new Integer(direction)}, this, changeQuickRedirect, false, 29061,
                new Class[]{int.class}).isSupported) {
            return;
        }
        // The target label turns opaque white and the other two turn white at alpha 102 of 255
        // (40%). performClick then checks that button, which runs the change handler. The guard
        // reads the view's selected state, not its checked state.
        if(direction == 0 && !mRadioButton0.isSelected()){
            mRadioButton0.setTextColor(0xffffffff);
            mRadioButton1.setTextColor(Color.argb(102, 255, 255, 255));
            mRadioButton2.setTextColor(Color.argb(102, 255, 255, 255));
            mRadioButton0.performClick();

        }else if(direction == 1 && !mRadioButton1.isSelected()){
            mRadioButton1.setTextColor(0xffffffff);
            mRadioButton0.setTextColor(Color.argb(102, 255, 255, 255));
            mRadioButton2.setTextColor(Color.argb(102, 255, 255, 255));
            mRadioButton1.performClick();
        }else if(direction == 2 && !mRadioButton2.isSelected()){
            mRadioButton2.setTextColor(0xffffffff);
            mRadioButton1.setTextColor(Color.argb(102, 255, 255, 255));
            mRadioButton0.setTextColor(Color.argb(102, 255, 255, 255));
            mRadioButton2.performClick();
        }
    }
    /**
     * 设置标签名
     */
    public void setTabItemArrayText(List<String> text) {
        if (PatchProxy.proxy(new Object[]{text}, this, changeQuickRedirect, false, 29060,
                new Class[]{List.class}).isSupported) {
            return;
        }
        // Sizes 1 to 3 label and show buttons in order; an empty list, or one with more than 3
        // entries, changes nothing. Buttons beyond the list's size keep their earlier visibility
        // and text, e.g. a 2-entry list after a 3-entry one leaves the third button visible with
        // its old label.
        if(text.size() > 0 && text.size() <= 3) {
            mRadioButton0.setText(text.get(0));
            mRadioButton0.setVisibility(View.VISIBLE);
            if(text.size() > 1) {
                mRadioButton1.setText(text.get(1));
                mRadioButton1.setVisibility(View.VISIBLE);
            }
        }
        if(text.size() == 3) {
            mRadioButton2.setText(text.get(2));
            mRadioButton2.setVisibility(View.VISIBLE);
        }
    }

    public void setTagNameList(List<String> tag){
        if (PatchProxy.proxy(new Object[]{tag}, this, changeQuickRedirect, false, 29058,
                new Class[]{List.class}).isSupported) {
            return;
        }
        // Clears, then copies, so later changes to the caller's list do not alter the tags the
        // handler reads.
        tagNameList.clear();
        tagNameList.addAll(tag);
    }

    public interface OnTabItemSelectedListener {
        public void onTabItemClicked(int index, String tagName);
    }



}
