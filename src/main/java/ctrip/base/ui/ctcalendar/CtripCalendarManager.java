/*
 * Launches the calendar selection screen. goCalendar records two trace events describing the call
 * (business type, whether it opens as a layer or a page, the calling activity class and a
 * configuration string). It then packs the model into a Bundle inside a business exchange model
 * and passes that to goNext. goNext turns the exchange data into a Bundle under fixed keys, then
 * either instantiates and adds a fragment or starts an activity. When it starts an activity, it
 * uses the request code from the exchange model and a slide-up animation when the calendar opens
 * as a layer. All members are static and no state is kept between calls.
 */
package ctrip.base.ui.ctcalendar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.pagedata.CacheBean;
import ctrip.android.basebusiness.pagedata.CtripPageExchangeModel;
import ctrip.android.calendar.R;
import ctrip.base.component.CtripBaseFragment;
import ctrip.business.sotp.CtripBussinessExchangeModel;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Calendar Manager
 * CtripCalendarManager
 *
 */
public class CtripCalendarManager {

    /**
     * Static hook checked at the top of both methods; when PatchProxy.proxy reports isSupported,
     * the method returns at once and its own body never runs.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Key - CtripCalendarModel
     */
    public static final String KEY_CALENDAR_MODEL = "key_calendar_model";
    /**
     * Key - Depart Date
     */
    public static final String KEY_CALENDAR_DEPART_DATE = "key_calendar_depart_date";
    /**
     * Key - Arrive Date
     */
    public static final String KEY_CALENDAR_ARRIVE_DATE = "key_calendar_arrive_date";
    /**
     * Key - Select Date
     */
    public static final String KEY_CALENDAR_SINGLE_DATE = "key_calendar_single_date";
    /**
     * Code - 12292 select the activity of a single date Return value
     */
    public static final int GET_SINGLE_CALENDAR = 12292;
    /**
     * Code - 12293 select the activity of during Return value
     */
    public static final int GET_DOUBLE_CALENDAR = 12293;
    /**
     * Keys under which goNext stores the business exchange builder and the page exchange model in
     * the new screen's arguments or intent extras.
     */
    public static final String CTRIP_BUSSINESS_EXCHANGEMODEL = "CtripBussinessExchangeModel";
    public static final String CTRIP_BASE_EXCHANGEMODEL = "CtripBaseExchangeModel";

    public static final String COMMON_BUSSINESS_ERROR_DIALOG = "error dialog";
    public static final String COMMON_BUSSINESS_ERROR_DIALOG_WITH_CALL = "error dialog with call";


    /**
     * Jump to the page,Utility model ，Return to date selection
     */
    public static void goCalendar(Activity activity, CtripCalendarModel model) {
        if (PatchProxy.proxy(new Object[]{activity, model}, null, changeQuickRedirect, true, 30839, new Class[]{Activity.class, CtripCalendarModel.class}).isSupported) {
            return;
        }
        // A null activity or model silently does nothing: no trace is logged and no screen is
        // opened.
        if (activity == null || model == null) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("biztype", model.getBizType());
        // The trace "mode" is "layer" when the calendar opens as an overlay view and "page"
        // otherwise; the same flag later picks the open animation in goNext.
        if (model.getIsOpenCalendarView()) {
            map.put("mode", "layer");
        } else {
            map.put("mode", "page");
        }
        map.put("scroll", "v");
        map.put("activity_class", activity.getClass().getCanonicalName());
        map.put("configuration", CalendarUtils.getConfigurationString(model));
        // The same map is logged under two separate trace keys, so both events always carry
        // identical fields.
        UBTLogUtil.logTrace("o_platform_calendar_call", map);
        UBTLogUtil.logTrace("o_bbz_calendar_call_pv", map);

        int calendarType = model.getCalendarType();
        // Non-positive calendar types are mapped to -1, which goNext reads as "no result
        // expected". For example, type 0 becomes -1 and uses plain startActivity, while type 12292
        // is kept and uses startActivityForResult with request code 12292.
        if (calendarType <= 0) {
            calendarType = -1;
        }
        Bundle extraBundle = new Bundle();
        // The model travels serialized under this key; the calendar view's prepareData reads it
        // back when it has no model of its own.
        extraBundle.putSerializable("key_CtripCalendarModel", model);
        // goNext reads this flag back from the exchange model's extra bundle to decide whether to
        // play the slide-up animation.
        extraBundle.putBoolean("key_calendar_open_type", model.getIsOpenCalendarView());
        // The jump-first flag is always false from this entry point.
        extraBundle.putBoolean("key_calendar_jumpfirst", false);
        CtripBussinessExchangeModel exchangeModel = null;
        CtripBussinessExchangeModel.BussinessSendModelBuilder sendModelBuilder = new CtripBussinessExchangeModel.BussinessSendModelBuilder();
        sendModelBuilder.setRequestCode(calendarType).setExtraData(extraBundle);
        exchangeModel = sendModelBuilder.create();
        // No cache bean and no parent fragment are passed, so only the exchange model's arguments
        // reach CalendarSelectActivity.
        goNext(CalendarSelectActivity.class, null, exchangeModel, null, activity);
    }

