/*
 * Sets up the databases as the start does. It checks that both database files exist afterwards and
 * that the common database's android_metadata reports locale en_US. It also checks that a table
 * the app creates is still there after doDatabaseUpgrade runs a second time.
 */
package ctrip.common.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Map;

import ctrip.business.orm.DB;
import ctrip.business.orm.DbManage;
import ctrip.foundation.FoundationContextHolder;

/** Job: the shared database the start sets up (AppInitHelper: DbManage.setContext + DBManager.doDatabaseUpgrade). */
@RunWith(RobolectricTestRunner.class)
// A plain Application: the test needs none of the app's init.
@Config(application = Application.class)
public class DBManagerTest {

    private static int rows(DB db, String table) throws Exception {
        // Counts sqlite_master rows with the given name, giving 1 when the table exists and 0
        // otherwise; the name is inserted into the SQL text as is.
        return db.queryBySql("select name from sqlite_master where name = '" + table + "'").size();
    }

    @Test
    public void theBundledDatabaseIsCopiedOncePerBuildAndKeptAfterwards() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setContext(app);
        FoundationContextHolder.setApplication(app);
        DbManage.setContext(app);
        // Runs the same upgrade the start runs, after DbManage has its context.
        DBManager.doDatabaseUpgrade(app);
        assertTrue(app.getDatabasePath("ctrip_common.db").exists());
        assertTrue(app.getDatabasePath("ctrip_package.db").exists());
        DB db = DbManage.getInstance(app, DbManage.DBType.DB_Common);
        ArrayList<Map<String, Object>> locale = db.queryBySql("select locale from android_metadata");
        // android_metadata holds one row here, so the first result row is the only one.
        assertEquals("en_US", locale.get(0).get("locale"));

        // What the app writes survives the next start of the same build.
        db.doInOneTx(sql -> sql.execSQL("create table visited (city text)"));
        // A second doDatabaseUpgrade plays the next start of the same build; had it copied the
        // bundled file again, the visited table would be gone and rows would give 0.
        DBManager.doDatabaseUpgrade(app);
        assertEquals(1, rows(DbManage.getInstance(app, DbManage.DBType.DB_Common), "visited"));
    }
}
