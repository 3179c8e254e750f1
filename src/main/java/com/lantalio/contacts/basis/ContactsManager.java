package com.lantalio.contacts.basis;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.lantalio.atom.attemper.utils.UserUtils;
import com.lantalio.tools.log.QLog;

/**
 * Address-book sync of the signed-in user (run by ContactTask after a login). It is licensed only
 * when the user granted READ_CONTACTS and also agreed to the sync; that consent is kept per user
 * id in the "contacts_manager" preferences and is absent until the user gives it. This build holds
 * no address-book service to send contacts to, so a sync reads and sends nothing and reports false.
 */
public class ContactsManager {
    private static final String TAG = "Contacts";
    private static final String PREFS = "contacts_manager";
    private static final String KEY_CONSENT_PREFIX = "sync_consent_";

    private static volatile ContactsManager instance;

    private final Context context;

    private ContactsManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static ContactsManager getManager(Context context) {
        if (instance == null) {
            synchronized (ContactsManager.class) {
                if (instance == null) {
                    instance = new ContactsManager(context);
                }
            }
        }
        return instance;
    }

    /** True when READ_CONTACTS is granted and the signed-in user agreed to the sync. */
    public boolean hasLicenses() {
        if (context.checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        String userId = UserUtils.getInstance().getUserid();
        if (TextUtils.isEmpty(userId)) {
            return false;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return prefs.getBoolean(KEY_CONSENT_PREFIX + userId, false);
    }

    /**
     * Syncs the address book for the signed-in user id. Returns whether it was sent: false without
     * a licence or user id, and false while no address-book service is configured in this build.
     */
    public boolean syncWithUserId() {
        if (!hasLicenses()) {
            return false;
        }
        String userId = UserUtils.getInstance().getUserid();
        if (TextUtils.isEmpty(userId)) {
            return false;
        }
        QLog.w(TAG, "no address-book sync service configured; nothing sent for the user");
        return false;
    }
}
