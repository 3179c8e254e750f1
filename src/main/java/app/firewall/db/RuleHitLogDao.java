/*
 * Reads and writes rule_hit_log rows through FirewallDbHelper. Each method opens a writable
 * database, runs one statement and closes it again, so no connection is held between calls.
 */
package app.firewall.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class RuleHitLogDao {
    private FirewallDbHelper dbHelper;

    public RuleHitLogDao(Context context) {
        this.dbHelper = new FirewallDbHelper(context);
    }

    public void deleteAll() {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        db.execSQL("delete from rule_hit_log");
        db.close();
    }

    public void insertLog(String appVersion, String apiSignature, String apiCaller, Integer ruleVersion, String ruleId, Long logtime) {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        db.execSQL("insert into rule_hit_log(appVersion, apiSignature, apiCaller, ruleVersion, ruleId, logtime) values(?,?,?,?,?,?)", new Object[]{appVersion, apiSignature, apiCaller, ruleVersion, ruleId, logtime});
        db.close();
    }

    public boolean existsForAppVersion(String appVersion) {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        // Filters on appVersion alone, and exists is true when at least one row matches. The
        // cursor is closed before the database.
        Cursor c = db.query("rule_hit_log", null, "appVersion=?", new String[]{appVersion}, null, null, null);
        boolean exists = c.getCount() > 0;
        c.close();
        db.close();
        return exists;
    }

    public Integer updateLogTime(String appVersion, String apiSignature, String apiCaller, Integer ruleVersion, String ruleId, Long logtime) {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("logtime", logtime);
        // Matches on all five identifying columns and overwrites only logtime. Returns the number
        // of rows changed, which is 0 when none matched. ruleVersion must be non-null, since it is
        // converted to a string for the match.
        Integer rowsAffected = db.update("rule_hit_log", values, "appVersion=? and apiSignature=? and apiCaller=? and ruleVersion=? and ruleId=?", new String[]{appVersion, apiSignature, apiCaller, ruleVersion.toString(), ruleId});
        db.close();
        return rowsAffected;
    }
}
