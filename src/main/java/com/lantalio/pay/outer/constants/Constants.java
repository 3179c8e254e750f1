/*
 * Shared string and int constants for the pay module, plus static methods that build parts of URI
 * schemes. Two of the scheme methods depend on runtime state: the app's package name, read from a
 * Context, and the scheme held by the GlobalEnv singleton. The other two return fixed literals.
 * The int groups are independent numbering schemes, so a value only has meaning within its own
 * group.
 */
package com.lantalio.pay.outer.constants;

import android.content.Context;

import com.lantalio.atomenv.GlobalEnv;

public class Constants
{
    public static final String                  EMPTY_STRING                    = "";

    /**
     * 协议主体部分
     */
    public static final String                  SCHEME_HEADER_QRCODE(Context context) 
    {
        // Appends a fixed suffix to the running app's package name, so the result differs per
        // installed package. context must be non-null or the call throws NullPointerException.
        return context.getPackageName() + ".qunarqrcode";
    }
    public static final String                  SCHEME_QUNARAPHONE()
    {
        // Read on every call rather than cached, so it reflects whatever scheme GlobalEnv holds at
        // that moment.
        return GlobalEnv.getInstance().getScheme();
    }
    public static final String                  SCHEME_HTTP()
    {
        return "http";
    }
    /**
     * 协议接口类型
     */
    public static final String                  SCHEME_HOST_FERRY() 
    {
        return "ferry";
    }
    public static final String                  DATA                            = "90235440622488113394816096006994792761491130189955606024545221407525540814927778179535531357637863204030091287456734324210106124494399572447721470265879056304852587906095319104482846453022234711416724850611885898601975283767251904714608599941275439567503728576547219325010733220468535301569962150898068866695998357232713235998743039408243215739153152237540812302797634362604938567306381367853191749428039105390334685193560367386444287991245137839607652276578949870411092871611262749240027059521315928106854356638859313576356015147613924611356791374579814614038315906204799705965971192484832807599785294881834757786101";

    /**
     * Country calling code for mainland China, without a leading plus sign.
     */
    public static final String                  MOBILE_ZH                       = "86";

    public static final String                  CHANGED_PRICE = "changed_price";

    public static final String                  DIALOG_LEFT_BUTTON_TEXT = "dialog_left_button_text";

    /**
     * Four distinct back-press codes, 0 to 3, compared by value.
     */
    public static final int                     BACKPRESS_SHOW_MESSAGE          = 0;
    public static final int                     BACKPRESS_UNSHOW_MESSAGE        = 1;
    public static final int                     BACKPRESS_PAY                   = 2;
    public static final int                     BACKPRESS_GUARANTEE             = 3;

    /**
     * These values 0 and 1 are not the module numbers that BasePayController.onDealPayResult
     * tests. That method uses 2 for the PayState branch and 3 for the GuaranteeState branch, so
     * the two sets are not interchangeable.
     */
    public static final int                     MODULE_TYPE_PAY = 0;
    public static final int                     MODULE_TYPE_GUARANTEE = 1;

    public static final String                  BALANCE_ON                      = "balance_on";

    /******************** Request Param **************/
    public static final int QUERY_PAY_FLASHCARD_STATE_REQUEST_TYPE = 0;
    public static final int QUERY_PAY_STATE_REQUEST_TYPE = 1;
    public static final int QUERY_FLASHCARD_STATE_REQUEST_TYPE = 2;
    /************************************************************************/

    /******************** 分页 request page type **************************/
    /** 普通加载 **/
    public static final int PAGE_REQUEST_TYPE_NORMAL  = 2;
    /** 加载更多 **/
    public static final int PAGE_REQUEST_TYPE_LOADMORE = 1;
    /** 刷新 **/
    public static final int PAGE_REQUEST_TYPE_REFRESH  = 0;
    /************************************************************************/
}
