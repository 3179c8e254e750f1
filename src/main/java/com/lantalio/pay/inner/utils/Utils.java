/*
 * Groups static helpers used by the payment flow: prefix and OS checks, passenger ID lookup,
 * bank-name extraction, phone masking, environment and task-stack queries, and key-sorted map
 * copies. Loading the class runs initCalculateUtils, so CalculateUtils.DATA is set and init called
 * before any member is used. initDefaultUserAgent is separate and must be called before the
 * user-agent fields are read.
 */
package com.lantalio.pay.inner.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;

import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.pay.inner.data.response.CardBinResult;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.log.QLog;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Utils {

	/**
	 * These fields stay null until initDefaultUserAgent runs; the static initializer does not set
	 * them.
	 */
	public static String DEFAULT_USER_AGENT1;
	public static String DEFAULT_USER_AGENT2;
	public static String DEFAULT_USER_AGENT3;
	public static String DEFAULT_USER_AGENT4;

	public static final String[] OS_LIST = new String[] { "Android" };

	static {
		Utils.initCalculateUtils();
	}

	public static boolean containsByStartsWith(String source,
			ArrayList<String> list) {
		if (!ArrayUtils.isEmpty(list)) {
			for (String item : list) {
				// Empty prefixes are skipped because startsWith("") is true for every source.
				// source must be non-null whenever the list has items.
				if (!TextUtils.isEmpty(item) && source.startsWith(item)) {
					return true;
				}
			}
		}
		return false;
	}

	public static boolean containsOS(String ua) {
		for (int i = 0; i < OS_LIST.length; i++) {
			// Case-sensitive substring match against each entry of OS_LIST.
			if (ua.contains(OS_LIST[i])) {
				return true;
			}
		}
		return false;
	}

	public static void initDefaultUserAgent() {
		DEFAULT_USER_AGENT1 = "Mozilla/5.0 (Linux; Android 4.4.2; Nexus 5 Build/KVT49L) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/30.0.0.0 Mobile Safari/537.36";
		DEFAULT_USER_AGENT2 = "Mozilla/5.0 (Linux; U; Android 4.0.4; zh-cn; HUAWEI C8950D Build/HuaweiC8950D) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30";
		DEFAULT_USER_AGENT3 = "Mozilla/5.0 (Linux; U; Android 4.3; zh-cn; M35h Build/12.1.A.0.266) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30";
		DEFAULT_USER_AGENT4 = "Mozilla/5.0 (Linux; Android 4.4.2; GT-I9500 Build/KOT49H) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/30.0.0.0 Mobile Safari/537.36";
	}

	public static void initCalculateUtils() {
		synchronized (Utils.class) {
			// DATA is joined from a 191-character slice and an 82-character slice of the literal.
			// Both the assignment and init run under the class lock, so concurrent callers cannot
			// interleave them.
			CalculateUtils.DATA = "90235440622488113394816096006994792761491130189955606024545221407525540814927778179535531357637863204030091287456734324210106124494399572447721470265879056304852587906095319104482846453022234711416724850611885898601975283767251904714608599941275439567503728576547219325010733220468535301569962150898068866695998357232713235998743039408243215739153152237540812302797634362604938567306381367853191749428039105390334685193560367386444287991245137839607652276578949870411092871611262749240027059521315928106854356638859313576356015147613924611356791374579814614038315906204799705965971192484832807599785294881834757786101"
					.substring(195, 386)
					+ "90235440622488113394816096006994792761491130189955606024545221407525540814927778179535531357637863204030091287456734324210106124494399572447721470265879056304852587906095319104482846453022234711416724850611885898601975283767251904714608599941275439567503728576547219325010733220468535301569962150898068866695998357232713235998743039408243215739153152237540812302797634362604938567306381367853191749428039105390334685193560367386444287991245137839607652276578949870411092871611262749240027059521315928106854356638859313576356015147613924611356791374579814614038315906204799705965971192484832807599785294881834757786101"
					.substring(488, 570);
			CalculateUtils.init();
		}
	}

	public static String getID(String typeCode, String name,
			ArrayList<PayInfo.Passenger> list) {

		// Returns the iDCard of the first passenger whose ID type matches and whose customerName
		// is equal. Returns an empty string if any argument is empty or nothing matches.
		if (!TextUtils.isEmpty(typeCode) && !TextUtils.isEmpty(name)
				&& !ArrayUtils.isEmpty(list)) {

			for (PayInfo.Passenger item : list) {
				if (isIdTypeEquals(typeCode, item.iDType)) {
					if (name.equals(item.customerName)) {
						return item.iDCard;
					}
				}
			}
		}
		return "";
	}

	private static boolean isIdTypeEquals(String idType, String idType2) {

		// Matches a short code against a long name in either argument order: ("NI",
		// "IDENTITYCARD") and ("PASSPORT", "PP") are true. Two identical codes such as ("NI",
		// "NI"), or any other code, give false.
		if (!TextUtils.isEmpty(idType) && !TextUtils.isEmpty(idType2)) {
			if ("NI".equals(idType)) {
				return "IDENTITYCARD".equals(idType2);
			} else if ("PP".equals(idType)) {
				return "PASSPORT".equals(idType2);
			} else if ("NI".equals(idType2)) {
				return "IDENTITYCARD".equals(idType);
			} else if ("PP".equals(idType2)) {
				return "PASSPORT".equals(idType);
			}
		}
		return false;
	}

	/**
	 * 获取支持的银行名称列表
	 */
	public static List<String> assembleSupportBankName(List<CardBinResult.SupportBank> banks) {

		// Always returns a list, empty when banks is empty. Null entries and blank names are
		// skipped, while order and duplicates are kept.
		List<String> bankNameList = new ArrayList<String>();
		if (!ArrayUtils.isEmpty(banks)) {
			for (CardBinResult.SupportBank item : banks) {
				if (item != null && !TextUtils.isEmpty(item.bankName)) {
					bankNameList.add(item.bankName);
				}
			}
		}
		return bankNameList;
	}

	private static final String URL_PAY_ONLINE = "https://pay-online.example";

	/**
	 * 是否上线模式
	 */
	public static boolean isPayOnlineMode() {
		// Uses exact string equality, so any other spelling of the URL, such as one with a
		// trailing slash, counts as not online.
		return GlobalEnv.getInstance().getPayUrl().equals(URL_PAY_ONLINE);
	}

	/**
	 * 替换括号 "(" ")"
	 */
	public static String removeBrackets(String text) {
		// Only ASCII parentheses are removed; null is returned as is.
		return text != null ? text.replace("(", "").replace(")", "") : text;
	}

	public static String doPhoneMosaic(String number) {

		// Only 11-character numbers are masked: indexes 3 to 6 become '*', so 13812345678 becomes
		// 138****5678. Anything else is returned unchanged.
		if (!TextUtils.isEmpty(number) && number.length() == 11) {

			char[] array = number.toCharArray();
			for (int i = 0; i < array.length; i++) {

				if (i >= 3 && i <= 6) {
					array[i] = '*';
				}
			}
			return new String(array);
		}

		return number;
	}

    public static boolean isAppAtBackground(final Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        // An empty task list counts as foreground. Otherwise the app is in the background when the
        // top activity's package differs from this context's package.
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            //判断对应栈顶activity包名 是否是应用包名
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
            	QLog.e("App is background");
                return true;
            }
        }
        QLog.e("App is not background");
        return false;
    }

    public static boolean isActivityOnTop(Activity activity) {
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if(!tasks.isEmpty()){
            ComponentName topActivity = tasks.get(0).topActivity;
            //判断栈顶activity是否为当前activity
            if (activity.getComponentName().toShortString().equals(topActivity.toShortString())) {
            	QLog.e("Activity is on top");
                return true;
            }
        }
        QLog.e("Activity is not on top");
        return false;
    }

    /**
     * 获取栈顶Activity类名
     */
    public static String getTopActivity(final Context context) {
        // Returns the fully qualified class name, or an empty string when there is no activity
        // manager or no running task.
        String currentActivity = "";
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningTaskInfo> runningTaskInfo = am.getRunningTasks(1);
            if (!runningTaskInfo.isEmpty()) {
                currentActivity = runningTaskInfo.get(0).topActivity.getClassName();
            }
        }

        return currentActivity;
    }
    /**
     * Uses plain natural String order, the same order a TreeMap uses without a comparator; a null
     * key would make compareTo throw.
     */
    private static class MapKeyComparator implements Comparator<String> {
        @Override
        public int compare(String str1, String str2) {
            return str1.compareTo(str2);
        }
    }
    public static Map<String, String> sortMapByKey(Map<String, String> passParams) {
        // Null or empty input yields null rather than an empty map, so callers must check for
        // null.
        if (passParams == null || passParams.isEmpty()) {
            return null;
        }
        // Copies into a new TreeMap so the caller's map is untouched. Keys sort by UTF-16 code
        // units, so "B" comes before "a".
        Map<String, String> sortMap = new TreeMap<String, String>(new MapKeyComparator());
        sortMap.putAll(passParams);
        return sortMap;
    }
}
