/*
 * Calls QShareModule.share the way React Native would, with a map of parameters and a callback,
 * then inspects the activity it started. When the context has a resumed host activity, share
 * starts a chooser from that activity. The chooser wraps an ACTION_SEND intent whose text is the
 * content and the URL joined by a space, with the title as the subject. Without a host activity,
 * the chooser is started from the application with FLAG_ACTIVITY_NEW_TASK. In both cases the
 * callback answers true.
 */
package com.lantalio.react.atom.modules.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableNativeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QShareModuleTest {

    @Test
    public void shareOpensSystemShareSheetWithTextAndLinkAndAnswersTrue() {
        Application app = RuntimeEnvironment.getApplication();
        // Holds the first callback argument of each share call: index 0 is the first call and
        // index 1 the second.
        List<Object> replies = new ArrayList<>();
        Activity rnPage = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext context = new ReactApplicationContext(app);
        // onHostResume makes rnPage the context's current activity, so the chooser is started from
        // it and shows up on its shadow.
        context.onHostResume(rnPage);
        WritableNativeMap params = new WritableNativeMap();
        params.putString("title", "好价");
        params.putString("content", "上海酒店");
        params.putString("url", "https://m.ctrip.com/h");
        new QShareModule(context).share(params, args -> replies.add(args[0]));

        Intent chooser = shadowOf(rnPage).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Intent.createChooser puts the wrapped send intent under EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The text is the content, one space, then the URL; the title goes only to the subject.
        assertEquals("上海酒店 https://m.ctrip.com/h", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("好价", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(true, replies.get(0));

        // No page in front: the sheet opens from the app in a new task; a link alone is the text.
        WritableNativeMap onlyUrl = new WritableNativeMap();
        onlyUrl.putString("url", "https://m.ctrip.com/h");
        // This fresh context was never resumed, so it has no current activity.
        new QShareModule(new ReactApplicationContext(app)).share(onlyUrl, args -> replies.add(args[0]));
        // The start went through the application, so it is read from the application's shadow and
        // not from rnPage's.
        Intent fromApp = shadowOf(app).getNextStartedActivity();
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-activity
        // context.
        assertTrue((fromApp.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        Intent sendUrl = fromApp.getParcelableExtra(Intent.EXTRA_INTENT);
        // With no content there is no leading space, and the text is the URL alone.
        assertEquals("https://m.ctrip.com/h", sendUrl.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(true, replies.get(1));
    }
}
