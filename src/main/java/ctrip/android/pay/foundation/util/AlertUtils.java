/*
 * Shows payment alerts and confirm dialogs through three UI paths. The first is a
 * CtripDialogManager dialog fragment built from a CtripDialogExchangeModel, of type SINGLE for one
 * button or EXCUTE for two. The second is a PayCtripUIDialog or CtripUIDialog built from a config
 * object, and the third is a PayUIDialog built from a PayUIDialogConfigModel. Most public
 * overloads only fill in defaults and forward to a few core methods: the ten-argument
 * showErrorInfo, the Fragment and FragmentActivity showExcute variants, showCustomExcute, the
 * thirteen-argument showCustomDialog and showPayUIDialog. When
 * PayMainColors.INSTANCE.getQunarStyle() is true, several entry points go to showPayUIDialog
 * instead of their fragment or CtripUIDialog path. Caller callbacks are wrapped in button
 * listeners that skip null, and each method except getCurrentFragmentActivity first asks the
 * Robust PatchProxy whether a patch replaces it.
 */
package ctrip.android.pay.foundation.util;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basecupui.dialog.CtripUIDialog;
import ctrip.android.basecupui.dialog.CtripUIDialogConfig;
import ctrip.android.basecupui.dialog.IBaseDialogInterface;
import ctrip.android.pay.foundation.listener.MultipleBtClickListener;
import ctrip.android.pay.foundation.view.PayCtripUIDialog;
import ctrip.android.pay.foundation.view.PayCtripUIDialogConfig;
import ctrip.android.pay.foundation.view.PayUIDialog;
import ctrip.android.pay.foundation.viewmodel.DialogButtonStyle;
import ctrip.android.pay.foundation.viewmodel.PayMainColors;
import ctrip.android.pay.foundation.viewmodel.PayUIDialogConfigModel;
import ctrip.base.component.dialog.CtripDialogCallBackContainer;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.ProguardKeep;
import ctrip.foundation.util.StringUtil;

import java.util.List;

import kotlin.Pair;

/**
 * Holds no state beyond the patch hook below; each call builds, configures and shows a fresh
 * dialog or dialog fragment and keeps no reference to it afterwards.
 */
