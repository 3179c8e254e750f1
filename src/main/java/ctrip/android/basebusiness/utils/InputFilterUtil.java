/*
 * Adds input filters to a TextView while keeping the filters it already has. addInputFilter
 * appends an anonymous filter that strips the two characters of its regex class from typed or
 * pasted text. addInputFilterWithFilters appends an array supplied by the caller. Both copy the
 * current filters into a list, put the new ones at the end and set the combined array, since
 * setFilters replaces the array instead of extending it. Filters run in array order, so the
 * appended ones see text that the existing filters have already processed.
 */
package ctrip.android.basebusiness.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.ProguardKeep;

import java.util.Collections;
import java.util.LinkedList;
import java.util.regex.Pattern;

/**
 * 输入过滤类工具
 * <p>
 * 过滤掉 U+0736、U+0737 两个字符
 */
@ProguardKeep
public class InputFilterUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 更新、添加“过滤”；
     * 本方法在原inputFilters基础上 增添新的过滤规则；
     */
    public static void addInputFilter(TextView editText) {
        if (PatchProxy.proxy(new Object[]{editText}, null, changeQuickRedirect, true, 8978, new Class[]{TextView.class}).isSupported) {
            return;
        }
        // A null view returns before any filter is built.
        if (editText == null) return;
        InputFilter inputFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence charSequence, int start, int end, Spanned spanned, int dstart, int dend) {
                Object[] objArr = {charSequence, new Integer(start), new Integer(end), spanned, new Integer(dstart), new Integer(dend)};
                ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
                Class[] clsArr = new Class[6];
                clsArr[0] = CharSequence.class;
                Class cls = Integer.TYPE;
                clsArr[1] = cls;
                clsArr[2] = cls;
                clsArr[3] = Spanned.class;
                clsArr[4] = cls;
                clsArr[5] = cls;
                PatchProxyResult proxy = PatchProxy.proxy(objArr, this, changeQuickRedirect2, false, 8980, clsArr);
                // When PatchProxy reports the call as supported, its result replaces this filter's
                // output.
                if (proxy.isSupported) {
                    return (CharSequence) proxy.result;
                }
                // The pattern is compiled on every call and matches either of the two characters
                // in the class.
                String reg = "[\u0736\u0737]";
                Pattern pattern = Pattern.compile(reg);
                // Returning a String replaces the inserted text and drops any spans it carried.
                // Returning null below keeps the input as typed.
                if (pattern.matcher(charSequence).find()) {
                    String text = pattern.matcher(charSequence).replaceAll("");
                    return text;
                }
                return null;
            }
        };
        InputFilter[] inputFilters = editText.getFilters();
        // A null or empty array takes the else branch, where the new filter becomes the only one.
        if (inputFilters != null && inputFilters.length > 0) {
            InputFilter[] newInputFilters = new InputFilter[]{};
            LinkedList<InputFilter> filters = new LinkedList<>();
            Collections.addAll(filters, inputFilters);
            // Appended last, so it runs after every filter the view already had.
            filters.add(inputFilter);
            if (!filters.isEmpty()) {
                newInputFilters = filters.toArray(new InputFilter[filters.size()]);
            }
            editText.setFilters(newInputFilters);
        } else {
            editText.setFilters(new InputFilter[]{inputFilter});
        }
    }

    /**
     * 添加输入过滤器
     */
    public static void addInputFilterWithFilters(TextView editText, InputFilter[] oldFilters) {
        if (PatchProxy.proxy(new Object[]{editText, oldFilters}, null, changeQuickRedirect, true, 8979, new Class[]{TextView.class, InputFilter[].class}).isSupported) {
            return;
        }
        // Either argument being null leaves the view's filters untouched.
        if (oldFilters == null) return;
        if (editText == null) return;
        InputFilter[] inputFilters = editText.getFilters();
        if (inputFilters != null && inputFilters.length > 0) {
            InputFilter[] newInputFilters = new InputFilter[]{};
            LinkedList<InputFilter> filters = new LinkedList<>();
            Collections.addAll(filters, inputFilters);
            // The given filters go after the current ones, and duplicates are not removed, so two
            // calls with the same array add those filters twice.
            Collections.addAll(filters, oldFilters);
            if (!filters.isEmpty()) {
                newInputFilters = filters.toArray(new InputFilter[filters.size()]);
            }
            editText.setFilters(newInputFilters);
        } else {
        // With no current filters, the caller's array is installed unchanged.
        editText.setFilters(oldFilters);
        }
    }
}
