/*
 * Exercises the forgot-password flow in three ways: end to end through the Bus entry and the pay
 * activity, and twice directly on PayForgetPasswordPresenter with a network provider that answers
 * with a fixed PwdAuthForgotPwdResponseType. The first test wraps the app's own verify network, so
 * each call records its service code, and each success also records the parsed body it got back.
 * The other two replace the provider outright and record only service codes. Answers and UI work
 * run on the main looper, which the tests pump with idle between steps. setUp swaps in a silent UI
 * log config; tearDown restores it, clears the provider and empties the global controller store.
 */
package ctrip.android.pay.verifycomponent.verifyV2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ctrip.android.basebusiness.BaseUIConfig;
import ctrip.android.basebusiness.SilentUiLog;
import ctrip.android.bus.Bus;
import ctrip.android.bus.BusManager;
import ctrip.android.pay.PaySetUp;
import ctrip.android.pay.business.verify.ICtripPayVerifyResultCallback;
import ctrip.android.pay.foundation.activity.CtripPayActivity2;
import ctrip.android.pay.foundation.data.GlobalDataController;
import ctrip.android.pay.foundation.http.PayRequest;
import ctrip.android.pay.foundation.http.model.PayHttpBaseResponse;
import ctrip.android.pay.foundation.http.model.ResponseHead;
import ctrip.android.pay.foundation.init.CtripPayInit;
import ctrip.android.pay.foundation.provider.IVerifyNetworkProvider;
import ctrip.android.pay.foundation.provider.PayHttpAdapterCallback;
import ctrip.android.pay.foundation.provider.impl.PayVerifyNetworkImpl;
import ctrip.android.pay.foundation.view.PromptDialog;
import ctrip.android.pay.verifycomponent.http.model.PwdAuthForgotPwdResponseType;
import ctrip.android.pay.common.remote.PayUriImpl;
import ctrip.android.pay.paybase.utils.uri.PayUriManager;
import ctrip.android.pay.verifycomponent.model.PayVerifyPageViewModel;
import ctrip.android.pay.verifycomponent.widget.VerifyRootView;
import ctrip.common.bus.BusInit;
import ctrip.foundation.crouter.RecordingSwitchHandler;

