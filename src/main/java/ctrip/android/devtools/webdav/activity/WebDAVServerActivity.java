/*
 * Shows a screen that starts a WebDAV server on port 35405, serving the app's data directory over
 * Wi-Fi, and displays the address to connect to. The server and its IP are kept in ServerState's
 * static fields, so they outlive the activity. Reopening the screen while a server exists only
 * shows the address and attaches no click handler. After a successful start, a "webdavserver" flag
 * is recorded in the "Ctrip.WebDAV" preferences.
 */
package ctrip.android.devtools.webdav.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lantalio.tools.ToastCompat;

import ctrip.android.devtools.R;
import ctrip.android.devtools.webdav.webdav.DAVServer;
import ctrip.foundation.util.LogUtil;

import java.io.File;
import java.io.IOException;

public class WebDAVServerActivity extends Activity {

    private ImageButton startButton = null;
    private TextView statusText = null;
    private TextView tipText = null;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.devtools_webdav_main);

        startButton = (ImageButton) findViewById(R.id.imageButton);
        statusText = (TextView) findViewById(R.id.textView);
        tipText = (TextView) findViewById(R.id.textViewTip);
        // The address line stays hidden until a server is known to be running.
        statusText.setVisibility(TextView.GONE);
        // A running server is reported instead of started again, so this screen never tries to
        // bind port 35405 a second time.
        if (ServerState.server != null) {
            tipText.setText(R.string.devtools_webdav_started);
            statusText.setText("WebDAV Server available on:\r\nhttp://" +
                    ServerState.ipAddress + ":35405");
            statusText.setVisibility(TextView.VISIBLE);
        } else {
            startButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        LogUtil.e("WebDAVServerActivity", "begin");

                        // Wi-Fi is checked first because the address is only reachable from the
                        // local network; without it, the click stops after a toast.
                        if (!ServerState.isWifiAvailable(WebDAVServerActivity.this)) {
                            ToastCompat.showToast(
                                    Toast.makeText(getApplicationContext(),
                                    R.string.devtools_webdav_wifi_unavailable, Toast.LENGTH_SHORT));
                            return;
                        }
                        // The IP is stored before the server is built, and the same value is used
                        // both for binding and for the displayed address. A null IP ends in the
                        // "get IP failed" toast.
                        ServerState.ipAddress = ServerState.getLocalIp(WebDAVServerActivity.this);
                        if (ServerState.ipAddress != null) {
                            try {
                                // The parent of getFilesDir() is the app's private data directory,
                                // so the server exposes files together with its sibling
                                // directories.
                                File root = getFilesDir().getParentFile();

                                ServerState.server = new DAVServer(ServerState.ipAddress,
                                        35405,
                                        root);
                                ServerState.server.start();

                                tipText.setText(R.string.devtools_webdav_started);
                                statusText.setText("WebDAV Server available on:\r\nhttp://" +
                                        ServerState.ipAddress + ":35405");
                                statusText.setVisibility(TextView.VISIBLE);

                                // The flag is written only the first time; commit() saves it
                                // synchronously.
                                final SharedPreferences preferences = getSharedPreferences("Ctrip.WebDAV", MODE_PRIVATE);
                                if (!preferences.getBoolean("webdavserver", false)) {
                                    SharedPreferences.Editor editor = preferences.edit();
                                    editor.putBoolean("webdavserver", true);
                                    editor.commit();
                                }

                            } catch (IOException e) {
                                // A failed start, for example when the port cannot be bound, gives
                                // a toast and a log entry, and the status line stays hidden.
                                ToastCompat.showToast(
                                        Toast.makeText(getApplicationContext(), R.string.devtools_webdav_start_failed, Toast.LENGTH_SHORT));
                                e.printStackTrace();

                                LogUtil.e("WebDAVServerActivity", e.getMessage(), e);
                            }
                        } else {
                            ToastCompat.showToast(
                                    Toast.makeText(getApplicationContext(),
                                    R.string.devtools_webdav_get_ip_failed, Toast.LENGTH_SHORT));
                        }
                    } catch (Exception e) {
                        // Any other failure in the click handler is logged, and no message is
                        // shown to the user.
                        e.printStackTrace();

                        LogUtil.e("WebDAVServerActivity", e.getMessage(), e);
                    }

                }
            });
        }
    }
}
