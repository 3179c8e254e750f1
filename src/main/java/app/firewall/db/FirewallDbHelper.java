/*
 * Opens the SQLite file PRIVACYFIREWALL.db at schema version 1 and creates its single rule_hit_log
 * table, one row per logged rule hit keyed by an autoincrement id.
 */
package app.firewall.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FirewallDbHelper extends SQLiteOpenHelper {
    public FirewallDbHelper(Context context) {
        super(context, "PRIVACYFIREWALL.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists rule_hit_log(id integer primary key autoincrement, appVersion text, apiSignature text, apiCaller text, ruleVersion integer, ruleId text, logtime integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i2) {
    }
}
