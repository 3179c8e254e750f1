/*
 * Wraps a single non-cyclic WheelView in a horizontal LinearLayout so React can show a scrollable
 * list of labels and style its text. When the user scrolls, the wheel's listener sends a
 * PickerItemSelectEvent with this view's id and the new index through the UIManagerModule event
 * dispatcher, and it stores that index in mSelectedItemIndex. setSelected and setItems read the
 * same field, so a selection echoed back from JS causes no extra scroll and new items open at the
 * current position. Shadow settings arrive one at a time and are kept in fields until all three
 * are positive. The wheel's gravity at construction is kept as the default that an "auto"
 * alignment restores.
 */
package com.lantalio.react.views.picker.qpicker;

import android.content.Context;
import android.graphics.Typeface;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.views.picker.events.PickerItemSelectEvent;
import com.lantalio.react.views.picker.wheel.ArrayWheelAdapter;
import com.lantalio.react.views.picker.wheel.OnItemSelectedListener;
import com.lantalio.react.views.picker.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

public class QPicker extends LinearLayout {

    /**
     * Key whose string value in each item map becomes that row's label.
     */
    private static final String PICKER_ITEM_LABEL_LEY = "label";

    private WheelView mPickerView;

    /**
     * Last index chosen by the user or set from JS; written by the listener and setSelected, read
     * by setItems.
     */
    private int mSelectedItemIndex;
    
    /**
     * Gravity bits the wheel had when it was created, restored when NO_GRAVITY is requested.
     */
    private int mDefaultGravityHorizontal;
    private int mDefaultGravityVertical;
    
    /**
     * Cached because offset, radius and color come from separate props but must be applied in one
     * setShadowLayer call.
     */
    private float mTextShadowOffsetDx = 0f;
    private float mTextShadowOffsetDy = 0f;
    private float mTextShadowRadius = 0f;
    private int mTextShadowColor = 0;

    public QPicker(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);

        mPickerView = new WheelView(context);
        mPickerView.setCyclic(false);
        // The cast needs the context to be a ReactContext; the manager passes a
        // ThemedReactContext.
        initListener((ReactContext) context);
        addView(mPickerView);

