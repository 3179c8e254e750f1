/*
 * Runs VerifyAction with a RouterContext and RouterParams built from a jr URI, storing whatever it
 * reports in the result field. Before each test the default ProxySelector is swapped for one that
 * sends every URI to a loopback port with nothing listening; after each test the earlier selector
 * is put back. With that in place the dialog's image request fails. The test then walks through
 * the failed-load state and a user close.
 */
package com.lantalio.patch.view.verify.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Fragment;
import android.net.Uri;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lantalio.patch.R;
import com.lantalio.router.data.RouterContext;
import com.lantalio.router.data.RouterParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

/**
 * The "captcha/captcha" router action: opens the slider verify dialog for an orgid and reports the
 * outcome to the router callback. The dialog's server is a fixed outside host; here every request
 * goes to a refusing loopback proxy, so the image load fails without leaving the machine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VerifyActionTest {

    /**
     * Saved so restore() can put it back, because the default ProxySelector is shared by the whole
     * JVM.
     */
    private ProxySelector before;
    /**
     * The last value the action passed to the router callback; null means nothing has been
     * reported yet.
     */
    private VerifyActionResult result;

    @Before
    public void keepRequestsOnThisMachine() throws IOException {
        int closedPort;
        // Port 0 lets the system pick a free port. Closing the socket at once leaves a loopback
        // port with nothing listening, so a connect through this proxy is refused.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = s.getLocalPort();
        }
        final Proxy refusing = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(InetAddress.getLoopbackAddress(), closedPort));
        before = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(refusing);
            }

            // Left empty: the refused connect needs no handling, and the request simply fails.
            public void connectFailed(URI uri, SocketAddress sa, IOException e) {
            }
        });
    }

    @After
    public void restore() {
        ProxySelector.setDefault(before);
    }

    private void route(FragmentActivity page, String uri) {
        new VerifyAction().run(new RouterContext(page), new RouterParams(Uri.parse(uri)),
                r -> result = (VerifyActionResult) r);
    }

    @Test
    public void theDialogOpensForTheOrgIdAndAUserCloseIsReportedOnceThenItCloses() throws Exception {
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Without an orgid the action reports code 1 and shows no dialog.
        route(page, "jr://captcha/captcha");
        assertEquals(1, result.code);
        assertNull(page.getFragmentManager().findFragmentByTag("VerifyNoDialog"));

        result = null;
        route(page, "jr://captcha/captcha?orgid=risk-7");
        // The dialog is an android.app fragment and its commit is asynchronous. Running the
        // pending transactions makes it findable by tag.
        page.getFragmentManager().executePendingTransactions();
        Fragment dialog = page.getFragmentManager().findFragmentByTag("VerifyNoDialog");
        assertNotNull(dialog);
        TextView prompt = dialog.getView().findViewById(R.id.pub_pat_verifyview_verifyprompt);
        // Polls up to 100 times with 50 ms sleeps, about 5 s in all, idling the main looper each
        // time so the load failure can reach the prompt.
        for (int i = 0; i < 100 && !"图片加载失败，请点击刷新".contentEquals(prompt.getText()); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // The image could not load: sliding stays off, refreshing is offered; nothing reported yet.
        assertEquals("图片加载失败，请点击刷新", prompt.getText().toString());
        assertFalse(dialog.getView().findViewById(R.id.pub_pat_verifyview_seekbar).isEnabled());
        assertTrue(dialog.getView().findViewById(R.id.pub_pat_verifyview_refresh).isEnabled());
        assertNull(result);

        // Idling the looper and then running the pending transactions applies the dismissal before
        // the tag lookup below.
        dialog.getView().findViewById(R.id.pub_pat_verifyview_close).performClick();
        ShadowLooper.idleMainLooper();
        page.getFragmentManager().executePendingTransactions();
        assertEquals(0, result.code);
        assertEquals(-1, result.data.code);
        assertEquals("用户取消验证", result.data.message);
        assertNull(page.getFragmentManager().findFragmentByTag("VerifyNoDialog"));
    }
}