@ProguardKeep
public class AlertUtils {
    /**
     * Robust patch hook read by every static method's PatchProxy.proxy call, with a null receiver
     * and the static flag set; when proxy reports isSupported for a method id, that method's own
     * body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Shows a two-button PayCtripUIDialog with plain text content and an empty tag. Unlike the
     * thirteen-argument overload it sets no custom view, passes -1 for content gravity and both
     * colors, keeps the dialog cancelable, sets no background resource and returns nothing.
     */
    public static void showCustomDialog(FragmentActivity activity, CharSequence title, String positiveText, String negativeText, CtripDialogHandleEvent positiveClick, CtripDialogHandleEvent negativeClick, String content) {
        // If a patch handles this id, the whole body below is skipped; otherwise the original
        // logic runs with the arguments unchanged.
        if (!PatchProxy.proxy(new Object[]{activity, title, positiveText, negativeText, positiveClick, negativeClick, content}, (Object)null, changeQuickRedirect, true, 18571, new Class[]{FragmentActivity.class, CharSequence.class, String.class, String.class, CtripDialogHandleEvent.class, CtripDialogHandleEvent.class, String.class}).isSupported) {
            // A null or finishing activity cannot host a new window, so the call is dropped
            // without any callback being invoked.
            if (activity != null && !activity.isFinishing()) {
                PayCtripUIDialogConfig config = new PayCtripUIDialogConfig(title, content, positiveText, negativeText, new IBaseDialogInterface.IbuttonOnClickListener() {
                    // Each anonymous listener has its own static patch hook and method id, so its
                    // click body can be replaced independently of the enclosing method.
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onClick() {
                        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18580, new Class[0]).isSupported) {
                            // A null callback makes this button's click a no-op on this side, so
                            // callers may pass null for either button.
                            if (positiveClick != null) {
                                positiveClick.callBack();
                            }

                        }
                    }
                }, new IBaseDialogInterface.IbuttonOnClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onClick() {
                        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18581, new Class[0]).isSupported) {
                            if (negativeClick != null) {
                                negativeClick.callBack();
                            }

                        }
                    }
                }, (View)null, -1, true, -1, -1);
                (new PayCtripUIDialog(activity, config, "")).show();
            }

        }
    }

    /**
     * Error alert with no title and no callback for an activity; it forwards with an empty title
     * and spaceable and backable false, so the getQunarStyle switch and the FragmentManager lookup
     * happen in the nine- and ten-argument overloads.
     */
    public static void showErrorInfo(FragmentActivity activity, String content, String buttonText, String tag) {
        if (!PatchProxy.proxy(new Object[]{activity, content, buttonText, tag}, (Object)null, changeQuickRedirect, true, 18546, new Class[]{FragmentActivity.class, String.class, String.class, String.class}).isSupported) {
            showErrorInfo((Fragment)null, activity, "", content, buttonText, false, false, tag, (CtripDialogHandleEvent)null);
        }
    }

    /**
     * Two-button EXCUTE dialog fragment hosted by fragment. fragment must be non-null, because
     * getActivity() is read before any check. Unlike the ten-argument Fragment overload this one
     * forwards hasTitle and asks for a transparent status bar, and getQunarStyle is not consulted.
     */
    public static void showExcute(Fragment fragment, String title, String content, String positiveText, String negativeText, String tag, boolean spaceable, boolean backable, boolean hasTitle, CtripDialogHandleEvent positiveClickCallBack, CtripDialogHandleEvent negativeClickCallBack) {
        if (!PatchProxy.proxy(new Object[]{fragment, title, content, positiveText, negativeText, tag, new Byte((byte)(spaceable ? 1 : 0)), new Byte((byte)(backable ? 1 : 0)), new Byte((byte)(hasTitle ? 1 : 0)), positiveClickCallBack, negativeClickCallBack}, (Object)null, changeQuickRedirect, true, 18552, new Class[]{Fragment.class, String.class, String.class, String.class, String.class, String.class, Boolean.TYPE, Boolean.TYPE, Boolean.TYPE, CtripDialogHandleEvent.class, CtripDialogHandleEvent.class}).isSupported) {
            // The call is silently dropped unless the fragment is attached, its activity is not
            // finishing and that activity is a CtripBaseActivity, the type showDialogFragment
            // takes as its host activity.
            if (fragment.getActivity() != null && !fragment.getActivity().isFinishing() && fragment.getActivity() instanceof CtripBaseActivity) {
                CtripDialogExchangeModel model = (new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE, tag)).setDialogTitle(title).setDialogContext(content).setPostiveText(positiveText).setNegativeText(negativeText).setSpaceable(spaceable).setBackable(backable).setHasTitle(hasTitle).setStatusBarTransparent(true).creat();
                // Callbacks travel in a separate container, not in the model; null callbacks are
                // stored as null and left for CtripDialogManager to handle on click.
                CtripDialogCallBackContainer container = new CtripDialogCallBackContainer();
                container.positiveClickCallBack = positiveClickCallBack;
                container.negativeClickCallBack = negativeClickCallBack;
                CtripDialogManager.showDialogFragment(fragment.getActivity().getSupportFragmentManager(), model, container, fragment, (CtripBaseActivity)fragment.getActivity());
            }

        }
    }

    /**
     * Two-button PayUIDialog with explicit button colors. Arguments arrive negative-first but
     * showPayUIDialog takes positive-first, so text, color and callback are reordered; for example
     * negativeColor is the sixth argument here and becomes the seventh, negativeColor, there.
     */
    public static void showPayDialog(FragmentActivity activity, String title, String content, String negativeText, String positiveText, int negativeColor, int positiveColor, int contentGravity, CtripDialogHandleEvent negativeClick, CtripDialogHandleEvent positiveClick) {
        if (!PatchProxy.proxy(new Object[]{activity, title, content, negativeText, positiveText, negativeColor, positiveColor, contentGravity, negativeClick, positiveClick}, (Object)null, changeQuickRedirect, true, 18565, new Class[]{FragmentActivity.class, String.class, String.class, String.class, String.class, Integer.TYPE, Integer.TYPE, Integer.TYPE, CtripDialogHandleEvent.class, CtripDialogHandleEvent.class}).isSupported) {
            // Style 1 with null lists; showPayUIDialog adds multi-button data only for style 0, so
            // the lists and the null MultipleBtClickListener are not used.
            showPayUIDialog(activity, title, content, positiveText, negativeText, positiveColor, negativeColor, contentGravity, (List)null, (List)null, positiveClick, negativeClick, (MultipleBtClickListener)null, 1);
        }
    }

    /**
     * Error alert for a fragment with a click callback. With getQunarStyle it shows a
     * single-button PayUIDialog on fragment.getActivity() with an empty title, and tag is not
     * used; fragment must be non-null on that branch. Otherwise it goes through the nine-argument
     * overload to the ten-argument one.
     */
    public static void showErrorInfo(Fragment fragment, String content, String buttonText, String tag, CtripDialogHandleEvent event) {
        if (!PatchProxy.proxy(new Object[]{fragment, content, buttonText, tag, event}, (Object)null, changeQuickRedirect, true, 18547, new Class[]{Fragment.class, String.class, String.class, String.class, CtripDialogHandleEvent.class}).isSupported) {
            if (PayMainColors.INSTANCE.getQunarStyle()) {
                // 17 is the Android Gravity.CENTER value, so the message text is centered; the
                // other calls in this class that pass 17 as content gravity do the same.
                showPaySingleButtonDialog(fragment.getActivity(), "", content, buttonText, 17, event);
            } else {
                // A null activity leaves the ten-argument overload to take the activity,
                // FragmentManager and host fragment from the fragment itself.
                showErrorInfo(fragment, (FragmentActivity)null, "", content, buttonText, false, false, tag, event);
            }
        }
    }

    /**
     * Same as the colored overload but with -1 for both colors, and the same reordering from
     * negative-first arguments to showPayUIDialog's positive-first parameters.
     */
    public static void showPayDialog(FragmentActivity activity, String title, String content, String negativeText, String positiveText, int contentGravity, CtripDialogHandleEvent negativeClick, CtripDialogHandleEvent positiveClick) {
        if (!PatchProxy.proxy(new Object[]{activity, title, content, negativeText, positiveText, contentGravity, negativeClick, positiveClick}, (Object)null, changeQuickRedirect, true, 18566, new Class[]{FragmentActivity.class, String.class, String.class, String.class, String.class, Integer.TYPE, CtripDialogHandleEvent.class, CtripDialogHandleEvent.class}).isSupported) {
            showPayUIDialog(activity, title, content, positiveText, negativeText, -1, -1, contentGravity, (List)null, (List)null, positiveClick, negativeClick, (MultipleBtClickListener)null, 1);
        }
    }

    /**
     * Activity-only error alert with a click callback; the null fragment means no host fragment is
     * handed to the dialog manager.
     */
    public static void showErrorInfo(FragmentActivity activity, String content, String buttonText, String tag, CtripDialogHandleEvent event) {
        if (!PatchProxy.proxy(new Object[]{activity, content, buttonText, tag, event}, (Object)null, changeQuickRedirect, true, 18549, new Class[]{FragmentActivity.class, String.class, String.class, String.class, CtripDialogHandleEvent.class}).isSupported) {
            showErrorInfo((Fragment)null, activity, "", content, buttonText, false, false, tag, event);
        }
    }

    /**
     * Forwards to the thirteen-argument overload with -1 for both colors and for the background
     * resource, and discards the returned dialog.
     */
    public static void showCustomDialog(FragmentActivity activity, CharSequence title, View view, int contentGravity, String positiveText, String negativeText, CtripDialogHandleEvent positiveClick, CtripDialogHandleEvent negativeClick, String content, boolean cancelable) {
        if (!PatchProxy.proxy(new Object[]{activity, title, view, contentGravity, positiveText, negativeText, positiveClick, negativeClick, content, new Byte((byte)(cancelable ? 1 : 0))}, (Object)null, changeQuickRedirect, true, 18572, new Class[]{FragmentActivity.class, CharSequence.class, View.class, Integer.TYPE, String.class, String.class, CtripDialogHandleEvent.class, CtripDialogHandleEvent.class, String.class, Boolean.TYPE}).isSupported) {
            showCustomDialog(activity, title, view, contentGravity, positiveText, negativeText, positiveClick, negativeClick, content, cancelable, -1, -1, -1);
        }
    }

    /**
     * Chooses the renderer. With getQunarStyle it shows a centered single-button PayUIDialog on
     * activity alone, and fragment is not consulted, so a null activity means no dialog there.
     * Otherwise it calls the ten-argument overload with hasTitle false.
     */
    public static void showErrorInfo(Fragment fragment, FragmentActivity activity, String title, String content, String buttonText, boolean spaceable, boolean backable, String tag, CtripDialogHandleEvent event) {
        if (!PatchProxy.proxy(new Object[]{fragment, activity, title, content, buttonText, new Byte((byte)(spaceable ? 1 : 0)), new Byte((byte)(backable ? 1 : 0)), tag, event}, (Object)null, changeQuickRedirect, true, 18550, new Class[]{Fragment.class, FragmentActivity.class, String.class, String.class, String.class, Boolean.TYPE, Boolean.TYPE, String.class, CtripDialogHandleEvent.class}).isSupported) {
            if (PayMainColors.INSTANCE.getQunarStyle()) {
                showPaySingleButtonDialog(activity, title, content, buttonText, 17, event);
            } else {
                // hasTitle is fixed to false here even when title is non-empty; the title string
                // is still written into the model.
                showErrorInfo(fragment, activity, title, content, buttonText, spaceable, backable, false, tag, event);
            }
        }
    }

    /**
     * Core PayCtripUIDialog path that also returns the dialog it showed. The result is null when
     * activity is null or finishing, so callers must handle null. When a patch takes over, the
     * patch's result object is returned instead of running this body.
     */
    public static PayCtripUIDialog showCustomDialog(final FragmentActivity activity, CharSequence title, View view, int contentGravity, String positiveText, String negativeText, final CtripDialogHandleEvent positiveClick, final CtripDialogHandleEvent negativeClick, String content, boolean cancelable, int positiveColor, int negativeColor, int backgroundRes) {
        // Starts as null so the path that shows nothing returns null.
        PayCtripUIDialog dialog = null;
        // The PatchProxyResult is kept, unlike in the void methods, because a patched body
        // delivers its return value through result.result.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{activity, title, view, contentGravity, positiveText, negativeText, positiveClick, negativeClick, content, new Byte((byte)(cancelable ? 1 : 0)), positiveColor, negativeColor, backgroundRes}, (Object)null, changeQuickRedirect, true, 18573, new Class[]{FragmentActivity.class, CharSequence.class, View.class, Integer.TYPE, String.class, String.class, CtripDialogHandleEvent.class, CtripDialogHandleEvent.class, String.class, Boolean.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE});
        if (!result.isSupported) {
            if (activity != null && !activity.isFinishing()) {
                PayCtripUIDialogConfig config = new PayCtripUIDialogConfig(title, content, positiveText, negativeText, new IBaseDialogInterface.IbuttonOnClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onClick() {
                        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18582, new Class[0]).isSupported) {
                            if (positiveClick != null) {
                                positiveClick.callBack();
                            }

                        }
                    }
                }, new IBaseDialogInterface.IbuttonOnClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onClick() {
                        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18583, new Class[0]).isSupported) {
                            if (negativeClick != null) {
                                negativeClick.callBack();
                            }

                        }
                    }
                }, view, contentGravity, cancelable, positiveColor, negativeColor);
                // The background resource is set after the config is built; the ten-argument
                // overload passes -1 here.
                config.setDialogBackgroundRes(backgroundRes);
                // Empty tag, as in the seven-argument overload; the dialog is shown before it is
                // returned.
                dialog = new PayCtripUIDialog(activity, config, "");
                dialog.show();
            }

            // Also reached when the activity check failed, in which case dialog is still null.
            return dialog;
        } else {
            // Patched path: the patch's return value is cast, so it must be a PayCtripUIDialog or
            // null.
            return (PayCtripUIDialog)result.result;
        }
    }

    /**
     * Core SINGLE dialog-fragment path through CtripDialogManager. It does nothing only when both
     * fragment and activity are null. The FragmentManager is taken from the attached fragment's
     * activity, then from the given activity, then from FoundationContextHolder's current activity
     * if that is a FragmentActivity. For example, a fragment with a null getActivity() plus a null
     * activity still reaches the third source, but the activity handed to the manager then stays
     * null.
     */
    public static void showErrorInfo(Fragment fragment, FragmentActivity activity, String title, String content, String buttonText, boolean spaceable, boolean backable, boolean hasTitle, String tag, CtripDialogHandleEvent singleClickCallBack) {
        if (!PatchProxy.proxy(new Object[]{fragment, activity, title, content, buttonText, new Byte((byte)(spaceable ? 1 : 0)), new Byte((byte)(backable ? 1 : 0)), new Byte((byte)(hasTitle ? 1 : 0)), tag, singleClickCallBack}, (Object)null, changeQuickRedirect, true, 18551, new Class[]{Fragment.class, FragmentActivity.class, String.class, String.class, String.class, Boolean.TYPE, Boolean.TYPE, Boolean.TYPE, String.class, CtripDialogHandleEvent.class}).isSupported) {
            if (fragment != null || activity != null) {
                FragmentManager manager = null;
                Fragment hostFragment = null;
                // A fragment without an attached activity falls back to the given activity
                if (fragment != null && fragment.getActivity() != null) {
                    // The attached fragment's activity replaces any activity argument, so the
                    // manager, host fragment and host activity all come from the same place.
                    activity = fragment.getActivity();
                    manager = activity.getSupportFragmentManager();
                    hostFragment = fragment;
                }

                // Reached when no attached fragment supplied a manager, including the case of a
                // null fragment with a given activity.
                if (activity != null && manager == null) {
                    manager = activity.getSupportFragmentManager();
                }

                // Last source; if the current activity is not a FragmentActivity, manager stays
                // null and is still passed to showDialogFragment.
                if (manager == null && FoundationContextHolder.getCurrentActivity() instanceof FragmentActivity) {
                    manager = ((FragmentActivity)FoundationContextHolder.getCurrentActivity()).getSupportFragmentManager();
                }

                // The model is of type SINGLE, keyed by tag, and takes title, content and the
                // three flags exactly as given.
                CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = (new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, tag)).setDialogTitle(title).setDialogContext(content).setSpaceable(spaceable).setBackable(backable).setHasTitle(hasTitle);
                // A null or empty buttonText leaves the single-button text unset on the builder.
                if (!StringUtil.emptyOrNull(buttonText)) {
                    builder = builder.setSingleText(buttonText);
                }

                CtripDialogCallBackContainer container = new CtripDialogCallBackContainer();
                // A null callback leaves the container field at its initial value.
                if (singleClickCallBack != null) {
                    container.singleClickCallBack = singleClickCallBack;
                }

                // hostFragment is non-null only when the fragment was attached to an activity.
                CtripDialogManager.showDialogFragment(manager, builder.creat(), container, hostFragment, activity);
            }

        }
    }

    /**
     * Like the eleven-argument Fragment overload, but hasTitle and the transparent status bar are
     * not set. The same attachment, finishing and CtripBaseActivity checks apply, fragment must be
     * non-null, and getQunarStyle is not consulted, so this always uses the dialog-fragment path.
     */
    public static void showExcute(Fragment fragment, String title, String content, String positiveText, String negativeText, String tag, boolean spaceable, boolean backable, CtripDialogHandleEvent positiveClickCallBack, CtripDialogHandleEvent negativeClickCallBack) {
        if (!PatchProxy.proxy(new Object[]{fragment, title, content, positiveText, negativeText, tag, new Byte((byte)(spaceable ? 1 : 0)), new Byte((byte)(backable ? 1 : 0)), positiveClickCallBack, negativeClickCallBack}, (Object)null, changeQuickRedirect, true, 18553, new Class[]{Fragment.class, String.class, String.class, String.class, String.class, String.class, Boolean.TYPE, Boolean.TYPE, CtripDialogHandleEvent.class, CtripDialogHandleEvent.class}).isSupported) {
            if (fragment.getActivity() != null && !fragment.getActivity().isFinishing() && fragment.getActivity() instanceof CtripBaseActivity) {
                CtripDialogExchangeModel model = (new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE, tag)).setDialogTitle(title).setDialogContext(content).setPostiveText(positiveText).setNegativeText(negativeText).setSpaceable(spaceable).setBackable(backable).creat();
                CtripDialogCallBackContainer container = new CtripDialogCallBackContainer();
                container.positiveClickCallBack = positiveClickCallBack;
                container.negativeClickCallBack = negativeClickCallBack;
                CtripDialogManager.showDialogFragment(fragment.getActivity().getSupportFragmentManager(), model, container, fragment, (CtripBaseActivity)fragment.getActivity());
            }

        }
    }

    /**
     * Activity-hosted EXCUTE dialog. Nothing happens unless activity is a CtripBaseActivity, a
     * check that also rejects null. With getQunarStyle it switches to a centered two-button
     * PayUIDialog, where tag, spaceable and backable are not used and showPayUIDialog does the
     * finishing check.
     */
    public static void showExcute(FragmentActivity activity, String title, String content, String positiveText, String negativeText, String tag, boolean spaceable, boolean backable, CtripDialogHandleEvent positiveClickCallBack, CtripDialogHandleEvent negativeClickCallBack) {
        if (!PatchProxy.proxy(new Object[]{activity, title, content, positiveText, negativeText, tag, new Byte((byte)(spaceable ? 1 : 0)), new Byte((byte)(backable ? 1 : 0)), positiveClickCallBack, negativeClickCallBack}, (Object)null, changeQuickRedirect, true, 18554, new Class[]{FragmentActivity.class, String.class, String.class, String.class, String.class, String.class, Boolean.TYPE, Boolean.TYPE, CtripDialogHandleEvent.class, CtripDialogHandleEvent.class}).isSupported) {
            if (activity instanceof CtripBaseActivity) {
                if (PayMainColors.INSTANCE.getQunarStyle()) {
                    // Arguments follow showPayDialog's negative-first signature, so each text and
                    // callback lands on its matching button.
                    showPayDialog(activity, title, content, negativeText, positiveText, 17, negativeClickCallBack, positiveClickCallBack);
                } else {
                    // Unlike the Fragment variant, no isFinishing check is made before the model
                    // is built; the status bar is set transparent.
                    CtripDialogExchangeModel model = (new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE, tag)).setDialogTitle(title).setDialogContext(content).setPostiveText(positiveText).setNegativeText(negativeText).setSpaceable(spaceable).setBackable(backable).setStatusBarTransparent(true).creat();
                    CtripDialogCallBackContainer container = new CtripDialogCallBackContainer();
                    container.positiveClickCallBack = positiveClickCallBack;
                    container.negativeClickCallBack = negativeClickCallBack;
                    // No host fragment; the activity serves as both the FragmentManager owner and
                    // the host activity.
                    CtripDialogManager.showDialogFragment(activity.getSupportFragmentManager(), model, container, (Fragment)null, (CtripBaseActivity)activity);
                }
            }

        }
    }

    /**
     * Two-button fragment dialog with no callbacks; both clicks reach the container as null.
     */
    public static void showExcute(Fragment fragment, String title, String content, String positiveText, String negativeText, String tag, boolean spaceable, boolean backable) {
        if (!PatchProxy.proxy(new Object[]{fragment, title, content, positiveText, negativeText, tag, new Byte((byte)(spaceable ? 1 : 0)), new Byte((byte)(backable ? 1 : 0))}, (Object)null, changeQuickRedirect, true, 18556, new Class[]{Fragment.class, String.class, String.class, String.class, String.class, String.class, Boolean.TYPE, Boolean.TYPE}).isSupported) {
            showExcute(fragment, title, content, positiveText, negativeText, tag, spaceable, backable, (CtripDialogHandleEvent)null, (CtripDialogHandleEvent)null);
        }
    }

    /**
     * Untitled Fragment variant: empty title, spaceable and backable false, callbacks passed
     * through.
     */
    public static void showExcute(Fragment fragment, String content, String positiveText, String negativeText, String tag, CtripDialogHandleEvent positiveClick, CtripDialogHandleEvent negativeClick) {
        if (!PatchProxy.proxy(new Object[]{fragment, content, positiveText, negativeText, tag, positiveClick, negativeClick}, (Object)null, changeQuickRedirect, true, 18557, new Class[]{Fragment.class, String.class, String.class, String.class, String.class, CtripDialogHandleEvent.class, CtripDialogHandleEvent.class}).isSupported) {
            showExcute(fragment, "", content, positiveText, negativeText, tag, false, false, positiveClick, negativeClick);
        }
    }

    /**
     * Activity variant with a title and spaceable and backable false, so it still passes through
     * the CtripBaseActivity and getQunarStyle checks of the ten-argument overload.
     */
    public static void showExcute(FragmentActivity activity, String title, String content, String positiveText, String negativeText, String tag, CtripDialogHandleEvent positiveClick, CtripDialogHandleEvent negativeClick) {
        if (!PatchProxy.proxy(new Object[]{activity, title, content, positiveText, negativeText, tag, positiveClick, negativeClick}, (Object)null, changeQuickRedirect, true, 18558, new Class[]{FragmentActivity.class, String.class, String.class, String.class, String.class, String.class, CtripDialogHandleEvent.class, CtripDialogHandleEvent.class}).isSupported) {
            showExcute(activity, title, content, positiveText, negativeText, tag, false, false, positiveClick, negativeClick);
        }
    }

    /**
     * Untitled activity variant with the same defaults and the caller's tag.
     */
    public static void showExcute(FragmentActivity activity, String content, String positiveText, String negativeText, String tag, CtripDialogHandleEvent positiveClick, CtripDialogHandleEvent negativeClick) {
        if (!PatchProxy.proxy(new Object[]{activity, content, positiveText, negativeText, tag, positiveClick, negativeClick}, (Object)null, changeQuickRedirect, true, 18559, new Class[]{FragmentActivity.class, String.class, String.class, String.class, String.class, CtripDialogHandleEvent.class, CtripDialogHandleEvent.class}).isSupported) {
            showExcute(activity, "", content, positiveText, negativeText, tag, false, false, positiveClick, negativeClick);
        }
    }

    /**
     * Routes to showCustomExcute with the two-choice horizontal type, no DialogParam and the
     * caller's tag.
     */
    public static void showExcute(FragmentActivity activity, String content, String positiveText, String negativeText, CtripDialogHandleEvent positiveClick, CtripDialogHandleEvent negativeClick, boolean hasTitle, String title, String tag) {
        if (!PatchProxy.proxy(new Object[]{activity, content, positiveText, negativeText, positiveClick, negativeClick, new Byte((byte)(hasTitle ? 1 : 0)), title, tag}, (Object)null, changeQuickRedirect, true, 18560, new Class[]{FragmentActivity.class, String.class, String.class, String.class, CtripDialogHandleEvent.class, CtripDialogHandleEvent.class, Boolean.TYPE, String.class, String.class}).isSupported) {
            showCustomExcute(activity, content, positiveText, negativeText, positiveClick, negativeClick, hasTitle, title, CtripUIDialogConfig.CtripUIDialogType.TITLE_TEXT_TWOCHOICE_HORIZONTAL, null, tag);
        }
    }

    /**
     * Same route with an empty tag.
     */
    public static void showExcute(FragmentActivity activity, String content, String positiveText, String negativeText, CtripDialogHandleEvent positiveClick, CtripDialogHandleEvent negativeClick, boolean hasTitle, String title) {
        if (!PatchProxy.proxy(new Object[]{activity, content, positiveText, negativeText, positiveClick, negativeClick, new Byte((byte)(hasTitle ? 1 : 0)), title}, (Object)null, changeQuickRedirect, true, 18561, new Class[]{FragmentActivity.class, String.class, String.class, String.class, CtripDialogHandleEvent.class, CtripDialogHandleEvent.class, Boolean.TYPE, String.class}).isSupported) {
            showCustomExcute(activity, content, positiveText, negativeText, positiveClick, negativeClick, hasTitle, title, CtripUIDialogConfig.CtripUIDialogType.TITLE_TEXT_TWOCHOICE_HORIZONTAL, null, "");
        }
    }

    /**
     * Same route with a DialogParam, whose highlightText showCustomExcute applies when param is
     * non-null.
     */
    public static void showExcute(DialogParam param, FragmentActivity activity, String content, String positiveText, String negativeText, CtripDialogHandleEvent positiveClick, CtripDialogHandleEvent negativeClick, boolean hasTitle, String title) {
        if (!PatchProxy.proxy(new Object[]{param, activity, content, positiveText, negativeText, positiveClick, negativeClick, new Byte((byte)(hasTitle ? 1 : 0)), title}, (Object)null, changeQuickRedirect, true, 18562, new Class[]{DialogParam.class, FragmentActivity.class, String.class, String.class, String.class, CtripDialogHandleEvent.class, CtripDialogHandleEvent.class, Boolean.TYPE, String.class}).isSupported) {
            showCustomExcute(activity, content, positiveText, negativeText, positiveClick, negativeClick, hasTitle, title, CtripUIDialogConfig.CtripUIDialogType.TITLE_TEXT_TWOCHOICE_HORIZONTAL, param, "");
        }
    }

    /**
     * Shows a plain CtripUIDialog of the given type on a live activity. With getQunarStyle it
     * shows a centered two-button PayUIDialog instead; type and hasTitle are then not used, and
     * title is passed even when hasTitle is false.
     */
    public static void showExcute(FragmentActivity activity, String content, String positiveText, String negativeText, CtripDialogHandleEvent positiveClick, CtripDialogHandleEvent negativeClick, boolean hasTitle, String title, CtripUIDialogConfig.CtripUIDialogType type) {
        if (!PatchProxy.proxy(new Object[]{activity, content, positiveText, negativeText, positiveClick, negativeClick, new Byte((byte)(hasTitle ? 1 : 0)), title, type}, (Object)null, changeQuickRedirect, true, 18569, new Class[]{FragmentActivity.class, String.class, String.class, String.class, CtripDialogHandleEvent.class, CtripDialogHandleEvent.class, Boolean.TYPE, String.class, CtripUIDialogConfig.CtripUIDialogType.class}).isSupported) {
            if (activity != null && !activity.isFinishing()) {
                if (PayMainColors.INSTANCE.getQunarStyle()) {
                    showPayDialog(activity, title, content, negativeText, positiveText, 17, negativeClick, positiveClick);
                } else {
                    CtripUIDialogConfig config = new CtripUIDialogConfig(type);
                    // Without a title, the content text goes into the config's title slot and no
                    // body text is set; with a title, both are set.
                    if (!hasTitle) {
                        config.setTitle(content);
                    } else {
                        config.setTitle(title);
                        config.setText(content);
                    }

                    // positiveText labels the primary button and negativeText the first minor
                    // button; the single-choice callers below pass an empty negativeText and a
                    // null negative callback.
                    config.setPrimaryBtnText(positiveText);
                    config.setMinorBtn0Text(negativeText);
                    config.setPrimaryBtnClickListener(new IBaseDialogInterface.IbuttonOnClickListener() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onClick() {
                            if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18575, new Class[0]).isSupported) {
                                if (positiveClick != null) {
                                    positiveClick.callBack();
                                }

                            }
                        }
                    });
                    config.setMinorBtn0ClickListener(new IBaseDialogInterface.IbuttonOnClickListener() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onClick() {
                            if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18577, new Class[0]).isSupported) {
                                if (negativeClick != null) {
                                    negativeClick.callBack();
                                }

                            }
                        }
                    });
                    // The dialog is shown at once and not returned, so this method gives the
                    // caller no handle to dismiss it.
                    CtripUIDialog dialog = new CtripUIDialog(activity, config);
                    dialog.show();
                }
            }

        }
    }

    /**
     * Pure selector: returns first when useFirst is true and second otherwise, with no null
     * checks, no patch guard and no side effects.
     */
    public static FragmentActivity getCurrentFragmentActivity(boolean useFirst, FragmentActivity first, FragmentActivity second) {
        return useFirst ? first : second;
    }

    /**
     * Two-button PayCtripUIDialog on a live activity. With getQunarStyle it shows a centered
     * PayUIDialog with an empty title instead, and hasTitle, param and tag are not used on that
     * branch.
     */
    public static void showCustomExcute(final FragmentActivity activity, String content, String positiveText, String negativeText, final CtripDialogHandleEvent positiveClick, final CtripDialogHandleEvent negativeClick, boolean hasTitle, String title, CtripUIDialogConfig.CtripUIDialogType type, DialogParam param, String tag) {
        if (!PatchProxy.proxy(new Object[]{activity, content, positiveText, negativeText, positiveClick, negativeClick, new Byte((byte)(hasTitle ? 1 : 0)), title, type, param, tag}, (Object)null, changeQuickRedirect, true, 18570, new Class[]{FragmentActivity.class, String.class, String.class, String.class, CtripDialogHandleEvent.class, CtripDialogHandleEvent.class, Boolean.TYPE, String.class, CtripUIDialogConfig.CtripUIDialogType.class, DialogParam.class, String.class}).isSupported) {
            if (activity != null && !activity.isFinishing()) {
                PayCtripUIDialogConfig config;
                if (PayMainColors.INSTANCE.getQunarStyle()) {
                    showPayDialog(activity, "", content, negativeText, positiveText, 17, negativeClick, positiveClick);
                } else {
                    // The two text slots depend on hasTitle; with hasTitle false the first slot is
                    // empty and content fills the second. Content gravity is 0 and the dialog
                    // stays cancelable.
                    config = new PayCtripUIDialogConfig(hasTitle ? content : "", hasTitle ? title : content, positiveText, negativeText, new IBaseDialogInterface.IbuttonOnClickListener() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onClick() {
                            if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18578, new Class[0]).isSupported) {
                                if (positiveClick != null) {
                                    positiveClick.callBack();
                                }

                            }
                        }
                    }, new IBaseDialogInterface.IbuttonOnClickListener() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onClick() {
                            if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18579, new Class[0]).isSupported) {
                                if (negativeClick != null) {
                                    negativeClick.callBack();
                                }

                            }
                        }
                    }, (View)null, 0, true, -1, -1);
                    // highlightText is applied only when a DialogParam was given; a null param
                    // leaves the config's highlight untouched.
                    if (param != null) {
                        config.setHighlightText(param.highlightText);
                    }

                    // Unlike showCustomDialog, the caller's tag is passed to the dialog.
                    PayCtripUIDialog dialog = new PayCtripUIDialog(activity, config, tag);
                    dialog.show();
                }
            }

        }
    }

    /**
     * Titled error alert for an activity, routed through the nine-argument overload so the
     * getQunarStyle switch still applies; hasTitle stays false on the model even though a title is
     * set.
     */
    public static void showErrorInfoWithTitle(FragmentActivity activity, String title, String content, String buttonText, String tag, CtripDialogHandleEvent event) {
        if (!PatchProxy.proxy(new Object[]{activity, title, content, buttonText, tag, event}, (Object)null, changeQuickRedirect, true, 18548, new Class[]{FragmentActivity.class, String.class, String.class, String.class, String.class, CtripDialogHandleEvent.class}).isSupported) {
            showErrorInfo((Fragment)null, activity, title, content, buttonText, false, false, tag, event);
        }
    }

    /**
     * Fixed untitled EXCUTE dialog: spaceable, hasTitle and backable are all false and the status
     * bar is transparent. Only a CtripBaseActivity passes the check, there is no isFinishing
     * check, and getQunarStyle is not consulted.
     */
    public static void showExcuteWithoutTitle(FragmentActivity activity, String content, String positiveText, String negativeText, String tag, CtripDialogHandleEvent positiveClickCallBack, CtripDialogHandleEvent negativeClickCallBack) {
        if (!PatchProxy.proxy(new Object[]{activity, content, positiveText, negativeText, tag, positiveClickCallBack, negativeClickCallBack}, (Object)null, changeQuickRedirect, true, 18555, new Class[]{FragmentActivity.class, String.class, String.class, String.class, String.class, CtripDialogHandleEvent.class, CtripDialogHandleEvent.class}).isSupported) {
            if (activity instanceof CtripBaseActivity) {
                CtripDialogExchangeModel model = (new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE, tag)).setDialogContext(content).setPostiveText(positiveText).setNegativeText(negativeText).setSpaceable(false).setHasTitle(false).setBackable(false).setStatusBarTransparent(true).creat();
                CtripDialogCallBackContainer container = new CtripDialogCallBackContainer();
                container.positiveClickCallBack = positiveClickCallBack;
                container.negativeClickCallBack = negativeClickCallBack;
                CtripDialogManager.showDialogFragment(activity.getSupportFragmentManager(), model, container, (Fragment)null, (CtripBaseActivity)activity);
            }

        }
    }

    /**
     * Multiple-button PayUIDialog. Style 0 is the only style for which showPayUIDialog copies
     * buttonTexts, disabledTexts and listener into the config, so the positive and negative slots
     * here are empty strings with no callbacks.
     */
    public static void showPayMultipleButtonDialog(FragmentActivity activity, String title, String content, int contentGravity, List<Pair<String, Integer>> buttonTexts, List<String> disabledTexts, MultipleBtClickListener listener) {
        if (!PatchProxy.proxy(new Object[]{activity, title, content, contentGravity, buttonTexts, disabledTexts, listener}, (Object)null, changeQuickRedirect, true, 18568, new Class[]{FragmentActivity.class, String.class, String.class, Integer.TYPE, List.class, List.class, MultipleBtClickListener.class}).isSupported) {
            showPayUIDialog(activity, title, content, "", "", -1, -1, contentGravity, buttonTexts, disabledTexts, (CtripDialogHandleEvent)null, (CtripDialogHandleEvent)null, listener, 0);
        }
    }

    /**
     * One-button PayUIDialog: the button is the positive slot with event as its callback, the
     * negative text is empty with no callback, and style 1 carries no multi-button lists.
     */
    public static void showPaySingleButtonDialog(FragmentActivity activity, String title, String content, String buttonText, int contentGravity, CtripDialogHandleEvent event) {
        if (!PatchProxy.proxy(new Object[]{activity, title, content, buttonText, contentGravity, event}, (Object)null, changeQuickRedirect, true, 18567, new Class[]{FragmentActivity.class, String.class, String.class, String.class, Integer.TYPE, CtripDialogHandleEvent.class}).isSupported) {
            showPayUIDialog(activity, title, content, buttonText, "", -1, -1, contentGravity, (List)null, (List)null, event, (CtripDialogHandleEvent)null, (MultipleBtClickListener)null, 1);
        }
    }

    /**
     * Core PayUIDialog path: builds a PayUIDialogConfigModel and shows the dialog on a live
     * activity, returning nothing. Cancelling with back is always turned off. For style 0 the
     * multi-button texts, disabled texts and listener are added; for any other style they are
     * dropped even if given.
     */
    public static void showPayUIDialog(FragmentActivity activity, String title, String content, String positiveText, String negativeText, int positiveColor, int negativeColor, int contentGravity, List<Pair<String, Integer>> buttonTexts, List<String> disabledTexts, final CtripDialogHandleEvent positiveClick, final CtripDialogHandleEvent negativeClick, MultipleBtClickListener listener, @DialogButtonStyle int dialogStyle) {
        if (!PatchProxy.proxy(new Object[]{activity, title, content, positiveText, negativeText, positiveColor, negativeColor, contentGravity, buttonTexts, disabledTexts, positiveClick, negativeClick, listener, dialogStyle}, (Object)null, changeQuickRedirect, true, 18574, new Class[]{FragmentActivity.class, String.class, String.class, String.class, String.class, Integer.TYPE, Integer.TYPE, Integer.TYPE, List.class, List.class, CtripDialogHandleEvent.class, CtripDialogHandleEvent.class, MultipleBtClickListener.class, Integer.TYPE}).isSupported) {
            if (activity != null && !activity.isFinishing()) {
                // The negative and positive listeners each check their callback for null at click
                // time, so callers may pass null for either button.
                PayUIDialogConfigModel.Builder builder = (new PayUIDialogConfigModel.Builder()).setTitle(title).setDialogStyle(dialogStyle).setContentText(content).setCanceledOnBack(false).setContentGravity(contentGravity).setPositiveColor(positiveColor).setNegativeColor(negativeColor).setPositiveText(positiveText).setNegativeText(negativeText).setNegativeClickListener(new IBaseDialogInterface.IbuttonOnClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onClick() {
                        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18576, new Class[0]).isSupported) {
                            if (negativeClick != null) {
                                negativeClick.callBack();
                            }

                        }
                    }
                }).setPositiveClickListener(new IBaseDialogInterface.IbuttonOnClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onClick() {
                        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18584, new Class[0]).isSupported) {
                            if (positiveClick != null) {
                                positiveClick.callBack();
                            }

                        }
                    }
                });
                // Multi-button data goes into the builder only for style 0, and only before
                // build() is called below.
                if (dialogStyle == 0) {
                    builder.setMultipleBtTexts(buttonTexts);
                    builder.setMultiplebtDisTexts(disabledTexts);
                    builder.setMultipleClickListener(listener);
                }

                (new PayUIDialog(activity, builder.build())).show();
            }

        }
    }

    /**
     * Untitled single-choice CtripUIDialog: content goes into the title slot because hasTitle is
     * false, buttonText labels the primary button, and the minor button gets empty text and no
     * callback. With getQunarStyle it becomes showPayDialog with an empty negative text.
     */
    public static void showSingleButtonExcute(FragmentActivity activity, String content, String buttonText, CtripDialogHandleEvent event) {
        if (!PatchProxy.proxy(new Object[]{activity, content, buttonText, event}, (Object)null, changeQuickRedirect, true, 18563, new Class[]{FragmentActivity.class, String.class, String.class, CtripDialogHandleEvent.class}).isSupported) {
            showExcute(activity, content, buttonText, "", event, (CtripDialogHandleEvent)null, false, "", CtripUIDialogConfig.CtripUIDialogType.TITLE_TEXT_SINGLECHOICE_HORIZONTAL);
        }
    }

    /**
     * Titled single-choice variant: title and content fill their own slots, with the same single
     * primary button and the same getQunarStyle switch.
     */
    public static void showSingleButtonWithTitle(FragmentActivity activity, String title, String content, String buttonText, CtripDialogHandleEvent event) {
        if (!PatchProxy.proxy(new Object[]{activity, title, content, buttonText, event}, (Object)null, changeQuickRedirect, true, 18564, new Class[]{FragmentActivity.class, String.class, String.class, String.class, CtripDialogHandleEvent.class}).isSupported) {
            showExcute(activity, content, buttonText, "", event, (CtripDialogHandleEvent)null, true, title, CtripUIDialogConfig.CtripUIDialogType.TITLE_TEXT_SINGLECHOICE_HORIZONTAL);
        }
    }

    /**
     * Optional extras for showCustomExcute; highlightText is set on the dialog config only when a
     * DialogParam instance is passed.
     */
    public static class DialogParam {
        public String highlightText;
    }
}
