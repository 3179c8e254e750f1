/*
 * Shows a JavaScript alert request as an AlertView and returns the tapped button's index plus any
 * typed input. alertWithArgs first bails out when there is no live activity. It then builds
 * buttons from "buttons", resolves the cancel and destructive buttons from string keys parsed as
 * indexes, and inflates an extra input layout for the text-input types. The click listener reads
 * that same inflated view at tap time, so the callback gets the text as it stands when the button
 * is pressed.
 */
package com.lantalio.react.modules.alert;

import android.os.Build;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.lantalio.react.modules.alert.entity.SimpleButton;
import com.lantalio.react.modules.alert.enums.AlertType;
import com.lantalio.react.qrnlib.R;
import com.lantalio.react.views.alertview.AlertView;
import com.lantalio.react.views.alertview.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class AlertIOSModule extends ReactContextBaseJavaModule {

    private static final String NAME = "RCTAlertManager";

    public AlertIOSModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void alertWithArgs(ReadableMap args, final Callback callback) {
        boolean destroyed;
        // Activity.isDestroyed exists only from API 17, so older devices check just for null or
        // finishing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            destroyed = getCurrentActivity() == null || getCurrentActivity().isFinishing() || getCurrentActivity().isDestroyed();
        } else {
            destroyed = getCurrentActivity() == null || getCurrentActivity().isFinishing();
        }

        if (destroyed) {
            // With no usable activity the alert is not shown, and the callback gets (0, ""), the
            // same shape as a tap on button 0 with no input.
            callback.invoke(0, "");
            return;
        }

        // Read without a hasKey check, so "title" must be present.
        String title = args.getString("title");
        String message = null;
        if (args.hasKey("message")) {
            message = args.getString("message");
        }

        ReadableArray array = null;
        if (args.hasKey("buttons")) {
            array = args.getArray("buttons");
        }

        List<SimpleButton> allButtons = new ArrayList<>();
        if (array != null) {
            for (int i = 0, count = array.size(); i < count; i++) {
                // Each button entry is a map keyed by its own index as a string: for [{"0": "OK"},
                // {"1": "Cancel"}] the labels come from keys "0" and "1", giving buttons at
                // positions 0 and 1.
                SimpleButton button = new SimpleButton(i, array.getMap(i).getString(i + ""));
                allButtons.add(button);
            }
        }


        AlertType type = null;
        if (args.hasKey("type")) {
            type = AlertType.parse(args.getString("type"));
        }


        Integer cancelIndex = null;
        if (args.hasKey("cancelButtonKey")) {
            // The key arrives as a string and is parsed to an index; a non-numeric value throws
            // NumberFormatException, and an out-of-range index throws from allButtons.get.
            cancelIndex = Integer.valueOf(args.getString("cancelButtonKey"));
        }
        SimpleButton cancel = null;
        if (cancelIndex != null) {
            cancel = allButtons.get(cancelIndex);
        }

        Integer destructiveIndex = null;
        if (args.hasKey("destructiveButtonKey")) {
            destructiveIndex = Integer.valueOf(args.getString("destructiveButtonKey"));
        }
        SimpleButton destructive = null;
        if (destructiveIndex != null) {
            destructive = allButtons.get(destructiveIndex);
        }
        List<SimpleButton> destructives = new ArrayList<>();
        if (destructive != null) {
            destructives.add(destructive);
        }

        List<SimpleButton> otherButtons = new ArrayList<>(allButtons);
        if (cancel != null) {
            otherButtons.remove(cancel);
        }
        if (destructive != null) {
            otherButtons.remove(destructive);
        }

        View extView = null;
        // With no "type", or a type not handled below, extView stays null and no input area is
        // added.
        if (type != null) {
            switch (type) {
                case SECURE_TEXT:
                    extView = View.inflate(getReactApplicationContext(), R.layout.layout_alterview_ext_edittext, null);
                    ((EditText) extView.findViewById(R.id.edit_text)).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    break;
                case PLAIN_TEXT:
                    extView = View.inflate(getReactApplicationContext(), R.layout.layout_alterview_ext_edittext, null);
                    break;
                case LOGIN_PASSWORD:
                    extView = View.inflate(getReactApplicationContext(), R.layout.layout_alterview_ext_login_pwd, null);
                    break;
            }
        }

        // These copies are needed because the anonymous listener can only capture effectively
        // final locals, and type and extView were reassigned.
        final AlertType finalType = type;
        final View finalExtView = extView;
        new AlertView.Builder(getCurrentActivity())
                .setTitle(title)
                .setContentMessage(message)
                .setCancelButton(cancel)
                .setDestructiveButtons(destructives)
                .setAllButtons(allButtons)
                .setOnItemClickListener(new OnItemClickListener<SimpleButton>() {
                    @Override
                    public void onItemClick(int id, SimpleButton data) {
                        // Input defaults to "" and is replaced by the typed text for the two
                        // single-field types, or by a {login, password} map for LOGIN_PASSWORD.
                        Object input = "";
                        if (finalType != null && finalExtView != null) {
                            switch (finalType) {
                                case SECURE_TEXT:
                                case PLAIN_TEXT:
                                    input = ((EditText) finalExtView.findViewById(R.id.edit_text)).getText().toString();
                                    break;
                                case LOGIN_PASSWORD:
                                    WritableMap loginPassword = Arguments.createMap();
                                    loginPassword.putString("login", ((EditText) finalExtView.findViewById(R.id.login)).getText().toString());
                                    loginPassword.putString("password", ((EditText) finalExtView.findViewById(R.id.password)).getText().toString());
                                    input = loginPassword;
                                    break;
                            }
                        }
                        // The reported position is the button's index in "buttons", not the id
                        // argument.
                        callback.invoke(data.getPosition(), input);
                    }
                })
                .setExtView(extView)
                .build()
                .show();
    }


    @Override
    public String getName() {
        return NAME;
    }
}
