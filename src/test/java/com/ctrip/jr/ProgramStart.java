package com.ctrip.jr;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import ctrip.backend.BackendStandIn;
import ctrip.backend.StandInEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): starts the manifest's application and its launcher activity
 * under Robolectric, follows the activities it opens, and prints what the screen shows.
 * Not a test of its own: run it with mvn test -Dtest=ProgramStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        // The backend stand-in, reached through the app's own test-environment settings.
        BackendStandIn standIn = StandInEnvironment.startDevice(app);
        System.out.println("backend stand-in: " + standIn.httpBase());
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        for (int i = 0; intent != null && intent.getComponent() != null && i < 5; i++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, intent).setup().get();
            ShadowLooper.idleMainLooper();
            System.out.println("activity: " + type.getName());
            intent = shadowOf(activity).getNextStartedActivity();
            if (intent == null && clickIfShown(activity, "btn_agree")) {
                // First start: the privacy notice waits for the user's agreement, given as a user gives it.
                System.out.println("privacy notice: agreed");
                ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
                intent = shadowOf(activity).getNextStartedActivity();
            }
        }
        if (activity == null) {
            System.out.println("no launcher activity");
            return;
        }
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        String order = System.getProperty("pay.order", "");
        if (!order.isEmpty()) {
            activity = openPayOrder(standIn, activity, order.split(","));
        }
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("screen: " + activity.getClass().getName());
        for (String text : texts) {
            System.out.println("  text: " + text);
        }
        saveScreenshot(root, new File("target/start-screen.png"));
    }

    /**
     * -Dpay.order=title,amount,currency: registers the order with the pay server stand-in as a
     * merchant's server does, then opens the app's pay link for its token as a tap on it arrives,
     * and follows the pages it opens while the pay entry's answers come in. With -Dpay.link=pay_fast
     * the link is fast pay's, else the cashier's.
     */
    private static Activity openPayOrder(BackendStandIn standIn, Activity from, String[] order) throws Exception {
        String token = standIn.registerOrder(order[0], new BigDecimal(order[1]).movePointRight(2).longValueExact(), order[2]);
        System.out.println("pay order registered: " + token);
        String link = "pay_fast".equals(System.getProperty("pay.link")) ? "ctripfinanceaphone://pay/pay_fast?payToken=" + token + "&seqID=1"
                : "ctripfinanceaphone://pay/pay_ordinary?tradeNo=" + token;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(from.getPackageName());
        Activity activity = from;
        for (int i = 0; intent != null && i < 5; i++) {
            ActivityInfo page = from.getPackageManager().resolveActivity(intent, 0).activityInfo;
            activity = Robolectric.buildActivity(Class.forName(page.name).asSubclass(Activity.class), intent).setup().get();
            System.out.println("activity: " + page.name);
            intent = null;
            for (int wait = 0; wait < 400 && intent == null; wait++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
                intent = shadowOf(activity).getNextStartedActivity();
            }
        }
        return activity;
    }

    private static boolean clickIfShown(Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        View view = id == 0 ? null : activity.findViewById(id);
        if (view == null || !view.isShown()) {
            return false;
        }
        view.performClick();
        return true;
    }

    private static void collectTexts(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }

    /** Draws the screen at the size the activity laid it out. */
    private static void saveScreenshot(View root, File file) {
        try {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + file.getPath());
        } catch (Throwable e) {
            System.out.println("no screenshot: " + e);
        }
    }
}
