/*
 * Postpones installation of selected content providers at startup. If the stored needShowPrivacy
 * flag is true or missing, hookActivityThread reaches the process's ActivityThread through
 * reflection. It then removes every provider from the bound application's provider list whose
 * authority has one of two prefixes and ends in fileprovider, parks those providers in
 * delayedProviders, and caches the installContentProviders method. installDelayedProviders later
 * passes the parked list to that method and clears it. The statics activityThread and
 * installProvidersMethod are shared between the two calls, so hookActivityThread must run first;
 * until it has, installDelayedProviders only logs and returns.
 */
package monitor;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ProviderInfo;
import android.util.Log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ProviderHook {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Captured by hookActivityThread and used as the receiver when the delayed providers are
     * installed.
     */
    private static Object activityThread;
    private static Method installProvidersMethod;
    /**
     * Filled by filterProviders and emptied only after a successful install, so entries accumulate
     * if filtering runs again before that.
     */
    private static List<ProviderInfo> delayedProviders = new ArrayList<>();

    public static void hookActivityThread(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 189, new Class[]{Context.class});
        if (proxyResult.isSupported) {
            return;
        }
        try {
            SharedPreferences sp = context.getSharedPreferences("PrivacyStateManager", Context.MODE_PRIVATE);
            // Because the default is true, a missing preference also proceeds with the hook. Only
            // an explicit false returns early and leaves everything untouched.
            boolean hasShownPrivacy = sp.getBoolean("needShowPrivacy", true);
            if (!hasShownPrivacy) {
                return;
            }
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = activityThreadClass.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            activityThread = currentActivityThread.invoke(null);
            hookBoundProviders(activityThreadClass);
        } catch (Exception e) {
            Log.e("HookUtil", "Failed to hook provider initialization", e);
        }
    }

    private static void hookBoundProviders(Class<?> activityThreadClass) throws Exception {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{activityThreadClass}, null, changeQuickRedirect, true, 190, new Class[]{Class.class});
        if (proxyResult.isSupported) {
            return;
        }
        Field mBoundApplicationField = activityThreadClass.getDeclaredField("mBoundApplication");
        mBoundApplicationField.setAccessible(true);
        Object mBoundApplication = mBoundApplicationField.get(activityThread);

        // The field is looked up on mBoundApplication's runtime class. If mBoundApplication is
        // null this throws, and the exception lands in hookActivityThread's catch.
        Field providersField = mBoundApplication.getClass().getDeclaredField("providers");
        providersField.setAccessible(true);
        Object providersObj = providersField.get(mBoundApplication);

        Log.w("HookUtil", "providersObj" + providersObj);

        if (providersObj == null) {
            Log.w("HookUtil", "No providers found in mBoundApplication");
            return;
        }

        if (!(providersObj instanceof List)) {
            Log.e("HookUtil", "providers is not a List type: " + providersObj.getClass().getName());
            return;
        }

        List<?> providers = (List<?>) providersObj;
        // filterProviders removes entries from this list in place, so they disappear from the very
        // object ActivityThread holds.
        filterProviders(providers);

        // The lookup runs only after filtering. The early returns above leave
        // installProvidersMethod unset, which later blocks installDelayedProviders.
        installProvidersMethod = activityThreadClass.getDeclaredMethod("installContentProviders", Context.class, List.class);
        installProvidersMethod.setAccessible(true);
    }

    private static void filterProviders(List<?> providers) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{providers}, null, changeQuickRedirect, true, 191, new Class[]{List.class});
        if (proxyResult.isSupported) {
            return;
        }
        if (providers.isEmpty()) {
            Log.w("HookUtil", "Provider list is empty");
            return;
        }

        try {
            Iterator<?> iterator = providers.iterator();
            while (iterator.hasNext()) {
                Object provider = iterator.next();
                StringBuilder sb = new StringBuilder();
                sb.append("filterTargetProviders: ");
                sb.append(provider);
                String name = getProviderAuthority(provider);

                // A provider matches only with one of the two prefixes and the fileprovider
                // suffix. A null authority, or the suffix under a different prefix, stays in the
                // list.
                if (name != null && (name.startsWith("com.ctrip.jr") || name.startsWith("com.ctrip.jd")) && name.endsWith("fileprovider")) {
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append("Delaying initialization of: ");
                    sb2.append(name);
                    delayedProviders.add((ProviderInfo) provider);
                    // Removing through the iterator changes the list during the walk without a
                    // ConcurrentModificationException.
                    iterator.remove();
                }
            }

            StringBuilder sb3 = new StringBuilder();
            sb3.append("Delayed ");
            sb3.append(delayedProviders.size());
            sb3.append(" providers");
        } catch (Exception e) {
            Log.e("HookUtil", "Error filtering providers", e);
        }
    }

    private static String getProviderAuthority(Object provider) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{provider}, null, changeQuickRedirect, true, 192, new Class[]{Object.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        try {
            // The authority field is read reflectively from the entry's runtime class. Any failure
            // returns null, which filterProviders treats as no match.
            Field authorityField = provider.getClass().getDeclaredField("authority");
            authorityField.setAccessible(true);
            return (String) authorityField.get(provider);
        } catch (Exception e) {
            Log.e("HookUtil", "Failed to get provider name", e);
            return null;
        }
    }

    public static void installDelayedProviders(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 188, new Class[]{Context.class});
        if (proxyResult.isSupported) {
            return;
        }
        // Returns here when setup never happened or nothing is parked, which includes a second
        // call after a successful install.
        if (installProvidersMethod == null || delayedProviders == null || delayedProviders.isEmpty()) {
            Log.w("HookUtil", "No providers to initialize or hook not set up properly");
            return;
        }

        try {
            StringBuilder sb = new StringBuilder();
            sb.append("Initializing ");
            sb.append(delayedProviders.size());
            sb.append(" delayed providers:");
            sb.append(delayedProviders);
            // Invoked on the cached ActivityThread with the caller's context. The list is cleared
            // only if the invoke succeeds, so after a failure the providers stay parked for
            // another attempt.
            installProvidersMethod.invoke(activityThread, context, delayedProviders);
            delayedProviders.clear();
        } catch (Exception e) {
            Log.e("HookUtil", "Failed to initialize delayed providers", e);
        }
    }
}
