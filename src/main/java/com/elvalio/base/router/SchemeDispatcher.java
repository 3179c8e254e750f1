package com.elvalio.base.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.elvalio.base.util.CommonUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * The type Scheme dispatcher.
 */
public abstract class SchemeDispatcher {

  /**
   * The constant SPIDER_REQUESTCODE.
   */
  public static final String SPIDER_REQUESTCODE = "_SPIDER_REQUESTCODE_";

  /**
   * Only declared here; nothing in this class reads it.
   */
  public static final String RESULT_BROADCAST_MESSAGE_ACTION = "_RESULT_BROADCAST_MESSAGE_ACTION_";

  /**
   * The constant TARGET_SCHEME_URI.
   */
  public static final String TARGET_SCHEME_URI = "SPIDER_TARGET_SCHEME_URL";

  /**
   * The constant TARGET_SCHEME_CLEAR_TOP.
   */
  public static final String TARGET_SCHEME_CLEAR_TOP = "_SPIDER_FLAG_CLEAR_TOP_";

  /**
   * Hot patch redirect; when a patch supports a method, the patched code runs instead.
   */
  public static ChangeQuickRedirect changeQuickRedirect;

  /**
   * Filled lazily by getHomeScheme and never cleared in this class.
   */
  private static String homeScheme;

  /**
   * Send scheme.
   *
   * @param fragment the fragment
   * @param scheme   the scheme
   */
  public static void sendScheme(Fragment fragment, String scheme) {
    // Each method first offers its arguments to PatchProxy. If the result reports isSupported, the
    // method returns and none of the code below runs.
    if (PatchProxy.proxy(new Object[]{fragment, scheme}, null, changeQuickRedirect, true, 4594,
        new Class[]{Fragment.class, String.class}).isSupported) {
      return;
    }
    sendScheme(fragment, scheme, null, false, 0);
  }

  /**
   * Send scheme and clear stack.
   *
   * @param fragment the fragment
   * @param scheme   the scheme
   */
  public static void sendSchemeAndClearStack(Fragment fragment, String scheme) {
    if (PatchProxy.proxy(new Object[]{fragment, scheme}, null, changeQuickRedirect, true, 4580,
        new Class[]{Fragment.class, String.class}).isSupported) {
      return;
    }
    sendSchemeAndClearStack(fragment, getHomeScheme(fragment.getActivity()), scheme);
  }

  /**
   * Send scheme for result.
   *
   * @param fragment    the fragment
   * @param scheme      the scheme
   * @param requestCode the request code
   */
  public static void sendSchemeForResult(Fragment fragment, String scheme, int requestCode) {
    if (PatchProxy.proxy(new Object[]{fragment, scheme, requestCode}, null, changeQuickRedirect,
        true, 4605, new Class[]{Fragment.class, String.class, int.class}).isSupported) {
      return;
    }
    sendSchemeForResult(fragment, scheme, requestCode, null);
  }

  /**
   * Send scheme for result and clear stack.
   *
   * @param fragment    the fragment
   * @param scheme      the scheme
   * @param requestCode the request code
   */
  public static void sendSchemeForResultAndClearStack(Fragment fragment, String scheme,
      int requestCode) {
    if (PatchProxy.proxy(new Object[]{fragment, scheme, requestCode}, null, changeQuickRedirect,
        true, 4588, new Class[]{Fragment.class, String.class, int.class}).isSupported) {
      return;
    }
    // getActivity() is dereferenced only while homeScheme is still empty. The forwarded method
    // calls getActivity() again, so the fragment must be attached either way.
    sendSchemeForResultAndClearStack(fragment, getHomeScheme(fragment.getActivity()), scheme,
        requestCode);
  }

  /**
   * Send scheme.
   *
   * @param context the context
   * @param scheme  the scheme
   */
  public static void sendScheme(Context context, String scheme) {
    if (PatchProxy.proxy(new Object[]{context, scheme}, null, changeQuickRedirect, true, 4595,
        new Class[]{Context.class, String.class}).isSupported) {
      return;
    }
    // Passing "" as sourceId means no "url title" extra is added.
    sendScheme(context, scheme, null, false, 0, "");
  }

