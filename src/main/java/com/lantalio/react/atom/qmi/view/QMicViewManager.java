/*
 * Registers QMicView with React Native under the name "QMicView" and maps the JavaScript commands
 * "startMicro" and "stopMicro" to ids 1 and 2. receiveCommand turns those ids into start and stop
 * calls on the view instance.
 */
package com.lantalio.react.atom.qmi.view;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

import java.util.Map;

import javax.annotation.Nullable;

public class QMicViewManager extends SimpleViewManager<QMicView> {


    private static final String NAME = "QMicView";
    private static final int START = 1;
    private static final int STOP = 2;


    @Override
    protected QMicView createViewInstance(ThemedReactContext reactContext) {
        return new QMicView(reactContext);
    }

    @Nullable
    @Override
    public Map<String, Integer> getCommandsMap() {
        return MapBuilder.of("startMicro", START,
                "stopMicro", STOP);
    }

    @Override
    public void receiveCommand(QMicView root, int commandId, @Nullable ReadableArray args) {
        super.receiveCommand(root, commandId, args);
        // Base handling runs first; this switch then acts only on the two ids from getCommandsMap.
        switch (commandId) {
            case START:
                root.start();
                break;
            case STOP:
                root.stop();
                break;
            // Unknown command ids are ignored, leaving the view as it was.
            default:
                break;
        }
    }

    @Override
    public String getName() {
        return NAME;
    }
}
