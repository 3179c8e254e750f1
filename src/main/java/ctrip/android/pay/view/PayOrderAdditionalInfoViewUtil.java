/*
 * Builds, in code, views that show a payment order's extra detail lines: name, value and remark
 * rows with separator lines, plus a two-line description block. getDetailView walks a list of
 * detail models. Where a model carries sub-details, it calls itself with handleMax false to nest a
 * smaller list beside the name. The flag swaps text styles, alignment and margins between the
 * outer and nested levels. Margins come from the DIP10 and DIP15 sizes, and getHorizontalLine
 * supplies the separators. getSpannableSpanCount reads a span count from a SpannableString by
 * reflection.
 */
package ctrip.android.pay.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.R;
import ctrip.android.pay.foundation.util.ViewUtil;
import ctrip.business.pay.bus.model.PayOrderAdditionalDetailInfoModel;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class PayOrderAdditionalInfoViewUtil {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Pixel sizes computed once at class initialization and reused by every builder below.
     */
    private static int DIP10 = ViewUtil.INSTANCE.dp2px(10);
    private static int DIP15 = ViewUtil.INSTANCE.dp2px(15);

    /**
     * Text appearance resources; getDetailView applies nameStyle and valueStyle the opposite way
     * round at nested levels, so outer names are styled like nested values and vice versa.
     */
    public static class TextStyle {
        public static int nameStyle = R.style.payV2_text_14_666666;
        public static int valueStyle = R.style.pay_text_14_333333;
        public static int remarkStyle = R.style.pay_text_13_999999;
    }

    /**
     * Returns the span count held in a private framework field, or 1 when the argument is null or
     * the field can't be found or read.
     */
    private static int getSpannableSpanCount(SpannableString spannableString) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{spannableString}, null, changeQuickRedirect, true, 22157,
                new Class[]{SpannableString.class});
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        int mSpanCount = 1;
        if (spannableString == null) {
            return mSpanCount;
        }
        try {
            // Looks two superclasses above the object's runtime class and, if the class above that
            // one is named SpannableStringInternal, uses that class instead. getDeclaredField
            // searches only the chosen class, so if the choice misses the declaring class,
            // NoSuchFieldException is caught and 1 is returned.
            Class<?> spanCountClazz = spannableString.getClass().getSuperclass().getSuperclass();
            if ("SpannableStringInternal".equalsIgnoreCase(spanCountClazz.getSuperclass().getSimpleName())) {
                spanCountClazz = spanCountClazz.getSuperclass();
            }
            Field field = spanCountClazz.getDeclaredField("mSpanCount");
            field.setAccessible(true);
            mSpanCount = (int) field.get(spannableString);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return mSpanCount;
    }

    /**
     * Full-width, wrap-height, left-aligned params with DIP15 on both sides.
     */
    private static LinearLayout.LayoutParams getParentParams(Context ctx) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{ctx}, null, changeQuickRedirect, true, 22160,
                new Class[]{Context.class});
        if (proxyResult.isSupported) {
            return (LinearLayout.LayoutParams) proxyResult.result;
        }
        LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(-1, -2);
        par.gravity = Gravity.LEFT;
        par.leftMargin = par.rightMargin = DIP15;
        return par;
    }

    /**
     * Separator one pixel high across the full width, with DIP10 above and below and no side
     * margins; callers may change the returned params before adding the view.
     */
    public static View getHorizontalLine(Context ctx) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{ctx}, null, changeQuickRedirect, true, 22161,
                new Class[]{Context.class});
        if (proxyResult.isSupported) {
            return (View) proxyResult.result;
        }
        View line = new View(ctx);
        LinearLayout.LayoutParams vPar = new LinearLayout.LayoutParams(-1, 1);
        vPar.topMargin = vPar.bottomMargin = DIP10;
        vPar.leftMargin = vPar.rightMargin = 0;
        line.setLayoutParams(vPar);
        line.setBackgroundColor(Color.argb(0xff, 0xe4, 0xe4, 0xe4));
        return line;
    }

    /**
     * Returns null when the context or list is null; otherwise it returns a vertical LinearLayout
     * with one item per model, so an empty list yields an empty layout. handleMax true marks the
     * outer level: a DIP15 left indent, names cut to four characters on one line, left-aligned
     * values with a DIP15 right margin, and remarks indented under the value column. False marks a
     * nested level: DIP15 on the right, right-aligned values and full-width remarks.
     */
    private static View getDetailView(Context ctx, ArrayList<PayOrderAdditionalDetailInfoModel> list, boolean handleMax) {
        // The boolean is boxed as a Byte for PatchProxy, while the declared parameter type passed
        // alongside is Boolean.TYPE.
        Object[] arrayOfObject = new Object[]{ctx, list, new Byte(handleMax ? (byte) 1 : (byte) 0)};
        ChangeQuickRedirect localChangeQuickRedirect = changeQuickRedirect;
        Class[] arrayOfClass = new Class[3];
        arrayOfClass[0] = Context.class;
        arrayOfClass[1] = ArrayList.class;
        arrayOfClass[2] = Boolean.TYPE;
        PatchProxyResult proxyResult = PatchProxy.proxy(arrayOfObject, null, localChangeQuickRedirect, true,
                22159, arrayOfClass);
        if (proxyResult.isSupported) {
            return (View) proxyResult.result;
        }
        if (ctx == null || list == null) {
            return null;
        }
        LinearLayout viewParent = new LinearLayout(ctx);
        viewParent.setOrientation(LinearLayout.VERTICAL);
        // One params object is shared by every item added to viewParent below.
        LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(-1, -2);
        par.gravity = Gravity.LEFT;
        if (handleMax) {
            par.leftMargin = DIP15;
        } else {
            par.rightMargin = DIP15;
        }
        LinearLayout.LayoutParams hp = new LinearLayout.LayoutParams(-1, -2);
        // Fixed 90dp name column; the outer remark's left margin uses the same width, so remarks
        // line up under the values.
        LinearLayout.LayoutParams nameParam = new LinearLayout.LayoutParams(ViewUtil.INSTANCE.dp2px(Integer.valueOf(90)), -2);
        LinearLayout.LayoutParams valueParam = new LinearLayout.LayoutParams(0, -2, 3);
        LinearLayout.LayoutParams remarkParam = new LinearLayout.LayoutParams(-2, -2);
        for (int i = 0; i < list.size(); i++) {
            PayOrderAdditionalDetailInfoModel detailModel = list.get(i);
            LinearLayout itemLayout = new LinearLayout(ctx);
            itemLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout mainDesLayout = new LinearLayout(ctx);
            mainDesLayout.setOrientation(LinearLayout.HORIZONTAL);
            //描述内容
            if (!TextUtils.isEmpty(detailModel.name)) {
                TextView nameTV = new TextView(ctx);
                nameTV.setEllipsize(TextUtils.TruncateAt.END);
                String name = detailModel.name;
                // Example: at the outer level, the 11-character name "Service fee" becomes "Serv";
                // nested names are never cut.
                boolean needLimitTextLength = handleMax && name.length() > 4;
                if (needLimitTextLength) {
                    name = detailModel.name.substring(0, 4);
                }
                nameTV.setText(name);
                if (handleMax) {
                    nameTV.setTextAppearance(ctx, TextStyle.nameStyle);
                } else {
                    nameTV.setTextAppearance(ctx, TextStyle.valueStyle);
                }
                //没有值时描述文字占满整行
                if (!handleMax) {
                    if (TextUtils.isEmpty(detailModel.value)) {
                        nameTV.setMaxLines(1);
                        mainDesLayout.addView(nameTV, hp);
                    } else {
                        // With a value present at a nested level, the name takes the fixed 90dp
                        // column and the value, added at MATCH_PARENT, fills the rest of the row.
                        mainDesLayout.addView(nameTV, nameParam);
                    }
                } else {
                    nameTV.setMaxLines(1);
                    mainDesLayout.addView(nameTV, nameParam);
                }
            } else {
                //为了对齐占位View
                mainDesLayout.addView(new View(ctx), nameParam);
            }

            // The name/value row is added first, so any remark added to itemLayout later stacks
            // below it.
            itemLayout.addView(mainDesLayout, hp);
            //填充子明细数据
            if (detailModel.subDetailInfoList != null && detailModel.subDetailInfoList.size() > 0) {
                // Sub-details are always laid out as a nested level and placed beside the name;
                // when they exist, the model's own value and remark are not shown at all.
                View layout = getDetailView(ctx, detailModel.subDetailInfoList, false);
                mainDesLayout.addView(layout, hp);
            } else {
                //设置值
                if (!TextUtils.isEmpty(detailModel.value)) {
                    TextView valueTV = new TextView(ctx);
                    valueTV.setMaxLines(1);
                    if (!handleMax) {
                        // Nested values are right-aligned, so with full width in the horizontal
                        // row their text ends at the right edge after the name column.
                        valueTV.setGravity(Gravity.RIGHT);
                    }
                    valueTV.setEllipsize(TextUtils.TruncateAt.END);
                    valueTV.setText(detailModel.value);
                    if (handleMax) {
                        valueTV.setTextAppearance(ctx, TextStyle.valueStyle);
                    } else {
                        valueTV.setTextAppearance(ctx, TextStyle.nameStyle);
                    }
                    if (handleMax) {
                        LinearLayout.LayoutParams valuePar = new LinearLayout.LayoutParams(-1, -2);
                        valuePar.rightMargin = DIP15;
                        mainDesLayout.addView(valueTV, valuePar);
                    } else {
                        mainDesLayout.addView(valueTV, hp);
                    }
                }
                //备注处理
                if (!TextUtils.isEmpty(detailModel.remark)) {
                    TextView remarkTV = new TextView(ctx);
                    remarkTV.setMaxLines(2);
                    remarkTV.setEllipsize(TextUtils.TruncateAt.END);
                    remarkTV.setText(detailModel.remark);
                    remarkTV.setTextAppearance(ctx, TextStyle.remarkStyle);
                    if (handleMax) {
                        LinearLayout.LayoutParams remarkPar = new LinearLayout.LayoutParams(-1, -2);
                        remarkPar.rightMargin = DIP15;
                        remarkPar.leftMargin = ViewUtil.INSTANCE.dp2px(Integer.valueOf(90));
                        itemLayout.addView(remarkTV, remarkPar);
                    } else {
                        itemLayout.addView(remarkTV, hp);
                    }
                }
            }
            // A separator goes before every item except the first, so n items get n-1 lines. At
            // the outer level the line is indented DIP15 on the left; nested lines keep
            // getHorizontalLine's zero side margins.
            if (handleMax) {
                if (i > 0) {
                    View line = getHorizontalLine(ctx);
                    LinearLayout.LayoutParams vPar = (LinearLayout.LayoutParams) line.getLayoutParams();
                    vPar.leftMargin = DIP15;
                    line.setLayoutParams(vPar);
                    viewParent.addView(line);
                }
                viewParent.addView(itemLayout, par);
            } else {
                //分割线
                if (i > 0) {
                    View line = getHorizontalLine(ctx);
                    LinearLayout.LayoutParams vPar = (LinearLayout.LayoutParams) line.getLayoutParams();
                    // The params are set back unchanged, so the nested separator keeps
                    // getHorizontalLine's defaults.
                    line.setLayoutParams(vPar);
                    viewParent.addView(line);
                }
                viewParent.addView(itemLayout, par);
            }
        }
        return viewParent;
    }

    /**
     * Stacks desc on one line and sub on up to two lines, both ellipsized at the end. A null part
     * is skipped, and when both are null the layout is empty. No text appearance is applied, so
     * the look comes from the spans the Spannable carries and the TextView defaults.
     */
    private static View getDescriptionView(Context ctx, Spannable desc, Spannable sub) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{ctx, desc, sub}, null, changeQuickRedirect, true, 22158,
                new Class[]{Context.class, Spannable.class, Spannable.class});
        if (proxyResult.isSupported) {
            return (View) proxyResult.result;
        }
        LinearLayout desLayout = new LinearLayout(ctx);
        LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(-1, -2);
        par.gravity = Gravity.CENTER_VERTICAL;
        desLayout.setOrientation(LinearLayout.VERTICAL);
        if (desc != null) {
            TextView nameTV = new TextView(ctx);
            nameTV.setMaxLines(1);
            nameTV.setEllipsize(TextUtils.TruncateAt.END);
            nameTV.setText(desc);
            desLayout.addView(nameTV, par);
        }
        if (sub != null) {
            TextView subTV = new TextView(ctx);
            subTV.setMaxLines(2);
            subTV.setEllipsize(TextUtils.TruncateAt.END);
            subTV.setText(sub);
            desLayout.addView(subTV, par);
        }
        return desLayout;
    }
}
