/*
 * Blurs bitmaps with the platform RenderScript intrinsic blur. prepare calls init to create the
 * context and script once, then sets the radius and allocates input and output buffers typed from
 * the given bitmap. blur copies a bitmap in, runs the script and copies the result out, and
 * release destroys everything. Each method first offers its call to PatchProxy and returns the
 * proxy's result when it reports the call as handled.
 */
package ctrip.android.basebusiness.ui.blur;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * 使用android自带的renderscript
 */
@TargetApi(17)
public class AndroidStockBlurImpl implements BlurImpl {
    public static ChangeQuickRedirect changeQuickRedirect;
    private RenderScript mRenderScript;
    private ScriptIntrinsicBlur mBlurScript;
    private Allocation mBlurInput;
    private Allocation mBlurOutput;

    /**
     * Lazily filled debuggable flag; it stays null until isDebug sees a non-null context.
     */
    static Boolean DEBUG;

    static boolean isDebug(Context ctx) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{ctx}, null, changeQuickRedirect, true, 7430, new Class[]{Context.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (DEBUG == null && ctx != null) {
            DEBUG = (ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }
        // Identity comparison with Boolean.TRUE works because autoboxing yields the cached Boolean
        // instances. A flag that is still null gives false.
        return DEBUG == Boolean.TRUE;
    }

    @Override
    public void blur(Bitmap input, Bitmap output) {
        if (PatchProxy.proxy(new Object[]{input, output}, this, changeQuickRedirect, false, 7429, new Class[]{Bitmap.class, Bitmap.class}).isSupported) {
            return;
        }
        // Needs prepare to have run first. Both bitmaps must match the buffer's size and format,
        // since the allocations were typed from it.
        mBlurInput.copyFrom(input);
        mBlurScript.setInput(mBlurInput);
        mBlurScript.forEach(mBlurOutput);

        mBlurOutput.copyTo(output);
    }

    @Override
    public boolean init(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 7426, new Class[]{Context.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Creation happens once; later calls reuse the context and script until release nulls
        // them.
        if (mRenderScript == null) {
            try {
                mRenderScript = RenderScript.create(context);
                mBlurScript = ScriptIntrinsicBlur.create(mRenderScript, Element.U8_4(mRenderScript));
            } catch (RSRuntimeException e) {
                // Debuggable builds rethrow so the failure surfaces. Other builds tear down any
                // partial setup and return false so the caller can fall back.
                if (isDebug(context)) {
                    throw e;
                } else {
                    release();
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public boolean prepare(Context context, Bitmap buffer, float radius) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, buffer, new Float(radius)}, this, changeQuickRedirect, false, 7427, new Class[]{Context.class, Bitmap.class, Float.TYPE});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (!init(context)) {
            return false;
        }
        // The intrinsic accepts radii only in (0, 25]; other values throw.
        mBlurScript.setRadius(radius);
        mBlurInput = Allocation.createFromBitmap(mRenderScript, buffer, Allocation.MipmapControl.MIPMAP_NONE,
                Allocation.USAGE_SCRIPT);
        // The output takes the input's type, so both share dimensions and element layout.
        mBlurOutput = Allocation.createTyped(mRenderScript, mBlurInput.getType());
        return true;
    }

    @Override
    public void release() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7428, new Class[0]).isSupported) {
            return;
        }
        if (mBlurInput != null) {
            mBlurInput.destroy();
            mBlurInput = null;
        }
        if (mBlurOutput != null) {
            mBlurOutput.destroy();
            mBlurOutput = null;
        }
        if (mBlurScript != null) {
            mBlurScript.destroy();
            mBlurScript = null;
        }
        // The context is destroyed last, after the objects made from it. Nulling it lets a later
        // init rebuild from scratch.
        if (mRenderScript != null) {
            mRenderScript.destroy();
            mRenderScript = null;
        }
    }

}