/**
 * Forgot pay password: a pay part calls "paymentVerify/showPasswordControl" with apiCallType 5 (front
 * forgot-password), the verify component inits at the gateway, asks it "pwdAuthForgotPwd" and hands the
 * recovery data back; the password page's "forgot" link runs the same PayForgetPasswordPresenter.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayForgetPasswordPresenterTest {

    /**
     * Results delivered to the caller, in arrival order; the end-to-end test polls this list to
     * know when the flow has finished.
     */
    private final List<JSONObject> results = new ArrayList<>();
    /** Service code of each verify request and, through the stand-in, what the gateway was sent. */
    private final List<String> services = new ArrayList<>();
    /**
     * Parsed response bodies, one per successful request; in the first test get(0) is the init
     * answer and get(1) the forgot-password answer.
     */
    private final List<com.alibaba.fastjson.JSONObject> echoes = new ArrayList<>();
    /**
     * The UI configs in force before setUp, kept so tearDown can put them back after the silent
     * log replaces them.
     */
    private BaseUIConfig.BaseUILogConfig oldLog;
    private BaseUIConfig.BaseUIBusinessConfig oldBusiness;
    /**
     * The router rule records switches such as the H5 container, so the second test can read which
     * URLs would have opened.
     */
    @Rule
    public final RecordingSwitchHandler router = new RecordingSwitchHandler();

    @Before
    public void setUp() throws Exception {
        // The first test depends on the endpoint configured here answering with the request path
        // and body it received, which is what echoes holds.
        PaySetUp.gatewayAtStandIn();
        // Registers the Bus handlers, so that Bus.callData reaches the verify component.
        BusManager.init(new BusInit());
        oldLog = BaseUIConfig.getBaseUILogConfig();
        oldBusiness = BaseUIConfig.getBaseUIBusinessConfig();
        // in place of AppInitializer.initBaseBusinessUI: the loading dialog traces through it
        BaseUIConfig.init(new SilentUiLog(), null);
    }

    @After
    public void tearDown() {
        CtripPayInit.INSTANCE.setVerifyNetworkProvider(null);
        GlobalDataController.clearAll();
        BaseUIConfig.init(oldLog, oldBusiness);
    }

    /** The app's own verify network, noting what the gateway was sent. */
    private final IVerifyNetworkProvider recordingNetwork = new IVerifyNetworkProvider() {
        @Override
        public <T extends PayHttpBaseResponse> void sendRequest(PayRequest request, PayHttpAdapterCallback<T> block) {
            new PayVerifyNetworkImpl().sendRequest(request, new PayHttpAdapterCallback<T>() {
                public void onSucceed(T response) {
                    services.add(request.real().getServiceCode());
                    // originData is the raw response body; it is decoded as UTF-8 and parsed with
                    // fastjson so the test can read what was sent.
                    echoes.add(JSON.parseObject(new String(response.originData, StandardCharsets.UTF_8)));
                    block.onSucceed(response);
                }

                public void onFailed(String message, Integer errorCode) {
                    // A failure is recorded with its message appended, so an unexpected failure
                    // shows its reason in the services assertion text.
                    services.add(request.real().getServiceCode() + " failed: " + message);
                    block.onFailed(message, errorCode);
                }
            });
        }
    };

    /**
     * Each round sleeps 20 ms of real time, giving work on other threads time to post back, then
     * advances the paused main looper by 50 ms so posted and delayed tasks run.
     */
    private static void idle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    @Test
    public void frontForgotPasswordAsksTheGatewayAndAnswersTheCallerWithTheRecoveryData() throws Exception {
        // Installed before the Bus call, so both requests of the flow pass through the recording
        // wrapper.
        CtripPayInit.INSTANCE.setVerifyNetworkProvider(recordingNetwork);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The sourceToken sent here must reach the init request body, as checked below.
        Bus.callData(host, "paymentVerify/showPasswordControl",
                new JSONObject("{\"requestID\":\"req-fp\",\"apiCallType\":5,\"source\":\"wallet\",\"sourceToken\":\"st-fp\"}"),
                (ICtripPayVerifyResultCallback) results::add);
        // The Bus call only starts the pay activity; its intent is then built into a real
        // CtripPayActivity2 so the page runs the flow.
        Intent started = shadowOf(host).getNextStartedActivity();
        CtripPayActivity2 page = Robolectric.buildActivity(CtripPayActivity2.class, started).setup().get();
        // At most 250 rounds, so at most about 5 s of real sleep at 20 ms each, stopping as soon
        // as a result arrives.
        for (int i = 0; i < 250 && results.isEmpty(); i++) {
            idle(1);
        }
        // services is the failure message, so a missing result shows which requests were made or
        // failed.
        assertEquals(services.toString(), 1, results.size());

        // init first, then the forgot-password request with the init's nonce
        assertEquals("[initPwdAuth, pwdAuthForgotPwd]", services.toString());
        // The init request body carries the caller's sourceToken.
        assertEquals("st-fp", echoes.get(0).getJSONObject("request").getString("sourceToken"));
        com.alibaba.fastjson.JSONObject forgot = echoes.get(1);
        assertTrue(forgot.getString("path"), forgot.getString("path").endsWith("/restful/soa2/22882/json/pwdAuthForgotPwd"));
        // The forgot request must carry a nonce field, and with this gateway it holds the empty
        // string.
        assertEquals("", forgot.getJSONObject("request").getString("nonce"));
        // requestHead.platform confirms that the common request head went out inside the body.
        assertEquals("android", forgot.getJSONObject("request").getJSONObject("requestHead").getString("platform"));

        // the gateway offers no degrade: the caller gets the failed result with the recovery data, the page closes
        JSONObject result = results.get(0);
        // The caller gets resultCode 2 with its own requestID, and extData holds the recovery
        // fields, each empty or false here.
        assertEquals(2, result.getInt("resultCode"));
        assertEquals("req-fp", result.getString("requestID"));
        JSONObject extData = result.getJSONObject("extData");
        assertEquals(false, extData.getBoolean("supportDegrade"));
        assertEquals("", extData.getString("degradeVerifyData"));
        assertEquals("", extData.getString("forgetUrl"));
        // After answering, the pay page must be finishing.
        assertTrue(page.isFinishing());
    }

    @Test
    public void anAnswerWithoutDegradeOpensTheForgotPasswordPageOnlyWithItsUrl() throws Exception {
        // an answer the gateway stand-in cannot give: code 100000, degrade not supported
        CtripPayInit.INSTANCE.setVerifyNetworkProvider(new IVerifyNetworkProvider() {
            @Override
            @SuppressWarnings("unchecked")
            public <T extends PayHttpBaseResponse> void sendRequest(PayRequest request, PayHttpAdapterCallback<T> block) {
                // Answered synchronously inside sendRequest with the same response every time, so
                // services gets one entry per forgetPasswordHandle call.
                services.add(request.real().getServiceCode());
                block.onSucceed((T) new PwdAuthForgotPwdResponseType(new ResponseHead(100000, null, null), null, null, null, false, null));
            }
        });
        // the pay URI config "payCommon/getUriConfig" gives; the router's H5-container switch notes what opens
        PayUriManager oldUri = CtripPayInit.INSTANCE.getUriManager();
        // This is set on the shared CtripPayInit singleton, so the previous manager is saved first
        // and restored in finally to leave other tests unaffected.
        CtripPayInit.INSTANCE.setUriManager(new PayUriManager(new PayUriImpl()));
        // opened is a live list: URLs later opened through the H5 container switch are appended to
        // it.
        List<String> opened = router.takeH5Container(false).opened;
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        try {
            PayVerifyPageViewModel pageModel = new PayVerifyPageViewModel();
            // No VerifyCallBack is given; this test checks only what the presenter opens.
            PayForgetPasswordPresenter presenter = new PayForgetPasswordPresenter(host.get(), pageModel, null);
            // First call: the model has no forgot URL yet, so although the answer arrives nothing
            // may open.
            presenter.forgetPasswordHandle(null);
            idle(5);
            assertTrue(opened.isEmpty());

            // Second call on the same model with a URL set: the same answer must now open exactly
            // that URL and add no fragment.
            pageModel.setForgotPasswordUrl("https://secure.example/pwd/forget");
            presenter.forgetPasswordHandle(null);
            idle(5);
            assertEquals("[https://secure.example/pwd/forget]", opened.toString());
            assertTrue(host.get().getSupportFragmentManager().getFragments().isEmpty());
            // Both calls sent pwdAuthForgotPwd; only the model's URL differed between them.
            assertEquals("[pwdAuthForgotPwd, pwdAuthForgotPwd]", services.toString());
        } finally {
            // Destroying the host in finally tears down whatever it holds even when an assertion
            // fails.
            host.pause().stop().destroy();
            CtripPayInit.INSTANCE.setUriManager(oldUri);
        }
    }

    @Test
    public void anAnswerOfferingDegradeShowsTheChoiceDialogAndItsFirstItemOpensTheOtherWaysPage() throws Exception {
        // One SMS item in the degrade data; its phoneNo is what the caller must receive after the
        // item is clicked.
        String degradeData = "{\"degradeVerifyDesc\":\"Pick a way\",\"forgotPasswordDesc\":\"Forgot it\","
                + "\"degradeVerifyItems\":[{\"verifyType\":1,\"desc\":\"SMS\",\"phoneNo\":\"13800000000\"}]}";
        // code 100000 with degrade supported and showSelectBox unset: the choice dialog comes first
        CtripPayInit.INSTANCE.setVerifyNetworkProvider(new IVerifyNetworkProvider() {
            @Override
            @SuppressWarnings("unchecked")
            public <T extends PayHttpBaseResponse> void sendRequest(PayRequest request, PayHttpAdapterCallback<T> block) {
                services.add(request.real().getServiceCode());
                // Degrade is supported with this data, answered synchronously on every request.
                block.onSucceed((T) new PwdAuthForgotPwdResponseType(new ResponseHead(100000, null, null), null, null, null, true, degradeData));
            }
        });
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        try {
            PayVerifyPageViewModel pageModel = new PayVerifyPageViewModel();
            // The requestID set on the model must come back in the result the callback receives.
            pageModel.setRequestID("req-dg");
            // Only onVerifyResult records anything; the other two methods stay empty because only
            // the result is checked.
            PayForgetPasswordPresenter presenter = new PayForgetPasswordPresenter(host.get(), pageModel, new VerifyMethod.VerifyCallBack() {
                public void onVerifyResult(JSONObject json) { results.add(json); }
                public void refreshComponent() { }
                public void onForgetPassword() { }
            });
            presenter.forgetPasswordHandle(null);
            idle(5);
            assertEquals("[pwdAuthForgotPwd]", services.toString());
            // The dialog is looked up by its tag in this host's support fragment manager, so it
            // must have been shown on this host.
            PromptDialog dialog = (PromptDialog) host.get().getSupportFragmentManager().findFragmentByTag(PromptDialog.Companion.getTAG());
            ScrollView scroll = dialog.requireView().findViewById(com.ctrip.jr.R.id.pay_foundation_prompt_item_scroll);
            // The choices are TextViews inside the scroll view's first child, one per choice in
            // display order.
            LinearLayout items = (LinearLayout) scroll.getChildAt(0);
            assertEquals("Verify change other title",
                    ((TextView) dialog.requireView().findViewById(com.ctrip.jr.R.id.pay_foundation_prompt_message)).getText().toString());
            List<String> texts = new ArrayList<>();
            for (int i = 0; i < items.getChildCount(); i++) {
                texts.add(((TextView) items.getChildAt(i)).getText().toString());
            }
            // Three choices in order, and index 0 is the other-ways choice clicked next.
            assertEquals("[Verify other, Verify find password, Cancel]", texts.toString());

            // "use another way": the dialog closes and the other-ways page lists the degrade items, no forgot link
            items.getChildAt(0).performClick();
            idle(5);
            // isAdded false shows the dialog fragment was removed after the click.
            assertFalse(dialog.isAdded());
            // The other-ways page is found by type with a search through the window's view tree.
            VerifyRootView other = find(host.get().getWindow().getDecorView(), VerifyRootView.class);
            assertEquals("Pick a way", ((TextView) other.findViewById(com.ctrip.jr.R.id.pay_verify_title)).getText().toString());
            // The forgot description stays GONE on this page even though the degrade data carries
            // forgotPasswordDesc.
            assertEquals(View.GONE, other.findViewById(com.ctrip.jr.R.id.pay_forgot_desc).getVisibility());

            // in API-only mode the SMS item goes back to the caller as result 9 with the item
            RecyclerView list = other.findViewById(com.ctrip.jr.R.id.pay_recyclerView);
            // One row per degrade item, and the data lists one.
            assertEquals(1, list.getChildCount());
            assertEquals("SMS", ((TextView) list.getChildAt(0).findViewById(com.ctrip.jr.R.id.tv_verify_title)).getText().toString());
            // The click goes to the row's mainView child, not to the row itself.
            list.getChildAt(0).findViewById(com.ctrip.jr.R.id.mainView).performClick();
            // The click answers the caller at once: the result must already be in the list when
            // this line runs.
            assertEquals(1, results.size());
            assertEquals(9, results.get(0).getInt("resultCode"));
            assertEquals("req-dg", results.get(0).getString("requestID"));
            assertEquals("13800000000", results.get(0).getJSONObject("extData").getString("phoneNo"));
        } finally {
            host.pause().stop().destroy();
        }
    }

    /**
     * Depth-first, pre-order search: returns the view itself if it matches, else the first match
     * among its children in index order, or null if the subtree has none.
     */
    private static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
