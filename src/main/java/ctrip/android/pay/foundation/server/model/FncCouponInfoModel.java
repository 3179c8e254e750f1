/*
 * Represents one coupon or activity entry and turns configured description text into styled text.
 * Fields are mapped for both the SerializeField layout and protobuf. Equality is by couponNo
 * alone, and isAvailable checks the startTime/endTime window through DateUtil. In the config
 * string, a literal backslash followed by n separates a top line from a bottom line. Text between
 * pairs of "**" gets the larger _32_ text appearance, and the rest gets the _14_ one.
 * getCouponTopContent and getCouponBottomContent split on the separator and pass the pieces to
 * spliceContent, getStandardContent or getSmallcharacter.
 */
package ctrip.android.pay.foundation.server.model;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.R;
import ctrip.android.pay.foundation.util.CharsHelper;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.foundation.util.DateUtil;

import java.util.Objects;

public class FncCouponInfoModel extends CtripBusinessBean {

    public static final String ACTIVITY_TYPE_INTEREST_FREE = "INTEREST_FREE"; //手续费减免
    public static final String ACTIVITY_TYPE_CASH_COUPON = "CASH_COUPON"; //返现红包
    public static final String ACTIVITY_TYPE_DISCOUNT = "DISCOUNT"; //减免红包
    /**
     * Static hook read by each PatchProxy.proxy call below; when it handles a method, its result
     * replaces the method body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    @SerializeField(format = "", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 1, type = ProtoBufferField.Datatype.STRING)
    public String activityType = "";
    @SerializeField(format = "", index = 1, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 2, type = ProtoBufferField.Datatype.STRING)
    /**
     * 活动名称
     */
    public String activityName = "";
    @SerializeField(format = "", index = 2, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 3, type = ProtoBufferField.Datatype.STRING)
    /**
     * 活动代码
     */
    public String activityCode = "";
    @SerializeField(format = "", index = 3, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 4, type = ProtoBufferField.Datatype.STRING)
    /**
     * 优惠券面值
     */
    public String value = "";
    @SerializeField(format = "", index = 4, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 5, type = ProtoBufferField.Datatype.STRING)
    /**
     * 优惠券码
     */
    public String couponNo = "";
    @SerializeField(format = "", index = 5, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 6, type = ProtoBufferField.Datatype.STRING)
    /**
     * 使用规则
     */
    public String useRuleTips = "";
    /**
     * startTime and endTime are DateTime in the SerializeField layout but plain strings in
     * protobuf, and isAvailable hands them to DateUtil as strings.
     */
    @SerializeField(format = "", index = 6, length = 0, require = true, serverType = "", type = SerializeType.DateTime)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 7, type = ProtoBufferField.Datatype.STRING)
    public String startTime = "";
    @SerializeField(format = "", index = 7, length = 0, require = true, serverType = "", type = SerializeType.DateTime)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 8, type = ProtoBufferField.Datatype.STRING)
    public String endTime = "";
    @SerializeField(format = "", index = 8, length = 0, require = false, serverType = "", type = SerializeType.Int10)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 9, type = ProtoBufferField.Datatype.INT32)
    public int status = 0;
    @SerializeField(format = "", index = 9, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 10, type = ProtoBufferField.Datatype.STRING)
    public String activityTitle = "";

    /**
     * All fields are Strings or an int, so the super.clone() copy is returned without further
     * reassignment. An exception prints its stack trace and yields null.
     */
    @Override
    public FncCouponInfoModel clone() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 18275, new Class[]{});
        if (result.isSupported) {
            return (FncCouponInfoModel) result.result;
        }
        FncCouponInfoModel myClassCopy = null;
        try {
            myClassCopy = (FncCouponInfoModel) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return myClassCopy;
    }


    public FncCouponInfoModel() {
        super();
        this.realServiceCode = "31001102";

    }

    /**
     * Two coupons are equal when their couponNo strings match, checked null-safely by
     * Objects.equals, whatever their other fields hold. Null or any other type is unequal, so list
     * lookups such as contains or indexOf match on couponNo only.
     */
    @Override
    public boolean equals(Object obj) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 18276, new Class[]{Object.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (!(obj instanceof FncCouponInfoModel)) {
            return false;
        }
        return Objects.equals(((FncCouponInfoModel) obj).couponNo, couponNo);
    }

    /**
     * True only if DateUtil reports startTime as not after today and endTime as not before today,
     * with the same second argument for both. A coupon that has not started or has already ended
     * is unavailable.
     */
    public boolean isAvailable() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 18277, new Class[]{});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return !DateUtil.dateStringAfterToday(this.startTime, 5) && !DateUtil.dateStringBeforeToday(this.endTime, 5);
    }

    /**
     * 根据配置显示红包描述
     */
    public CharSequence getCouponTopContent(String configContent) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{configContent}, this, changeQuickRedirect, false, 18278, new Class[]{String.class});
        if (result.isSupported) {
            return (CharSequence) result.result;
        }
        // The branch depends on which markers appear. For example, "Save **10** now\nSee rules"
        // (with \n being the two-character separator) has both, so only "Save **10** now" is kept
        // and spliceContent draws "10" large. Without a separator, the whole string goes to
        // spliceContent. Without "**", the whole string or just its first line becomes one _14_
        // span.
        CharSequence content;
        // TextUtils.isEmpty also covers null, so missing config yields an empty string instead of
        // an exception.
        if (TextUtils.isEmpty(configContent)) {
            content = "";
        } else if (!configContent.contains("**") && !configContent.contains("\\n")) {//都没有
            content = getSmallcharacter(configContent);
        } else if (!configContent.contains("\\n") && configContent.contains("**")) {//有**没\\n
            content = spliceContent(configContent);
        } else if (configContent.contains("\\n") && configContent.contains("**")) {//都有
            // The regex matches a backslash followed by n, not a real newline. split drops
            // trailing empty pieces, and the else branch handles an empty array.
            String[] spliceStr = configContent.split("\\\\n");
            if (spliceStr.length > 0) {
                content = spliceContent(spliceStr[0]);
            } else {
                content = getSmallcharacter(getStandardContent(configContent));
            }
        } else if (configContent.contains("\\n") && !configContent.contains("**")) {//没有**有\\n
            // Only the first line is kept; text after the first separator is left for
            // getCouponBottomContent.
            String
                    standardContent = configContent.split("\\\\n")[0];
            content = getSmallcharacter(standardContent);
        } else {
            content = getSmallcharacter(getStandardContent(configContent));
        }
        return content;
    }

    /**
     * 根据配置显示红包描述
     */
    public CharSequence getCouponBottomContent(String configContent) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{configContent}, this, changeQuickRedirect, false, 18279, new Class[]{String.class});
        if (result.isSupported) {
            return (CharSequence) result.result;
        }
        // Null, empty or single-line config gives an empty string, so there is no bottom part.
        // Otherwise only the second piece is used. "Top\nBack **5** days" yields
        // spliceContent("Back **5** days"), while "Top\nEnds soon" returns the plain string "Ends
        // soon". Any third piece is ignored, and config ending right after the first separator
        // still yields an empty string.
        CharSequence standardContent = "";
        if (configContent == null || "".equals(configContent)) {
            return standardContent;
        }
        if (!configContent.contains("\\n")) {
            return standardContent;
        }
        if (configContent.contains("\\n")) {
            String[] spliceStr = configContent.split("\\\\n");
            if (spliceStr.length > 1) {
                if (spliceStr[1].contains("**")) {
                    standardContent = spliceContent(spliceStr[1]);
                } else {
                    standardContent = getStandardContent(spliceStr[1]);
                }
            }
        } else {
            standardContent = getStandardContent(configContent);
        }
        return standardContent;
    }

    public CharSequence getRecommendContent(String configContent) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{configContent}, this, changeQuickRedirect, false, 18281, new Class[]{String.class});
        if (result.isSupported) {
            return (CharSequence) result.result;
        }
        // Returns the config with every separator and "**" removed, as plain text with no line
        // split and no styling. Null or empty input gives an empty string.
        CharSequence standardContent = "";
        standardContent = getStandardContent(configContent);
        return standardContent;
    }

    /**
     * 对字符串中"**"标记拼接不同字体
     */
    private CharSequence spliceContent(String configContent) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{configContent}, this, changeQuickRedirect, false, 18280, new Class[]{String.class});
        if (result.isSupported) {
            return (CharSequence) result.result;
        }
        // Marked text lands at odd indices: "**5**off" splits into "", "5", "off", so "5" gets the
        // _32_ style. An unpaired marker makes the rest large ("a**b" draws "b" large). A trailing
        // marker leaves a single piece, because split drops trailing empty strings, so all of
        // "a**" stays _14_.
        CharsHelper.MultiSpanBuilder spanBuilder = new CharsHelper.MultiSpanBuilder();
        String[] spliceStr = configContent.split("\\*\\*");
        if (spliceStr.length == 1) {
            spanBuilder.appendAppearance(spliceStr[0], R.style.pay_text_14_ffffff);
        } else {
            for (int i = 0; i < spliceStr.length; i++) {
                if (i % 2 == 0) {
                    spanBuilder.appendAppearance(spliceStr[i], R.style.pay_text_14_ffffff);
                } else {
                    spanBuilder.appendAppearance(spliceStr[i], R.style.pay_text_32_ffffff);
                }
            }
        }
        return spanBuilder.build();
    }


    public CharSequence getStandardContent(CharSequence content) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{content}, this, changeQuickRedirect, false, 18282, new Class[]{CharSequence.class});
        if (result.isSupported) {
            return (CharSequence) result.result;
        }
        // Removes every literal backslash-n and every "**" without adding spaces, so "Get **5**
        // off\nnow" becomes "Get 5 offnow"; the result is a plain String, not a span.
        CharSequence standardContent = "";
        if (TextUtils.isEmpty(content)) {
            return standardContent;
        }
        return content.toString().replace("\\n", "").replace("**", "");
    }

    public CharSequence getSmallcharacter(CharSequence content) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{content}, this, changeQuickRedirect, false, 18283, new Class[]{CharSequence.class});
        if (result.isSupported) {
            return (CharSequence) result.result;
        }
        // Uses the same _14_ appearance that spliceContent gives unmarked text, so plain lines
        // match the small parts of marked ones.
        CharsHelper.MultiSpanBuilder spanBuilder = new CharsHelper.MultiSpanBuilder();
        spanBuilder.appendAppearance(content, R.style.pay_text_14_ffffff);
        return spanBuilder.build();
    }
}
