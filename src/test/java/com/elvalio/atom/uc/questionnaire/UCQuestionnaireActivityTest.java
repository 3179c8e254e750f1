/*
 * Runs the source-survey flow end to end. launchSync installs an HTTP interceptor that answers the
 * user-info sync with a fixed JSON body and records each sourceStatReport request. It then fires
 * the launch sync, moves the main looper past the popup delay and builds the questionnaire
 * activity that was started. The tests read the rendered title span and option rows, tap rows and
 * buttons through tap(), which waits out the click throttle, and compare the ordered report list.
 * reset clears the interceptor and the sync manager's cached result after each test so one answer
 * does not carry into the next.
 */
package com.elvalio.atom.uc.questionnaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.manager.userinfo.SyncInfoManager;
import com.elvalio.atom.uc.manager.userinfo.SyncUserInfoResponse;
import com.elvalio.atom.uc.questionnaire.model.UCQuestionnaireSubmitRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import api.ApiUrls;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPResponse;
import ctrip.backend.StandInEnvironment;

/**
 * The "where did you hear of us" questionnaire: the launch sync's answer asks for it, the page opens
 * 1.5 s later with the server's title and options, and the user's choice, skip or close is reported
 * to sourceStatReport.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UCQuestionnaireActivityTest {

    /**
     * The answer asks for the popup and supplies a title with a highlight substring and colour,
     * plus two options whose mk values are what a submit reports ("store" for the second).
     */
    private static final String SYNC_ANSWER = "{\"errorCode\":200,\"data\":{\"showSourceStatPop\":true,\"sourceStat\":{"
            + "\"title\":{\"text\":\"您是从哪里知道我们的？\",\"highlight\":\"哪里\",\"highlightColor\":\"#FF6914\"},"
            + "\"option\":[{\"text\":\"朋友推荐\",\"mk\":\"friend\"},{\"text\":\"应用商店\",\"mk\":\"store\"}]}}}";

    /** selectType of each report sent, in order. */
    private final List<String> reported = new ArrayList<>();

    @After
    public void reset() throws Exception {
        CTHTTPClient.setInterceptor(null);
        // The sync result sits in a private field of the singleton, so reflection is used to null
        // it for the next test.
        Field last = SyncInfoManager.class.getDeclaredField("mSyncUserInfoResult");
        last.setAccessible(true);
        last.set(SyncInfoManager.getInstance(), null);
    }

    /** The launch sync as AppLaunchManager sends it; the server answers syncAnswer. Returns the page it opens. */
    private UCQuestionnaireActivity launchSync(String syncAnswer) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInEnvironment.initNetwork(app);
        CTHTTPClient.setInterceptor((request, callback) -> {
            // Survey reports are claimed by returning true without calling back; only their
            // selectType is kept, in arrival order.
            if (request.getBodyData() instanceof UCQuestionnaireSubmitRequest) {
                assertEquals(ApiUrls.sourceStatReportUrl, request.getUrl());
                reported.add(((UCQuestionnaireSubmitRequest) request.getBodyData()).selectType);
                return true;
            }
            // Every request other than the sync is left unhandled by returning false.
            if (!ApiUrls.syncUserInfoUrl.equals(request.getUrl())) {
                return false;
            }
            CTHTTPResponse<SyncUserInfoResponse> response = new CTHTTPResponse<>();
            response.statusCode = 200;
            // fastjson parses the fixed body into the real response type, so the sync manager
            // receives the same bean shape a network reply would give.
            response.responseBean = JSON.parseObject(syncAnswer, SyncUserInfoResponse.class);
            callback.onResponse(response);
            return true;
        });
        SyncInfoManager.getInstance().syncInfoRequest(SyncInfoManager.APP_LAUNCH);
        // The popup is posted with a delay: at 1400 ms nothing has started, and the next 200 ms
        // (1600 ms in all) crosses the 1.5 s mark.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertEquals("not before 1.5 s", null, shadowOf(app).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(UCQuestionnaireActivity.class.getName(), intent.getComponent().getClassName());
        // The activity is built from the very intent the sync started; the following idle() runs
        // the UI work it posted during setup.
        UCQuestionnaireActivity page = Robolectric.buildActivity(UCQuestionnaireActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    private static void tap(View v) throws InterruptedException {
        // CFClickListener drops taps within 500 ms of the last one.
        Thread.sleep(510);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(UCQuestionnaireActivity page, int position) {
        RecyclerView list = page.findViewById(R.id.cf_questionnaire_list);
        // Lays the list out again at the size the page gave it (a tap rebinds the rows): every
        // choice has its row on it, with no scrolling.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, which is why
        // the relayout above comes first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String icon(View row) {
        return ((TextView) row.findViewById(R.id.cf_questionnaire_list_icon)).getText().toString();
    }

    @Test
    public void theSyncOpensTheQuestionnaireWhoseSingleChoiceIsSubmitted() throws Exception {
        UCQuestionnaireActivity page = launchSync(SYNC_ANSWER);
        TextView title = page.findViewById(R.id.cf_questionnaire_title);
        assertEquals("您是从哪里知道我们的？", title.getText().toString());
        // The title must carry exactly one colour span, covering only the highlight substring;
        // 0xFFFF6914 is #FF6914 with full alpha added.
        ForegroundColorSpan[] spans = ((Spanned) title.getText()).getSpans(0, title.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals("哪里", title.getText().subSequence(((Spanned) title.getText()).getSpanStart(spans[0]),
                ((Spanned) title.getText()).getSpanEnd(spans[0])).toString());
        assertEquals(0xFFFF6914, spans[0].getForegroundColor());
        assertEquals("朋友推荐", ((TextView) row(page, 0).findViewById(R.id.cf_questionnaire_list_title)).getText().toString());
        assertEquals("应用商店", ((TextView) row(page, 1).findViewById(R.id.cf_questionnaire_list_title)).getText().toString());

        // One choice at a time; unticking the only choice dims the button, which then ignores taps.
        View submit = page.findViewById(R.id.cf_questionnaire_button);
        tap(row(page, 0));
        tap(row(page, 1));
        // Tapping row 1 after row 0 moves the tick: row 0 goes back to the empty circle, so only
        // one choice is held.
        assertEquals(Arrays.asList("○", "✓"), Arrays.asList(icon(row(page, 0)), icon(row(page, 1))));
        tap(row(page, 1));
        assertEquals("○", icon(row(page, 1)));
        // With no choice ticked, the button is dimmed to 0.3 alpha.
        assertEquals(0.3f, submit.getAlpha(), 0.001f);
        // The dimmed button ignores this tap: the page stays open and no report is sent.
        tap(submit);
        assertFalse(page.isFinishing());
        assertTrue(reported.isEmpty());

        tap(row(page, 1));
        assertEquals(1f, submit.getAlpha(), 0.001f);
        // With row 1 ticked, submit reports that option's mk, "store", as the single entry, then
        // finishes the page.
        tap(submit);
        assertEquals(Arrays.asList("store"), reported);
        assertTrue(page.isFinishing());
    }

    @Test
    public void skippingOrClosingIsReportedAndAnAnswerWithoutOptionsOpensNothingToAnswer() throws Exception {
        // Each launchSync opens a fresh page. The first is left through the jump button and the
        // second through close, giving "skip" then "close".
        tap(launchSync(SYNC_ANSWER).findViewById(R.id.cf_questionnaire_jump));
        UCQuestionnaireActivity closed = launchSync(SYNC_ANSWER);
        tap(closed.findViewById(R.id.cf_questionnaire_close));
        assertEquals(Arrays.asList("skip", "close"), reported);
        assertTrue(closed.isFinishing());

        // Asked for with an empty option list, the page closes at once and reports nothing.
        UCQuestionnaireActivity empty = launchSync(SYNC_ANSWER.replaceAll("\"option\":\\[.*\\]", "\"option\":[]"));
        assertTrue(empty.isFinishing());
        // Still two entries, so the empty page added no report.
        assertEquals(2, reported.size());
    }
}
