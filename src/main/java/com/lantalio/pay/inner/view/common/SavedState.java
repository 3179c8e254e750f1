/*
 * Saved view state that carries a list of strings through a Parcel next to the base view state.
 * writeToParcel writes the super state and then the list, and the Parcel constructor reads them
 * back in the same order.
 */
package com.lantalio.pay.inner.view.common;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class SavedState extends View.BaseSavedState {

    private List<String> mData = new ArrayList<>();

    /**
     * Reached only through CREATOR. The field initializer runs before this body, so a failed read
     * leaves an empty list rather than null.
     */
    private SavedState(Parcel source) {
        super(source);
        try {
            mData = (List<String>)source.readArrayList(String.class.getClassLoader());
        } catch (Exception e) {
            // 读取失败时保留空列表
        }
    }

    /**
     * data must not be null. Its elements are copied into this state's own list.
     */
    public SavedState(Parcelable parcelable, List<String> data) {
        super(parcelable);
        mData.addAll(data);
    }

    /**
     * Returns the internal list itself, so changes by the caller change the saved state.
     */
    public List<String> getData() {
        return mData;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Must stay after the super write, so that it mirrors the read order in the Parcel
        // constructor.
        dest.writeList(mData);
    }

    // 必须要申明
    public static final Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
        @Override
        public SavedState createFromParcel(Parcel source) {
            return new SavedState(source);
        }

        @Override
        public SavedState[] newArray(int size) {
            return new SavedState[size];
        }
    };
}