  /**
   * Send scheme and clear stack.
   *
   * @param context the context
   * @param scheme  the scheme
   */
  public static void sendSchemeAndClearStack(Context context, String scheme) {
    if (PatchProxy.proxy(new Object[]{context, scheme}, null, changeQuickRedirect, true, 4581,
        new Class[]{Context.class, String.class}).isSupported) {
      return;
    }
    sendSchemeAndClearStack(context, getHomeScheme(context), scheme);
  }

  /**
   * Send scheme for result.
   *
   * @param activity    the activity
   * @param scheme      the scheme
   * @param requestCode the request code
   */
  public static void sendSchemeForResult(Activity activity, String scheme, int requestCode) {
    if (PatchProxy.proxy(new Object[]{activity, scheme, requestCode}, null, changeQuickRedirect,
        true, 4606, new Class[]{Activity.class, String.class, int.class}).isSupported) {
      return;
    }
    sendSchemeForResult(activity, scheme, requestCode, null);
  }

  /**
   * Send scheme for result and clear stack.
   *
   * @param activity    the activity
   * @param scheme      the scheme
   * @param requestCode the request code
   */
  public static void sendSchemeForResultAndClearStack(Activity activity, String scheme,
      int requestCode) {
    if (PatchProxy.proxy(new Object[]{activity, scheme, requestCode}, null, changeQuickRedirect,
        true, 4589, new Class[]{Activity.class, String.class, int.class}).isSupported) {
      return;
    }
    sendSchemeForResultAndClearStack(activity, getHomeScheme(activity), scheme, requestCode);
  }

  /**
   * Send scheme.
   *
   * @param context  the context
   * @param scheme   the scheme
   * @param sourceId the source id
   */
  public static void sendScheme(Context context, String scheme, String sourceId) {
    if (PatchProxy.proxy(new Object[]{context, scheme, sourceId}, null, changeQuickRedirect, true,
        4596, new Class[]{Context.class, String.class, String.class}).isSupported) {
      return;
    }
    sendScheme(context, scheme, null, false, 0, sourceId);
  }

  /**
   * Send scheme and clear stack.
   *
   * @param fragment the fragment
   * @param scheme   the scheme
   * @param bundle   the bundle
   */
  public static void sendSchemeAndClearStack(Fragment fragment, String scheme, Bundle bundle) {
    if (PatchProxy.proxy(new Object[]{fragment, scheme, bundle}, null, changeQuickRedirect, true,
        4582, new Class[]{Fragment.class, String.class, Bundle.class}).isSupported) {
      return;
    }
    sendSchemeAndClearStack(fragment, getHomeScheme(fragment.getActivity()), scheme, bundle);
  }

  /**
   * Send scheme for result.
   *
   * @param fragment    the fragment
   * @param scheme      the scheme
   * @param requestCode the request code
   * @param flags       the flags
   */
  public static void sendSchemeForResult(Fragment fragment, String scheme, int requestCode,
      int flags) {
    if (PatchProxy.proxy(new Object[]{fragment, scheme, requestCode, flags}, null,
        changeQuickRedirect, true, 4607,
        new Class[]{Fragment.class, String.class, int.class, int.class}).isSupported) {
      return;
    }
    sendSchemeForResult(fragment, scheme, requestCode, null, flags);
  }

  /**
   * Send scheme for result and clear stack.
   *
   * @param fragment    the fragment
   * @param scheme      the scheme
   * @param extraScheme the extra scheme
   * @param requestCode the request code
   */
  public static void sendSchemeForResultAndClearStack(Fragment fragment, String scheme,
      String extraScheme, int requestCode) {
    if (PatchProxy.proxy(new Object[]{fragment, scheme, extraScheme, requestCode}, null,
        changeQuickRedirect, true, 4590,
        new Class[]{Fragment.class, String.class, String.class, int.class}).isSupported) {
      return;
    }
    sendSchemeForResultAndClearStack(fragment, scheme, extraScheme, requestCode, null);
  }

