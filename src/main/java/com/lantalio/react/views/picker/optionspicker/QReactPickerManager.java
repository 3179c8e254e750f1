/*
 * Backs the native picker view: each picker is a horizontal LinearLayout whose children are
 * WheelViews, one per column of componentData. Setting componentData clears and rebuilds the
 * wheels, while the cyclic, sound, textSize and selectedIndexes props loop only over wheels that
 * already exist, so values applied before the data are lost on rebuild. Each wheel reports a
 * selection by sending a topChange event with its column and row. Touch maps from JavaScript go to
 * a TouchHandler, and the click sound comes from a SoundPool kept in manager fields.
 */
package com.lantalio.react.views.picker.optionspicker;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableNativeArray;
import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.BaseViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.lantalio.react.qrnlib.R;
import com.lantalio.react.views.picker.ITouchable;
import com.lantalio.react.views.picker.TouchHandler;
import com.lantalio.react.views.picker.wheel.MapWheelAdapter;
import com.lantalio.react.views.picker.wheel.OnItemSelectedListener;
import com.lantalio.react.views.picker.wheel.ReactPickerShadowNode;
import com.lantalio.react.views.picker.wheel.WheelView;
import com.cyvabex.core.log.Timber;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Each picker's wheels are the children of its own root view, so one manager serves several
 * pickers without mixing their props, selections or contexts.
 */
public class QReactPickerManager extends BaseViewManager<ViewGroup, ReactPickerShadowNode> {


    public static final String REACT_CLASS = "RCTPickerView";
    public static final String PROP_TOUCH_EVENT = "touchEvent";

    /**
     * One pool and sound id for the whole manager, replaced on each createViewInstance, so wheels
     * given sound use the pool from the view created last.
     */
    private SoundPool soundPool;
    private int souceId;
    /**
     * Shared by all pickers of this manager, so the handler's gesture state is common to them.
     */
    private ITouchable mTouchHandler = TouchHandler.getInstance();

    @Override
    public ReactPickerShadowNode createShadowNodeInstance() {
        return new ReactPickerShadowNode();
    }

    @Override
    public Class<ReactPickerShadowNode> getShadowNodeClass() {
        return ReactPickerShadowNode.class;
    }

    @Override
    protected ViewGroup createViewInstance(final ThemedReactContext reactContext) {
        LinearLayout root = new LinearLayout(reactContext);
        root.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        root.setLayoutParams(params);

        // One stream at a time on the system stream; load returns the sound id at once and
        // finishes loading in the background.
        soundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 0);
        souceId = soundPool.load(reactContext, R.raw.click, 1);//加载音效

        return root;
    }

    @Override
    public void updateExtraData(ViewGroup root, Object extraData) {
    }

    @ReactProp(name = "cyclic")
    public void setIsCyclic(final ViewGroup viewGroup,  boolean b) {
        // Casts every child to WheelView, so the root must hold only wheels, as setDataSource
        // builds it.
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            ((WheelView) viewGroup.getChildAt(i)).setCyclic(b);
        }

    }

    @ReactProp(name = "sound")
    public void setIsSound(final ViewGroup viewGroup, boolean b) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            ((WheelView) viewGroup.getChildAt(i)).setSound(soundPool,souceId);
        }
    }

    @ReactProp(name = "textSize")
    public void setTextSize(final ViewGroup viewGroup, int size) {
        Timber.d("setTextSize: %s", size);
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            ((WheelView) viewGroup.getChildAt(i)).setTextSize(size);
        }
    }

    @ReactProp(name = "index")
    public void setCurrentItem(final ViewGroup viewGroup, int itemIndex) {
        Timber.d("setCurrentItem: %s", itemIndex);
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
        }
    }


    @ReactProp(name = "componentData")
    public void setDataSource(final ViewGroup viewGroup, final ReadableArray readableArray) {

        viewGroup.getParent();

        Timber.d("componentData: %s", readableArray.toString());
        List<Map<String, String>> datas = convertReadableArray(readableArray);

        if (datas != null) {
            // New data replaces the picker's wheels, one per column.
            viewGroup.removeAllViews();
            for (int i = 0; i < datas.size(); i++) {
                // Copied to a final local so each listener reports the column it was built for.
                final int finalIndex = i;
                WheelView view = createWheelView(viewGroup.getContext());
                view.setAdapter(new MapWheelAdapter<String>(datas.get(i)));
                view.setTag(finalIndex);

                view.setOnItemSelectedListener(new OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(int index) {
                        // Both fields are strings, index being the column and select the row:
                        // choosing row 3 of the second wheel sends index "1" and select "3".
                        WritableMap event = Arguments.createMap();
                        event.putString("index", String.valueOf(finalIndex));
                        event.putString("select", String.valueOf(index));
                        ReactContext reactContext = (ReactContext) viewGroup.getContext();
                        Timber.d("send event: %s", event.toString());
                        // Sent to the picker root's id, not the wheel's, under the name topChange.
                        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(viewGroup.getId(), "topChange", event);
                    }
                });

                viewGroup.addView(view);
            }

        }
    }

    @ReactProp(name = "touchEvent")
    public boolean onTouchEvent(ViewGroup viewGroup, ReadableMap y) {
        //触摸轮子
        if (mTouchHandler == null) {
            mTouchHandler = TouchHandler.getInstance();
        }
        // Forwards the touch map unchanged; the handler rebuilds a MotionEvent and routes it to
        // the wheel under the touch.
        return mTouchHandler.onTouch(viewGroup, y);
    }


    @ReactProp(name = "selectedIndexes")
    public void setSelectIndexes(final ViewGroup viewGroup, final ReadableArray readableArray) {
        Timber.d("selectedIndexes: %s", readableArray.toString());
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            WheelView wheel = (WheelView) viewGroup.getChildAt(i);
            // Extra entries are ignored, and wheels past the array's end keep their item:
            // ["2","0"] on three wheels sets items 2 and 0 and leaves the third.
            if (i < readableArray.size()) {
                // The type of the first entry decides for all entries; strings go through
                // Integer.parseInt, which throws NumberFormatException on non-digits. An empty
                // array never reaches here because the size check fails first.
                if (readableArray.getType(0).equals(ReadableType.String)) {
                    wheel.setCurrentItem(Integer.parseInt(readableArray.getString(i)));
                } else {
                    wheel.setCurrentItem(readableArray.getInt(i));
                }
            }
        }

    }

    public List<Map<String, String>> convertReadableArray(ReadableArray readableArray) {
        List<Map<String, String>> datas = new ArrayList<>();
        // Null or empty input yields null, which makes setDataSource keep the current wheels.
        if (readableArray == null || readableArray.size() == 0) {
            return null;
        }

        for (int i = 0; i < readableArray.size(); i++) {
            Map<String, String> data_i = new LinkedHashMap<>();
            ReadableNativeArray array_i = (ReadableNativeArray) readableArray.getArray(i);
            for (int j = 0; j < array_i.size(); j++) {
                ReadableNativeMap map_j = array_i.getMap(j);
                // The label becomes the key and value the value; LinkedHashMap keeps the given
                // order, and a repeated label keeps its first position but takes the last value.
                // For example [[{label:"A",value:"1"},{label:"B",value:"2"}]] gives one column
                // {A=1, B=2}.
                data_i.put(map_j.getString("label"), map_j.getString("value"));
            }
            datas.add(data_i);
        }

        return datas;
    }


    private WheelView<String> createWheelView(Context context) {
        WheelView wheel = new WheelView<String>(context);
        wheel.setCyclic(false);
        // Every wheel gets weight 1, so the columns share the row's width equally.
        wheel.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        return wheel;
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
