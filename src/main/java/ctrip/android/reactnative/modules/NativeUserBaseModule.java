/*
 * Abstract base for the User module that holds one pre-rendering flag. setPreRendering sets the
 * flag; triggerUserOperations, construction and instance teardown all clear it.
 */
package ctrip.android.reactnative.modules;

import androidx.annotation.NonNull;

import com.facebook.fbreact.specs.NativeUserSpec;
import com.facebook.react.bridge.ReactApplicationContext;

/**
 * <p>
 * CRN User Module基类
 */
public abstract class NativeUserBaseModule extends NativeUserSpec {

    public static final String NAME = "User";

    /**
     * The flag is volatile so a write on one thread is seen by reads on another. It is protected
     * so subclasses can read it.
     */
    protected volatile boolean mPreRenderTrigger = false;

    public NativeUserBaseModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.mPreRenderTrigger = false;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        // Clearing the flag on teardown keeps a stale pre-render state from lasting past the
        // catalyst instance.
        this.mPreRenderTrigger = false;
    }

    public void setPreRendering(boolean preRendering) {
        this.mPreRenderTrigger = preRendering;
    }

    public void triggerUserOperations() {
        this.mPreRenderTrigger = false;
    }
}