  /**
   * Send scheme.
   *
   * @param fragment the fragment
   * @param scheme   the scheme
   * @param bundle   the bundle
   */
  public static void sendScheme(Fragment fragment, String scheme, Bundle bundle) {
    if (PatchProxy.proxy(new Object[]{fragment, scheme, bundle}, null, changeQuickRedirect, true,
        4597, new Class[]{Fragment.class, String.class, Bundle.class}).isSupported) {
      return;
    }
    sendScheme(fragment, scheme, bundle, false, 0);
  }

  /**
   * Send scheme and clear stack.
   *
   * @param context the context
   * @param scheme  the scheme
   * @param bundle  the bundle
   */
  public static void sendSchemeAndClearStack(Context context, String scheme, Bundle bundle) {
    if (PatchProxy.proxy(new Object[]{context, scheme, bundle}, null, changeQuickRedirect, true,
        4583, new Class[]{Context.class, String.class, Bundle.class}).isSupported) {
      return;
    }
    sendSchemeAndClearStack(context, getHomeScheme(context), scheme, bundle);
  }

  /**
   * Send scheme for result.
   *
   * @param activity    the activity
   * @param scheme      the scheme
   * @param requestCode the request code
   * @param flags       the flags
   */
  public static void sendSchemeForResult(Activity activity, String scheme, int requestCode,
      int flags) {
    if (PatchProxy.proxy(new Object[]{activity, scheme, requestCode, flags}, null,
        changeQuickRedirect, true, 4608,
        new Class[]{Activity.class, String.class, int.class, int.class}).isSupported) {
      return;
    }
    sendSchemeForResult(activity, scheme, requestCode, null, flags);
  }

  /**
   * Send scheme for result and clear stack.
   *
   * @param activity    the activity
   * @param scheme      the scheme
   * @param extraScheme the extra scheme
   * @param requestCode the request code
   */
  public static void sendSchemeForResultAndClearStack(Activity activity, String scheme,
      String extraScheme, int requestCode) {
    if (PatchProxy.proxy(new Object[]{activity, scheme, extraScheme, requestCode}, null,
        changeQuickRedirect, true, 4591,
        new Class[]{Activity.class, String.class, String.class, int.class}).isSupported) {
      return;
    }
    sendSchemeForResultAndClearStack(activity, scheme, extraScheme, requestCode, null);
  }

  /**
   * Send scheme.
   *
   * @param context the context
   * @param scheme  the scheme
   * @param bundle  the bundle
   */
  public static void sendScheme(Context context, String scheme, Bundle bundle) {
    if (PatchProxy.proxy(new Object[]{context, scheme, bundle}, null, changeQuickRedirect, true,
        4598, new Class[]{Context.class, String.class, Bundle.class}).isSupported) {
      return;
    }
    sendScheme(context, scheme, bundle, false, 0, "");
  }

  /**
   * Send scheme and clear stack.
   *
   * @param fragment the fragment
   * @param scheme   the scheme
   * @param extra    the extra
   */
  public static void sendSchemeAndClearStack(Fragment fragment, String scheme, String extra) {
    if (PatchProxy.proxy(new Object[]{fragment, scheme, extra}, null, changeQuickRedirect, true,
        4584, new Class[]{Fragment.class, String.class, String.class}).isSupported) {
      return;
    }
    sendSchemeAndClearStack(fragment, scheme, extra, null);
  }

  /**
   * Send scheme for result.
   *
   * @param fragment    the fragment
   * @param scheme      the scheme
   * @param requestCode the request code
   * @param bundle      the bundle
   */
  public static void sendSchemeForResult(Fragment fragment, String scheme, int requestCode,
      Bundle bundle) {
    if (PatchProxy.proxy(new Object[]{fragment, scheme, requestCode, bundle}, null,
        changeQuickRedirect, true, 4609,
        new Class[]{Fragment.class, String.class, int.class, Bundle.class}).isSupported) {
      return;
    }

    sendSchemeForResult(fragment, scheme, requestCode, bundle, 0);
  }

