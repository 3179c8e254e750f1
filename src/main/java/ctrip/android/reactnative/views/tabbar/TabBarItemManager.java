/*
 * Registers the "CRNTabBarItem" view manager, which maps JS text, font, icon and badge props onto
 * TabBarItemView. React children are kept in the view's content list rather than added as Android
 * children. Each setter only stores a value on the view. After a batch of props,
 * onAfterUpdateTransaction calls styleTitle, so the title is restyled once with every font setting
 * applied. Font weight strings become bold or normal, font style strings become italic or normal,
 * and an absent badge color reaches the view as null.
 */
package ctrip.android.reactnative.views.tabbar;

import android.graphics.Typeface;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

import ctrip.android.reactnative.views.tabbar.view.TabBarItemView;
import ctrip.foundation.util.LogUtil;

import java.util.Map;

import javax.annotation.Nonnull;

public class TabBarItemManager extends ViewGroupManager<TabBarItemView>{

    /**
     * Used by both fontWeight and fontStyle as the keyword for the plain style.
     */
    private static final String NORMAL = "normal";

    private static final String ITALIC = "italic";

    @ReactProp(name = "title")
    public void setTitle(@NonNull TabBarItemView view, String title) {
        view.setTitle(title);
    }

    @ReactProp(name = "fontFamily")
    public void setFontFamily(@NonNull TabBarItemView view, String fontFamily) {
        view.setFontFamily(fontFamily);
    }

    @ReactProp(name = "fontWeight")
    public void setFontWeight(@NonNull TabBarItemView view, String value) {
        // parseNumericFontWeight() 的参数不能为 null
        int weight = value != null ? parseNumericFontWeight(value) : -1;
        // A weight of 500 or more, or the keyword "bold", gives Typeface.BOLD. For example "600"
        // parses to 600 and is bold, while "400", "normal", null (-1) and "550" (not accepted by
        // the parser, so -1) stay normal.
        boolean bold = weight >= 500
                || "bold".equals(value);
        boolean normal = NORMAL.equals(value);
        view.setFontWeight(bold ? Typeface.BOLD : Typeface.NORMAL);
    }

    @ReactProp(name = "fontStyle")
    public void setFontStyle(@NonNull TabBarItemView view, String value) {
        // Null or unrecognised values fall back to Typeface.NORMAL.
        int style = Typeface.NORMAL;
        if (value != null) {
            if (ITALIC.equals(value)) {
               style = Typeface.ITALIC;
            } else if (NORMAL.equals(value)) {
               style = Typeface.NORMAL;
            }
        }
        view.setFontStyle(style);
    }

    @ReactProp(name = "fontSize")
    public void setFontSize(TabBarItemView view, Integer fontSize) {
        // A null, zero or negative size is ignored, so the previous font size stays.
        if (fontSize != null && fontSize > 0 && view != null && view.getResources() != null) {
            view.setFontSize(fontSize);
        }
    }

    @ReactProp(name = "unselectedIcon")
    public void setUnselectedIcon(@NonNull TabBarItemView view, @Nullable ReadableMap icon) {
        view.setUnselectedIconSource(icon);
    }

    @ReactProp(name = "selectedIcon")
    public void setSelectedIcon(@NonNull TabBarItemView view, @Nullable ReadableMap icon) {
        // Unlike unselectedIcon, which passes null through, a null selected icon is ignored and
        // the previous selected source remains.
        if (icon != null) {
            view.setSelectedIconSource(icon);
        }
    }

    @ReactProp(name = "iconSize")
    public void setIconSize(TabBarItemView view, Integer iconSize) {
        if (iconSize != null && iconSize > 0 && view != null && view.getResources() != null) {
            view.setImgSize(iconSize);
        }
    }

    /**
     * Integer.MAX_VALUE is the default when the prop is absent or cleared, and it becomes null so
     * the view can tell "no color" apart from a real color.
     */
    @ReactProp(customType = "Color", defaultInt = Integer.MAX_VALUE, name = "badgeColor")
    public void setBadgeColor(@NonNull TabBarItemView view, int color) {
        Integer finalColor = color != Integer.MAX_VALUE ? Integer.valueOf(color) : null;
        view.setBadgeColor(finalColor);
    }

    @ReactProp(name = "badge")
    public void setBadge(@NonNull TabBarItemView view, @Nullable Integer badge) {
        LogUtil.d("CRNTabBarItem setBadge");
        // Null is passed through, so the view itself decides what a cleared badge shows.
        view.setBadge(badge);
    }

    @ReactProp(name = "interruptSelect")
    public void setInterruptSelect(@NonNull TabBarItemView view, @Nullable Boolean interruptSelect) {
        LogUtil.d("CRNTabBarItem interruptSelect");
        view.setItemInterruptSelect(Boolean.TRUE.equals(interruptSelect));
    }

    @Override
    public void onAfterUpdateTransaction(@NonNull TabBarItemView view) {
        LogUtil.d("CRNTabBarItem onAfterUpdateTransaction");
        // The base transaction handling runs first, then styleTitle applies the font family,
        // weight, style and size set in this batch together.
        super.onAfterUpdateTransaction(view);
        view.styleTitle();
    }

    @NonNull
    @Override
    public String getName() {
        return "CRNTabBarItem";
    }

    @Nonnull
    @Override
    public TabBarItemView createViewInstance(@Nonnull ThemedReactContext reactContext) {
        LogUtil.d("CRNTabBarItem createViewInstance");
        return new TabBarItemView(reactContext);
    }

    @Override
    public void addView(@NonNull TabBarItemView parent, @NonNull View child, int index) {
        // Children go into the view's content list, so getChildAt, getChildCount and removeViewAt
        // must use the same list to keep React's child indices consistent.
        parent.content.add(index, child);
    }

    @NonNull
    @Override
    public View getChildAt(@NonNull TabBarItemView parent, int index) {
        return parent.content.get(index);
    }

    @Override
    public int getChildCount(@NonNull TabBarItemView parent) {
        return parent.content.size();
    }

    @Override
    public void removeViewAt(@NonNull TabBarItemView parent, int index) {
        parent.content.remove(index);
    }

    @Nullable
    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        return MapBuilder.<String, Object>builder()
                .put("onPress", MapBuilder.of("registrationName", "onPress"))
                .build();
    }

    /**
     * Returns the parsed numeric weight, or -1 if the fontWeightString was not numeric.
     *
     * @param fontWeightString font weight
     * @return value
     */
    private int parseNumericFontWeight(String fontWeightString) {

        // Only "100" to "900" are accepted: three characters, a first digit from 1 to 9, and then
        // "00". For example "700" gives 100 * 7 = 700, while "750" or "1000" gives -1.
        if (fontWeightString.length() == 3 && fontWeightString.endsWith("00") &&
                fontWeightString.charAt(0) <= '9' && fontWeightString.charAt(0) >= '1') {
            return 100 * (fontWeightString.charAt(0) - '0');
        }

        return -1;
    }

}
