/*
 * Carries a tab selection from a native view to React Native JavaScript as a topSelect event,
 * addressed by the view's tag, whose payload holds the selected position.
 */
package teltafen;

import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class TabSelectEvent extends Event<TabSelectEvent> {


    private final int position;

    public TabSelectEvent(int viewId, int position) {
        super(viewId);
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public String getEventName() {
        return "topSelect";
    }

    @Override
    public boolean canCoalesce() {
        // Returning false keeps every selection as its own event, so quick taps are not merged
        // into only the last one.
        return false;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        WritableMap mapData = new WritableNativeMap();
        mapData.putInt("position", this.getPosition());
        rctEventEmitter.receiveEvent(this.getViewTag(), this.getEventName(), mapData);
    }
}
