/*
 * Keeps per-key counts of AbsCallStat items in a persistent key-value store and drains them into
 * one delimited message. add either stores a new item or increments the copy already stored under
 * the same key. toMsgString reads every entry, joins the non-empty call strings, then wipes the
 * store, so each recorded call is reported at most once.
 */
package com.lantalio.atomenv.pc.internal;

import com.lantalio.atomenv.pc.AbsCallStat;
import com.lantalio.atomenv.pc.IPhoneCall;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.storage.Storage;

import java.util.Map;
import java.util.Set;

public class PhoneCallSto implements IPhoneCall {
    private static final String SPLITTER = "|*|";
    private final Storage storage = Storage.newStorage(QApplication.getContext(), "qunar_pcst");
    @Override
    public void add(AbsCallStat item) {
        // When a match exists, the stored object is the one incremented, so its earlier count
        // survives and the incoming item's own count is ignored.
        AbsCallStat old = storage.getSerializable(item.key(), (AbsCallStat) null);
        if (old == null) {
            storage.putSerializable(item.key(), item);
        } else {
            old.inc();
            storage.putSerializable(old.key(), old);
        }
    }

    @Override
    public String toMsgString() {
        Map<String, Object> all = storage.getAll();
        StringBuffer sb = new StringBuffer();
        if (all != null) {
            Set<String> keys = all.keySet();
            Object obj;
            AbsCallStat acs;
            String toStr;
            for (String key : keys) {
                obj = all.get(key);
                if (obj == null) {
                    continue;
                }
                if (!(obj instanceof AbsCallStat)) {
                    continue;
                }
                acs = (AbsCallStat) obj;
                toStr = acs.toCallString();
                if (toStr != null && toStr.length() > 0) {
                    // Every appended entry is followed by the splitter, so two stats "a" and "b"
                    // give "a|*|b|*|", with a trailing delimiter.
                    sb.append(toStr).append(SPLITTER);
                }
            }
        }
        // Runs even when nothing was read, so a second call with no adds in between returns an
        // empty string.
        clean();
        return sb.toString();
    }

    @Override
    public void clean() {
        storage.clean();
    }
}
