/*
 * Runs the contact sync on the calling thread, then logs how long it took and whether it
 * succeeded.
 */
package com.lantalio.atom.attemper.contacts;

import android.content.Context;

import com.lantalio.atom.attemper.utils.UserUtils;
import com.lantalio.contacts.basis.ContactsManager;
import com.lantalio.tools.log.QLog;

public class ContactTask{

    public void run(Context context) {
        final long startTime = System.currentTimeMillis();
        // False means a precondition failed or the sync threw.
        final boolean syncStatus = syncContacts(context);
        final long cost = System.currentTimeMillis() - startTime;
        QLog.d("Contacts", "ContactTask waste time " + cost + "ms, and sync status -> " + syncStatus);
    }

    /***
     * 通讯录上传同步任务
     *
     * @param context
     */
    private boolean syncContacts(final Context context) {
        // Checks run in this order: a null context, user validity, then the ContactsManager
        // licence. Each failed check returns false without syncing.
        if (context == null) {
            QLog.d("Contacts", "context is null , NOT upload contact!");
            return false;
        }

        if (!UserUtils.getInstance().userValidate()) {
            QLog.d("Contacts", "user un validate!");
            return false;
        }

        try {
            ContactsManager manager = ContactsManager.getManager(context);
            if (!manager.hasLicenses()) {
                QLog.d("Contacts", "user not allow upload contact!");
                return false;
            }
            QLog.d("Contacts", " SNYC! SYNC! SYNC! ");
            // The sync result is returned as is. Any Throwable from the manager is logged and ends
            // as false below.
            return manager.syncWithUserId();
        } catch (Throwable error) {
            QLog.e("Contacts", "manager run failure!");
            QLog.e(error);
        }

        return false;
    }
}