  /**
   * Same routing as the two-argument clear-stack overloads: scheme is the URI opened and extra is
   * the target carried in TARGET_SCHEME_URI. requestCode goes both into an extra and to
   * startActivityForResult.
   */
  public static void sendSchemeForResultAndClearStack(Fragment fragment, String scheme,
      String extra, int requestCode, Bundle bundle) {
    if (PatchProxy.proxy(new Object[]{fragment, scheme, extra, requestCode, bundle}, null,
        changeQuickRedirect, true, 4592,
        new Class[]{Fragment.class, String.class, String.class, int.class, Bundle.class})
        .isSupported) {
      return;
    }
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
    // Limits resolution to components in this app's own package. getActivity() must be non-null
    // here, so the fragment has to be attached when this is called.
    intent.setPackage(fragment.getActivity().getPackageName());
    intent.putExtra(TARGET_SCHEME_URI, extra);
    if (bundle != null) {
      // Bundle extras are copied after TARGET_SCHEME_URI, so a bundle key of that name replaces
      // extra.
      intent.putExtras(bundle);
    }
    // This is put after the bundle, so a SPIDER_REQUESTCODE key inside the bundle is overwritten
    // by requestCode. The same value is also passed to startActivityForResult on the fallback
    // path.
    intent.putExtra(SPIDER_REQUESTCODE, requestCode);

    sendIntent(fragment, intent, new Runnable() {
      // This field shadows the outer changeQuickRedirect. The run() guard passes this and false,
      // unlike the static calls in the enclosing methods.
      public static ChangeQuickRedirect changeQuickRedirect;

      @Override
      public void run() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4617,
            new Class[0]).isSupported) {
          return;
        }
        fragment.startActivityForResult(intent, requestCode);
      }
    });
  }

  /**
   * Send scheme.
   *
   * @param fragment         the fragment
   * @param scheme           the scheme
   * @param clearTop         the clear top
   */
  public static void sendScheme(Fragment fragment, String scheme, boolean clearTop) {
    // clearTop is boxed as a Byte of 1 or 0 while the type array lists boolean.class. Keep the
    // value and type arrays in step with the parameter list when a signature changes.
    if (PatchProxy.proxy(
        new Object[]{fragment, scheme, Byte.valueOf(clearTop ? (byte) 1 : (byte) 0)}, null,
        changeQuickRedirect, true, 4599,
        new Class[]{Fragment.class, String.class, boolean.class}).isSupported) {
      return;
    }
    sendScheme(fragment, scheme, null, clearTop, 0);
  }

  /**
   * Send scheme and clear stack.
   *
   * @param context the context
   * @param scheme  the scheme
   * @param extra   the extra
   */
  public static void sendSchemeAndClearStack(Context context, String scheme, String extra) {
    if (PatchProxy.proxy(new Object[]{context, scheme, extra}, null, changeQuickRedirect, true,
        4585, new Class[]{Context.class, String.class, String.class}).isSupported) {
      return;
    }
    sendSchemeAndClearStack(context, scheme, extra, null);
  }

  /**
   * Send scheme for result.
   *
   * @param activity    the activity
   * @param scheme      the scheme
   * @param requestCode the request code
   * @param bundle      the bundle
   */
  public static void sendSchemeForResult(Activity activity, String scheme, int requestCode,
      Bundle bundle) {
    if (PatchProxy.proxy(new Object[]{activity, scheme, requestCode, bundle}, null,
        changeQuickRedirect, true, 4610,
        new Class[]{Activity.class, String.class, int.class, Bundle.class}).isSupported) {
      return;
    }
    sendSchemeForResult(activity, scheme, requestCode, bundle, 0);
  }

  /**
   * Send scheme.
   *
   * @param context  the context
   * @param scheme   the scheme
   * @param clearTop the clear top
   */
  public static void sendScheme(Context context, String scheme, boolean clearTop) {
    if (PatchProxy.proxy(
        new Object[]{context, scheme, Byte.valueOf(clearTop ? (byte) 1 : (byte) 0)}, null,
        changeQuickRedirect, true, 4600,
        new Class[]{Context.class, String.class, boolean.class}).isSupported) {
      return;
    }
    sendScheme(context, scheme, null, clearTop, 0, "");
  }

  /**
   * Send scheme and clear stack.
   *
   * @param context the context
   * @param scheme  the scheme
   * @param extra   the extra
   * @param bundle  the bundle
   */
  public static void sendSchemeAndClearStack(Fragment context, String scheme, String extra,
      Bundle bundle) {
    if (PatchProxy.proxy(new Object[]{context, scheme, extra, bundle}, null, changeQuickRedirect,
        true, 4586,
        new Class[]{Fragment.class, String.class, String.class, Bundle.class}).isSupported) {
      return;
    }
    // The package comes from the host activity, but the fallback starts the activity through the
    // fragment itself.
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
    intent.setPackage(context.getActivity().getPackageName());
    intent.putExtra(TARGET_SCHEME_URI, extra);
    if (bundle != null) {
      intent.putExtras(bundle);
    }
    sendIntent(context, intent, new Runnable() {
      public static ChangeQuickRedirect changeQuickRedirect;

      @Override
      public void run() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4615,
            new Class[0]).isSupported) {
          return;
        }
        context.startActivity(intent);
      }
    });
  }

  /**
   * Send scheme for result.
   *
   * @param fragment    the fragment
   * @param scheme      the scheme
   * @param requestCode the request code
   * @param bundle      the bundle
   * @param flags       the flags
   */
  public static void sendSchemeForResult(Fragment fragment, String scheme, int requestCode,
      Bundle bundle, int flags) {
    if (PatchProxy.proxy(new Object[]{fragment, scheme, requestCode, bundle, flags}, null,
        changeQuickRedirect, true, 4611,
        new Class[]{Fragment.class, String.class, int.class, Bundle.class, int.class})
        .isSupported) {
      return;
    }
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
    intent.setPackage(fragment.getActivity().getPackageName());
    if (bundle != null) {
      intent.putExtras(bundle);
    }
    if (flags != 0) {
      // setFlags replaces any flags already on the intent rather than adding to them. Passing 0
      // leaves the intent's flags untouched, so 0 cannot be used to clear them.
      intent.setFlags(flags);
    }
    intent.putExtra(SPIDER_REQUESTCODE, requestCode);

    sendIntent(fragment, intent, new Runnable() {
      public static ChangeQuickRedirect changeQuickRedirect;

      @Override
      public void run() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4621,
            new Class[0]).isSupported) {
          return;
        }
        fragment.startActivityForResult(intent, requestCode);
      }
    });
  }

  /**
   * Send scheme.
   *
   * @param fragment the fragment
   * @param scheme   the scheme
   * @param flags    the flags
   */
  public static void sendScheme(Fragment fragment, String scheme, int flags) {
    if (PatchProxy.proxy(new Object[]{fragment, scheme, flags}, null, changeQuickRedirect, true,
        4601, new Class[]{Fragment.class, String.class, int.class}).isSupported) {
      return;
    }
    sendScheme(fragment, scheme, null, false, flags);
  }

  /**
   * Send scheme.
   *
   * @param context the context
   * @param scheme  the scheme
   * @param flags   the flags
   */
  public static void sendScheme(Context context, String scheme, int flags) {
    if (PatchProxy.proxy(new Object[]{context, scheme, flags}, null, changeQuickRedirect, true,
        4602, new Class[]{Context.class, String.class, int.class}).isSupported) {
      return;
    }
    sendScheme(context, scheme, null, false, flags, "");
  }

  /**
   * Send scheme.
   *
   * @param context  the context
   * @param scheme   the scheme
   * @param bundle   the bundle
   * @param clearTop the clear top
   * @param flags    the flags
   */
  public static void sendScheme(Fragment context, String scheme, Bundle bundle, boolean clearTop,
      int flags) {
    if (PatchProxy.proxy(
        new Object[]{context, scheme, bundle, Byte.valueOf(clearTop ? (byte) 1 : (byte) 0), flags},
        null, changeQuickRedirect, true, 4603,
        new Class[]{Fragment.class, String.class, Bundle.class, boolean.class, int.class})
        .isSupported) {
      return;
    }
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
    intent.setPackage(context.getActivity().getPackageName());
    if (bundle != null) {
      intent.putExtras(bundle);
    }
    if (clearTop) {
      // Same ordering as the Context variant: true overrides the bundle, while false leaves it
      // alone.
      intent.putExtra(SchemeDispatcher.TARGET_SCHEME_CLEAR_TOP, true);
    }
    if (flags != 0) {
      intent.setFlags(flags);
    }
    sendIntent(context, intent, new Runnable() {
      public static ChangeQuickRedirect changeQuickRedirect;

      @Override
      public void run() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4619,
            new Class[0]).isSupported) {
          return;
        }
        context.startActivity(intent);
      }
    });
  }

  /**
   * Send scheme for result and clear stack.
   *
   * @param activity    the activity
   * @param scheme      the scheme
   * @param extra       the extra
   * @param requestCode the request code
   * @param bundle      the bundle
   */
  public static void sendSchemeForResultAndClearStack(Activity activity,
      String scheme, String extra, int requestCode, Bundle bundle) {
    // Activity counterpart of the fragment method above, with the same extra ordering: the bundle
    // overrides TARGET_SCHEME_URI and SPIDER_REQUESTCODE overrides the bundle.
    if (PatchProxy.proxy(new Object[]{activity, scheme, extra, requestCode, bundle}, null,
        changeQuickRedirect, true, 4593,
        new Class[]{Activity.class, String.class, String.class, int.class, Bundle.class})
        .isSupported) {
      return;
    }
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
    intent.setPackage(activity.getPackageName());
    intent.putExtra(TARGET_SCHEME_URI, extra);
    if (bundle != null) {
      intent.putExtras(bundle);
    }
    intent.putExtra(SPIDER_REQUESTCODE, requestCode);

    sendIntent(activity, intent, new Runnable() {
      public static ChangeQuickRedirect changeQuickRedirect;

      @Override
      public void run() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4618,
            new Class[0]).isSupported) {
          return;
        }
        activity.startActivityForResult(intent, requestCode);
      }
    });
  }

  /**
   * Send scheme and clear stack.
   *
   * @param context the context
   * @param scheme  the scheme
   * @param extra   the extra
   * @param bundle  the bundle
   */
  public static void sendSchemeAndClearStack(Context context, String scheme, String extra,
      Bundle bundle) {
    if (PatchProxy.proxy(new Object[]{context, scheme, extra, bundle}, null, changeQuickRedirect,
        true, 4587,
        new Class[]{Context.class, String.class, String.class, Bundle.class}).isSupported) {
      return;
    }
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
    // This variant carries no request code, so the fallback uses plain startActivity and no result
    // comes back.
    intent.setPackage(context.getPackageName());
    intent.putExtra(TARGET_SCHEME_URI, extra);
    if (bundle != null) {
      intent.putExtras(bundle);
    }
    sendIntent(context, intent, new Runnable() {
      public static ChangeQuickRedirect changeQuickRedirect;

      @Override
      public void run() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4616,
            new Class[0]).isSupported) {
          return;
        }
        context.startActivity(intent);
      }
    });
  }

  /**
   * Send scheme for result.
   *
   * @param activity    the activity
   * @param scheme      the scheme
   * @param requestCode the request code
   * @param bundle      the bundle
   * @param flags       the flags
   */
  public static void sendSchemeForResult(Activity activity, String scheme, int requestCode,
      Bundle bundle, int flags) {
    if (PatchProxy.proxy(new Object[]{activity, scheme, requestCode, bundle, flags}, null,
        changeQuickRedirect, true, 4612,
        new Class[]{Activity.class, String.class, int.class, Bundle.class, int.class})
        .isSupported) {
      return;
    }
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
    intent.setPackage(activity.getPackageName());
    if (bundle != null) {
      intent.putExtras(bundle);
    }
    if (flags != 0) {
      intent.setFlags(flags);
    }
    intent.putExtra(SPIDER_REQUESTCODE, requestCode);

    sendIntent(activity, intent, new Runnable() {
      public static ChangeQuickRedirect changeQuickRedirect;

      @Override
      public void run() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4622,
            new Class[0]).isSupported) {
          return;
        }
        activity.startActivityForResult(intent, requestCode);
      }
    });
  }

  /**
   * Send scheme.
   *
   * @param context  the context
   * @param scheme   the scheme
   * @param bundle   the bundle
   * @param clearTop the clear top
   * @param flags    the flags
   * @param sourceId the source id
   */
  public static void sendScheme(Context context, String scheme, Bundle bundle, boolean clearTop,
      int flags, String sourceId) {
    if (PatchProxy.proxy(
        new Object[]{context, scheme, bundle, Byte.valueOf(clearTop ? (byte) 1 : (byte) 0), flags,
            sourceId},
        null, changeQuickRedirect, true, 4604,
        new Class[]{Context.class, String.class, Bundle.class, boolean.class, int.class,
            String.class}).isSupported) {
      return;
    }
    Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(scheme));
    // The context must be non-null here. Unlike getHomeScheme, this path always dereferences it.
    intent.setPackage(context.getPackageName());
    if (bundle != null) {
      intent.putExtras(bundle);
    }
    if (!TextUtils.isEmpty(sourceId)) {
      // Only a non-empty sourceId is added, under the key "url title". Overloads without a
      // sourceId pass "", so they add nothing. Because it is added after the bundle, it overrides
      // a bundle entry with the same key.
      intent.putExtra("url title", sourceId);
    }
    if (clearTop) {
      // Added after the bundle, so clearTop true always wins. False leaves any value of this key
      // from the bundle as it is.
      intent.putExtra(SchemeDispatcher.TARGET_SCHEME_CLEAR_TOP, true);
    }
    if (flags != 0) {
      intent.setFlags(flags);
    }
    sendIntent(context, intent, new Runnable() {
      public static ChangeQuickRedirect changeQuickRedirect;

      @Override
      public void run() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4620,
            new Class[0]).isSupported) {
          return;
        }
        context.startActivity(intent);
      }
    });
  }

  /**
   * When patched, the patch result is cast to Context. Otherwise the lookup is left to
   * DispatcherLogic.
   */
  public static Context getContext(Object object) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{object}, null, changeQuickRedirect,
        true, 4614, new Class[]{Object.class});
    if (result.isSupported) {
      return (android.content.Context) result.result;
    }

    return DispatcherLogic.getContext(object);
  }


  /**
   * Gets home scheme.
   *
   * @param context the context
   * @return the home scheme
   */
  public static String getHomeScheme(Context context) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect,
        true, 4579, new Class[]{Context.class});
    // A patched result is returned as is and neither reads nor fills the homeScheme cache.
    if (result.isSupported) {
      return (java.lang.String) result.result;
    }

    // Null and empty both count as unset, so when MAIN_SCHEME meta-data is missing the lookup
    // repeats on every call. Once a value is cached, later calls ignore their context, even a
    // different one or null.
    if (TextUtils.isEmpty(homeScheme)) {
      homeScheme = CommonUtils.getMetaData(context.getApplicationContext(), "MAIN_SCHEME");
    }
    return homeScheme;
  }

  /**
   * Every public send method builds its intent before calling this. An exception from Uri.parse,
   * or from getActivity() on a detached fragment, therefore reaches the caller and never triggers
   * this fallback.
   */
  private static void sendIntent(Object object, Intent intent, Runnable dealAfterSplash) {
    if (PatchProxy.proxy(new Object[]{object, intent, dealAfterSplash}, null, changeQuickRedirect,
        true, 4613, new Class[]{Object.class, Intent.class, Runnable.class}).isSupported) {
      return;
    }
    // The runnable runs only when the DispatcherLogic calls throw. When
    // isNeedShowSplashAndTransformUri returns true, neither processIntent nor the runnable runs
    // here. Throwable is caught, so Errors also fall back to the runnable and are not rethrown.
    try {
      if (!DispatcherLogic.isNeedShowSplashAndTransformUri(getContext(object), intent)) {
        DispatcherLogic.processIntent(object, intent);
      }
    } catch (Throwable e) {
      if (dealAfterSplash != null) {
        dealAfterSplash.run();
      }
    }
  }
}
