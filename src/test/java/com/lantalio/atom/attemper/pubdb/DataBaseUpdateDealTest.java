/*
 * Runs the login-success path against a local HTTP server that answers per service, then checks
 * which framework tables were refreshed. Each test starts with the FrameworkDatabase singleton
 * cleared by reflection and Config.PARAM_HOST pointed at the server; tearDown restores both. The
 * test seeds local table versions, sends a LoginResult carrying the server versions through
 * MessageReceiver, and polls until the two successful updates land. It then checks which requests
 * were made and which rows and versions were written.
 */
package com.lantalio.atom.attemper.pubdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.lantalio.atom.attemper.Config;
import com.lantalio.atom.attemper.MessageReceiver;
import com.lantalio.atom.attemper.login.model.login.LoginResult;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.framework.db.FrameworkDatabase;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ctrip.foundation.FoundationContextHolder;

/**
 * Job: on the login-success broadcast (sent by LoginCallback, received by the MessageReceiver that
 * AttemperApp registers) the framework database fetches the tables whose version is below the
 * server's and writes them once every request has ended.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = QApplication.class)
public class DataBaseUpdateDealTest {

    /**
     * Service names in arrival order. The list is copy-on-write because the server's handler
     * threads add to it while the test thread reads it.
     */
    private final List<String> asked = new CopyOnWriteArrayList<>();
    private HttpServer gateway;
    /**
     * Config.PARAM_HOST as it was before setUp changed it, restored in tearDown.
     */
    private String savedHost;

    @Before
    public void setUp() throws Exception {
        // A database left open by an earlier test would keep its rows and versions, so the
        // singleton is dropped first.
        resetDatabase();
        // A loopback HotDog gateway answering each service by the "t" form field; the backend
        // stand-in only echoes and has no table data.
        gateway = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        gateway.createContext("/", ex -> {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String answer = "{}";
            int code = 200;
            // Matching is by substring of the raw body. A body that names two services is counted
            // once, under the first branch that matches.
            if (body.contains("p_prenumList")) {
                asked.add("p_prenumList");
                answer = "{\"data\":{\"ver\":3,\"prenums\":[{\"cname\":\"美国\",\"prenum\":\"1\"}]}}";
            } else if (body.contains("h_updateHotelCity")) {
                asked.add("h_updateHotelCity");
                answer = "{\"data\":{\"ver\":6,\"patches\":[{\"op\":\"delete\",\"cityCode\":\"bj\"},"
                        + "{\"op\":\"add\",\"cityCode\":\"sh\",\"cityName\":\"上海\"}]}}";
            } else if (body.contains("p_updateHolidays")) {
                asked.add("p_updateHolidays");
                // A 500 whose body is "{}" lets the test check that one failing request leaves its
                // table as it was while the others still finish.
                code = 500;
            } else if (body.contains("p_updateHotCity")) {
                asked.add("p_updateHotCity");
            }
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            // The length is declared exactly. answer is never empty, so the length is never 0, a
            // value HttpServer would treat as a chunked response.
            ex.sendResponseHeaders(code, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        });
        gateway.start();
        savedHost = Config.PARAM_HOST;
        Config.PARAM_HOST = "http://127.0.0.1:" + gateway.getAddress().getPort() + "/hotdog";
    }

    @After
    public void tearDown() throws Exception {
        Config.PARAM_HOST = savedHost;
        gateway.stop(0);
        resetDatabase();
    }

    private static void resetDatabase() throws Exception {
        Field f = FrameworkDatabase.class.getDeclaredField("instance");
        f.setAccessible(true);
        FrameworkDatabase old = (FrameworkDatabase) f.get(null);
        if (old != null) {
            old.close();
        }
        // Clears the static field after closing the old instance, so no open database carries over
        // into the next test.
        f.set(null, null);
    }

    private static boolean hasRow(SQLiteDatabase db, String table, String where, String value) {
        try (Cursor c = db.query(table, null, where + " = ?", new String[]{value}, null, null, null)) {
            return c.moveToFirst();
        }
    }

    @Test
    public void loginSuccessUpdatesOnlyStaleTablesAndAFailedRequestDoesNotHoldBackTheOthers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setContext(app); // as the app's start sets it
        FoundationContextHolder.setApplication(app);
        FrameworkDatabase fdb = FrameworkDatabase.getInstance();
        SQLiteDatabase db = fdb.getWritableDatabase();
        FrameworkDatabase.putCity(db, FrameworkDatabase.TABLE_HOTEL_CITY, "bj", "北京");
        // Server versions are 3 for country, 4 for holidays, 6 for hotel city and 2 for hot city.
        // Only hot city is equal to its local version, so three fetches are expected: hotel city
        // (5 < 6), holidays (1 < 4), and country, whose version is not seeded.
        FrameworkDatabase.setTableVersion(db, FrameworkDatabase.TABLE_HOTEL_CITY, 5);
        FrameworkDatabase.setTableVersion(db, FrameworkDatabase.TABLE_HOLIDAYS, 1);
        FrameworkDatabase.setTableVersion(db, FrameworkDatabase.TABLE_HOT_CITY, 2);

        LoginResult result = new LoginResult();
        result.data = new LoginResult.LoginData();
        result.data.prenumVer = 3;
        result.data.hdver = 4;
        result.data.hotelCityVer = 6;
        result.data.hotcityVer = 2; // up to date: not fetched
        Bundle extras = new Bundle();
        extras.putSerializable("LoginResult", result);
        Intent intent = new Intent("com.lantalio.atom.attemper.MESSAGE_MOBILELOGIN_SUCCESS").putExtras(extras);
        new MessageReceiver().onReceive(app, intent);

        // Polls for up to 20 seconds, idling the main looper on each pass so posted callbacks run.
        // It waits only on the two tables the successful responses update, because the holidays
        // version never changes.
        long deadline = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < deadline
                && (fdb.getTableVersion(FrameworkDatabase.TABLE_COUNTRY) != 3
                || fdb.getTableVersion(FrameworkDatabase.TABLE_HOTEL_CITY) != 6)) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }

        assertEquals(3, asked.size());
        assertFalse(asked.contains("p_updateHotCity"));
        // Country codes are replaced by the server's full list.
        assertEquals(3, fdb.getTableVersion(FrameworkDatabase.TABLE_COUNTRY));
        assertTrue(hasRow(db, FrameworkDatabase.TABLE_COUNTRY, "prenum", "1"));
        // No row with prenum 86 may remain once the server's list has replaced the table.
        assertFalse(hasRow(db, FrameworkDatabase.TABLE_COUNTRY, "prenum", "86"));
        // Hotel cities are patched: "delete" removes, other ops add.
        assertEquals(6, fdb.getTableVersion(FrameworkDatabase.TABLE_HOTEL_CITY));
        assertTrue(hasRow(db, FrameworkDatabase.TABLE_HOTEL_CITY, "cityCode", "sh"));
        assertFalse(hasRow(db, FrameworkDatabase.TABLE_HOTEL_CITY, "cityCode", "bj"));
        // The failed holidays request leaves its table as it was.
        assertEquals(1, fdb.getTableVersion(FrameworkDatabase.TABLE_HOLIDAYS));
        assertEquals(2, fdb.getTableVersion(FrameworkDatabase.TABLE_HOT_CITY));
    }
}