        // Runs after the wheel exists and before any prop has changed its gravity, so the captured
        // defaults are the wheel's own.
        initPickerGravity();
    }
    
    private void initPickerGravity() {
        // The relative mask also keeps the START/END bit, so a relative default stays relative
        // when restored.
        mDefaultGravityHorizontal = mPickerView.getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK;
        mDefaultGravityVertical = mPickerView.getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
    }

    private void initListener(final ReactContext context) {
        mPickerView.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // The view id lets the dispatcher route the event to the matching JS component.
                context.getNativeModule(UIManagerModule.class).getEventDispatcher().dispatchEvent(
                        new PickerItemSelectEvent(getId(), index)
                );
                // Recording the index means a later setSelected with the same value from JS is
                // skipped.
                mSelectedItemIndex = index;
            }
        });
    }
    
    private void setTextShadow() {
        // Applied only when the offsets and the radius are all positive; for example offset (2, 2)
        // with radius 1 is applied, but offset (0, 2) makes no call and leaves the wheel's current
        // shadow as it is.
        if (mTextShadowOffsetDx > 0 && mTextShadowOffsetDy > 0 && mTextShadowRadius > 0) {
            mPickerView.setShadowLayer(mTextShadowRadius, mTextShadowOffsetDx,
                    mTextShadowOffsetDy, mTextShadowColor);
        }
    }

    public void setItems(@Nullable ReadableArray items) {
        List<String> titleList = new ArrayList<>();
        // A null or empty array produces an empty label list, which still replaces the adapter.
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                String title = items.getMap(i).getString(PICKER_ITEM_LABEL_LEY);
                // Null or empty labels become a single space, so each item keeps a non-empty
                // title.
                if (TextUtils.isEmpty(title)) {
                    title = " ";
                }
                titleList.add(title);
            }
        }
        // The stored selection index is given to the new adapter together with the labels.
        ArrayWheelAdapter<String> arrayWheelAdapter = new ArrayWheelAdapter<>(titleList, mSelectedItemIndex);
        mPickerView.setAdapter(arrayWheelAdapter);
    }

    public void setSelected(int index) {
        // For example, if the user scrolls to 3 and JS then sends 3 back, no setCurrentItem call
        // is made.
        if (mSelectedItemIndex != index) {
            mSelectedItemIndex = index;
            mPickerView.setCurrentItem(index);
        }
    }

    public void setFontSize(float fontSize) {
        // Size is read as density-independent pixels.
        mPickerView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
    }

    public void setMaxLines(int maxLines) {
        mPickerView.setMaxLines(maxLines);
    }

    public void setEllipsize(TextUtils.TruncateAt ellipsize) {
        mPickerView.setEllipsize(ellipsize);
    }

    public void setTextIsSelectable(boolean selectable) {
        mPickerView.setTextIsSelectable(selectable);
    }

    public void setTextColor(Integer textColor) {
        // Unboxed here; the manager only calls this with a non-null color.
        mPickerView.setTextColor(textColor);
    }

    public void setPickerBackgroundColor(int backgroundColor) {
        mPickerView.setBackgroundColor(backgroundColor);
    }

    public void setFontFamily(String fontFamily) {
        Typeface typeface = null;
        // An empty or null family makes no typeface, and the current one is kept.
        if (!TextUtils.isEmpty(fontFamily)) {
            typeface = Typeface.create(fontFamily, Typeface.NORMAL);
        }
        if (typeface != null) {
            mPickerView.setTypeface(typeface);
        }
    }

    public void setTypeface(Typeface typeface, int textStyle) {
        Typeface currentTypeface = mPickerView.getTypeface();
        // With no typeface given, the wheel's current one (or DEFAULT) is reused, so only the
        // style changes.
        if (currentTypeface == null) {
            currentTypeface = Typeface.DEFAULT;
        }
        if (typeface == null) {
            typeface = currentTypeface;
        }
        if (typeface != null) {
            mPickerView.setTypeface(typeface, textStyle);
        }
    }

    public void setLineHeight(int lineHeight) {
        // Passed through unchanged, including the manager's -1 when lineHeight is unset.
        mPickerView.setTextLineHeight(lineHeight);
    }

    public void setTextShadowOffset(float dx, float dy) {
        mTextShadowOffsetDx = dx;
        mTextShadowOffsetDy = dy;
        // Each shadow setter runs the same check, so the three props can arrive in any order.
        setTextShadow();
    }

    public void setTextShadowRadius(float radius) {
        mTextShadowRadius = radius;
        setTextShadow();
    }

    public void setTextShadowColor(int color) {
        mTextShadowColor = color;
        setTextShadow();
    }

    public void setGravityHorizontal(int gravityHorizontal) {
        gravityHorizontal = (gravityHorizontal == Gravity.NO_GRAVITY) ? mDefaultGravityHorizontal : gravityHorizontal;
        // Both the absolute and the relative horizontal bits are cleared first so an old START/END
        // cannot combine with the new value. The current bits are read from the wheel and the
        // result is applied to the wheel.
        mPickerView.setGravity((mPickerView.getGravity() & ~Gravity.HORIZONTAL_GRAVITY_MASK &
                ~Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) | gravityHorizontal);
    }

    public void setGravityVertical(int gravityVertical) {
        // For example, TOP replacing CENTER_VERTICAL clears only the vertical bits and ORs in TOP,
        // so the horizontal alignment is kept.
        gravityVertical = (gravityVertical == Gravity.NO_GRAVITY) ? mDefaultGravityVertical : gravityVertical;
        mPickerView.setGravity((mPickerView.getGravity() & ~Gravity.VERTICAL_GRAVITY_MASK) |
                gravityVertical);
    }
}
