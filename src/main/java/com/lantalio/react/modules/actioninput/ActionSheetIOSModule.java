/*
 * Shows a JavaScript action-sheet request as an AlertView in action-sheet style and reports the
 * index of the tapped button. showActionSheetWithOptions turns the "options" strings into buttons,
 * picks the cancel and destructive buttons by index from that same list, and applies "tintColor"
 * to both the cancel and the other buttons. The share variant only answers with an error value
 * built by ErrorMessageFactory.
 */
package com.lantalio.react.modules.actioninput;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.lantalio.react.exp.ErrorMessageFactory;
import com.lantalio.react.modules.alert.entity.SimpleButton;
import com.lantalio.react.views.alertview.AlertView;
import com.lantalio.react.views.alertview.OnItemClickListener;
import com.lantalio.react.views.alertview.enums.Style;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the action sheet through AlertView.
 */
public class ActionSheetIOSModule extends ReactContextBaseJavaModule {

    private static final String NAME = "RCTActionSheetManager";


    public ActionSheetIOSModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void showActionSheetWithOptions(ReadableMap options, final Callback callback) {
        String title = null;
        if (options.hasKey("title")) {
            title = options.getString("title");
        }

        ReadableArray array = null;
        if (options.hasKey("options")) {
            array = options.getArray("options");
        }

        List<SimpleButton> allButtons = new ArrayList<>();
        if (array != null) {
            // Each button's position is its index in "options", and that position is what the
            // callback later reports.
            for (int i = 0, count = array.size(); i < count; i++) {
                SimpleButton button = new SimpleButton(i, array.getString(i));
                allButtons.add(button);
            }
        }

        Integer cancelIndex = null;
        if (options.hasKey("cancelButtonIndex")) {
            cancelIndex = options.getInt("cancelButtonIndex");
        }
        SimpleButton cancel = null;
        if (cancelIndex != null) {
            // The cancel button is the same object as the one in allButtons; an index outside the
            // options list throws from allButtons.get.
            cancel = allButtons.get(cancelIndex);
        }

        Integer destructiveIndex = null;
        if (options.hasKey("destructiveButtonIndex")) {
            destructiveIndex = options.getInt("destructiveButtonIndex");
        }
        List<SimpleButton> destructives = new ArrayList<>();
        if (destructiveIndex != null) {
            destructives.add(allButtons.get(destructiveIndex));
        }

        // A missing "tintColor" leaves color null for both colour setters.
        Integer color = null;
        if (options.hasKey("tintColor")) {
            color = options.getInt("tintColor");
        }

        new AlertView.Builder(getCurrentActivity())
                .setStyle(Style.ActionSheet)
                .setTitle(title)
                .setCancelButton(cancel)
                .setDestructiveButtons(destructives)
                .setAllButtons(allButtons)
                .setCancelButtonColor(color)
                .setOtherButtonsColor(color)
                .setOnItemClickListener(new OnItemClickListener<SimpleButton>() {
                    @Override
                    public void onItemClick(int id, SimpleButton data) {
                        // For options ["Share", "Delete", "Cancel"] with cancelButtonIndex 2,
                        // tapping Cancel invokes the callback with (2, "").
                        callback.invoke(data.getPosition(), "");
                    }
                })
                .build()
                .show();
    }

    @ReactMethod
    public void showShareActionSheetWithOptions(ReadableMap options, Callback callback, Callback cb) {
        // Only the first callback is used, and it receives the error value built with code 10001;
        // the third parameter is never called.
        callback.invoke(ErrorMessageFactory.create(10001,"android native has no showShareActionSheetWithOptions method"));
    }



    @Override
    public String getName() {
        return NAME;
    }
}
