/*
 * Exposes QLoadingView to React Native and drives a three-step loading sequence that is reported
 * to JavaScript. After a prop update, if the loading view is not yet visible, it shows the view
 * and sends step1 at once. It then posts step2 after STEP1_DURATION and step3 after both durations
 * on the view's own handler. Each step is sent as an onLoadingStateChange direct event carrying a
 * state string, dispatched through the UIManagerModule event dispatcher to the view's tag.
 */
package com.lantalio.react.atom.view.qloading;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.Map;

import javax.annotation.Nullable;

public class QLoadingViewManager extends SimpleViewManager<QLoadingView> {
    public static final String STEP1 = "step1";
    public static final int STEP1_DURATION = 3000;
    public static final String STEP2 = "step2";
    public static final int STEP2_DURATION = 3000;
    public static final String STEP3 = "step3";

    public static final String EVENT_LOADING_STATE_CHANGE="onLoadingStateChange";

    private static final String VIEW_NAME = "QLoadingView";


    @Override
    protected QLoadingView createViewInstance(ThemedReactContext reactContext) {
        return new QLoadingView(reactContext);
    }

    @Override
    protected void onAfterUpdateTransaction(final QLoadingView view) {
        super.onAfterUpdateTransaction(view);

        // The sequence runs once per view: after the first update the loading view stays visible,
        // so later prop updates return here. With both durations at 3000, JS receives step1 now,
        // step2 at 3000 ms and step3 at 6000 ms.
        if (view.isLoadingViewShown()){
            return;
        }

        //start showing
        view.startLoadingViewShow(STEP1_DURATION,STEP2_DURATION);

        //step 1 right away
        createDispatchJsEventRunnable(view, STEP1).run();

        //step 2 after the first duration
        view.postDelayed(createDispatchJsEventRunnable(view, STEP2), STEP1_DURATION);

        //step 3 after both durations
        view.postDelayed(createDispatchJsEventRunnable(view, STEP3), STEP1_DURATION + STEP2_DURATION);
    }


    @Nullable
    @Override
    public Map getExportedCustomDirectEventTypeConstants() {
        // Maps the event name to its registration name, so JS receives the event through an
        // onLoadingStateChange prop on the component.
        return MapBuilder.of(EVENT_LOADING_STATE_CHANGE, MapBuilder.of("registrationName", EVENT_LOADING_STATE_CHANGE));
    }

    private Runnable createDispatchJsEventRunnable(final QLoadingView view, final String state) {
        return new Runnable() {
            @Override
            public void run() {
                // Without a context there is nothing to dispatch through, so the step is dropped.
                if (view.getContext() == null) {
                    return;
                }
                // The cast holds because createViewInstance builds the view from a
                // ThemedReactContext, which is a ReactContext.
                ReactContext reactContext = (ReactContext) view.getContext();
                UIManagerModule uiManagerModule = reactContext.getNativeModule(UIManagerModule.class);
                // The view's id is its React tag, which the event uses as its target.
                uiManagerModule.getEventDispatcher().dispatchEvent(LoadingStateChangedEvent.obtain(view.getId(), state));
            }
        };
    }

    @Override
    public String getName() {
        return VIEW_NAME;
    }

    /**
     * Carries one state string; obtain builds a new instance on every call, with no pooling.
     */
    private static class LoadingStateChangedEvent extends Event<LoadingStateChangedEvent>{

        private String state ;

        private LoadingStateChangedEvent(int viewTag,String state){
            init(viewTag,state);
        }

        public static LoadingStateChangedEvent obtain(int viewTag,String state){
            return new LoadingStateChangedEvent(viewTag,state);
        }

        protected void init(int viewTag, String state) {
            super.init(viewTag);
            this.state = state;
        }

        @Override
        public void dispatch(RCTEventEmitter rctEventEmitter) {
            // The payload is a map with a single "state" key holding step1, step2 or step3, sent
            // to the view's tag under the event name.
            WritableMap event = Arguments.createMap();
            event.putString("state", state);
            rctEventEmitter.receiveEvent(getViewTag(), getEventName(), event);
        }

        @Override
        public String getEventName() {
            return EVENT_LOADING_STATE_CHANGE;
        }
    }


}