    /**
     * Builds an arguments Bundle from the optional cache bean and exchange model. If cls is a
     * fragment type it adds a fragment to the activity; if it is an Activity type it starts it.
     * Any other class type does nothing.
     */
    private static void goNext(Class<?> cls, CacheBean cacheBean, CtripBussinessExchangeModel exchangeModel, Fragment fragment, Activity activity) {
        if (PatchProxy.proxy(new Object[]{cls, cacheBean, exchangeModel, fragment, activity}, null, changeQuickRedirect, true, 30840, new Class[]{Class.class, CacheBean.class, CtripBussinessExchangeModel.class, Fragment.class, Activity.class}).isSupported) {
            return;
        }
        // A null class or activity logs an error and returns without opening anything.
        if (cls == null || activity == null) {
            LogUtil.e("goNext class not exist===NULL");
            return;
        }
        boolean calendarOpenModel = false;
        Bundle extraBundle = new Bundle();
        // The cache bean is wrapped in a page exchange model and stored only when present.
        if (cacheBean != null) {
            CtripPageExchangeModel baseExchangeModel = new CtripPageExchangeModel();
            baseExchangeModel.setViewData(cacheBean);
            extraBundle.putParcelable(CTRIP_BASE_EXCHANGEMODEL, baseExchangeModel);
        }
        if (exchangeModel != null) {
            // The exchange model's builder is stored, not the exchange model itself.
            extraBundle.putParcelable(CTRIP_BUSSINESS_EXCHANGEMODEL, exchangeModel.builder);
            if (exchangeModel.getExtraBundle() != null) {
                // The open-type flag defaults to false when the extra bundle is missing or lacks
                // the key.
                calendarOpenModel = exchangeModel.getExtraBundle().getBoolean("key_calendar_open_type", false);
            }
        }
        // Both support and framework fragment classes take this branch; the instance is created
        // through the support Fragment.instantiate and cast to CtripBaseFragment.
        if (Fragment.class.isAssignableFrom(cls) || android.app.Fragment.class.isAssignableFrom(cls)) {
            try {
                CtripBaseFragment targetFrgment = null;
                targetFrgment = (CtripBaseFragment) Fragment.instantiate(FoundationContextHolder.context, cls.getName());
                targetFrgment.setArguments(extraBundle);
                if (fragment != null) {
                    // A parent fragment, when given, becomes the target fragment with request code
                    // -1.
                    targetFrgment.setTargetFragment(fragment, -1);
                }
                String tag = targetFrgment.getTagName();
                // A fragment whose tag name is null or empty is logged and never added.
                if (StringUtil.emptyOrNull(tag)) {
                    LogUtil.e("***Fragment tag Error***");
                } else {
                    // Only a FragmentActivity host can receive the fragment; with any other
                    // activity the fragment is created but not shown.
                    if (activity instanceof FragmentActivity) {
                        // A fragment id of -1 selects the controller's default container; any
                        // other id names the container to add into.
                        if (exchangeModel != null && exchangeModel.getFragmentId() != -1) {
                            CtripFragmentExchangeController.addFragment(((FragmentActivity) activity).getSupportFragmentManager(), targetFrgment, exchangeModel.getFragmentId(), tag);
                        } else {
                            CtripFragmentExchangeController.addFragment(((FragmentActivity) activity).getSupportFragmentManager(), targetFrgment, tag);
                        }
                    }
                }
            } catch (IllegalArgumentException e) {
                // Only IllegalArgumentException is caught here; the stack trace is printed and
                // nothing is added.
                e.printStackTrace();
            }
        } else if (Activity.class.isAssignableFrom(cls)) {
            // The intent is built with the context from FoundationContextHolder but started from
            // the given activity.
            Intent intent = new Intent(FoundationContextHolder.context, cls);
            // The open-type flag is copied into the activity extras so the started screen can read
            // it.
            extraBundle.putBoolean("key_calendar_open_type", calendarOpenModel);
            intent.putExtras(extraBundle);
            // On a CtripBaseActivity, the default transition is suppressed before launching.
            if (activity instanceof CtripBaseActivity) {
                ((CtripBaseActivity) activity).ignoreDefaultAnim(true);
            }
            // Without an exchange model there is no request code or flags, so the activity is
            // started plainly and no animation override is applied.
            if (exchangeModel == null) {
                activity.startActivity(intent);
            } else {
                // A flags value of zero leaves the intent's flags untouched.
                if (exchangeModel.getFlags() != 0) {
                    intent.setFlags(exchangeModel.getFlags());
                }
                // A request code of -1 means no result is expected; any other value is returned to
                // the caller's onActivityResult.
                if (exchangeModel.getRequestCode() == -1) {
                    activity.startActivity(intent);
                    // In layer mode the default transition is replaced by the push-up-in and
                    // push-down-out calendar animations.
                    if (calendarOpenModel) {
                        activity.overridePendingTransition(R.anim.common_calendar_push_up_in, R.anim.common_calendar_push_down_out);
                    }
                } else {
                    activity.startActivityForResult(intent, exchangeModel.getRequestCode());
                    // The same layer animation applies when a result is requested.
                    if (calendarOpenModel) {
                        activity.overridePendingTransition(R.anim.common_calendar_push_up_in, R.anim.common_calendar_push_down_out);
                    }
                }
            }
        }
    }
}
