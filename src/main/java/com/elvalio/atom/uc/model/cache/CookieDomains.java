/*
 * Serializable set of cookie domains, kept as a list and seeded with three default domains.
 * updateDomains merges newly reported domains into it without duplicates and tells the caller
 * whether anything was added. The caller can then decide whether the stored copy needs saving.
 */
package com.elvalio.atom.uc.model.cache;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CookieDomains implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * A fixed version id lets saved instances be read back as long as the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = 1;
    public final static String COOKIE_KEY_CTICKET = "cticket";
    public final static String COOKIE_KEY_FS = "_fs";
    public final static String COOKIE_KEY_FX = "_fx";
    public final static String COOKIE_KEY_ET = "_et";
    public final static String COOKIE_KEY_FCK = "_fck";
    public final static String[] defaultDomainList = {
            ".site-one.example",
            ".site-two.example",
            ".site-three.example"
    };

    public List<String> historyDomains;

    public CookieDomains() {
        // Arrays.asList gives a fixed-size list, so the defaults are copied into an ArrayList to
        // keep historyDomains growable.
        historyDomains = new ArrayList<>();
        List<String> baseDomains = Arrays.asList(defaultDomainList);
        historyDomains.addAll(baseDomains);
    }

    public boolean updateDomains(List<String> newDomains) {
        //update historyDomains
        PatchProxyResult proxyLevel1 = PatchProxy.proxy(new Object[]{newDomains}, this, changeQuickRedirect, false, 2273, new Class[]{List.class});
        if (proxyLevel1.isSupported) return (boolean) proxyLevel1.result;

        boolean needUpdate = false;
        // historyDomains is a public field and may have been set to null from outside, so it is
        // recreated before merging.
        if (historyDomains == null) {
            historyDomains = new ArrayList<>();
        }
        if (newDomains != null && !newDomains.isEmpty()) {
            for (String newDomain : newDomains) {
                // The contains check keeps entries unique, even for repeats within newDomains:
                // with the three defaults and new [".a", ".a"], ".a" is added once and true is
                // returned; a null or empty list returns false.
                if (!historyDomains.contains(newDomain)) {
                    historyDomains.add(newDomain);
                    needUpdate = true;
                }
            }
        }
        return needUpdate;
    }
}
