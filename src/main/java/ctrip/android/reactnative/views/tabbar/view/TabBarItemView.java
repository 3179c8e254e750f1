/*
 * Holds the properties of one JS tab item and forwards them to a CRNTabBar at this item's index.
 * Each setter stores its value so it survives until the item is attached. When a bar is already
 * attached, the badge, badge colour, icon and image-size setters push their value at once. Title
 * and font setters only mark the title as changed, and styleTitle applies those changes later.
 * Icons arrive through IconResolver listeners, and setTabView replays all stored state once a bar
 * and index are known.
 */
package ctrip.android.reactnative.views.tabbar.view;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.views.text.ReactFontManager;

import ctrip.android.reactnative.views.tabbar.utils.IconResolver;

/**
 * 在js层对应的是 TabBar.Item 组件
 */
public class TabBarItemView extends TabBarItemBaseView {
    /**
     * A null badge means the badge is hidden.
     */
    private Integer badge;
    private Integer badgeColor;
    private CRNTabBar tabView;
    protected int index;
    private String title;
    private String fontFamily;
    private Integer fontSize;
    private int fontWeight = 0;
    private int fontStyle = 0;
    private Drawable selectedIcon;
    private Drawable unselectedIcon;
    private Integer imgSize;
    private boolean titleChanged = false;
    /**
     * Sent to the bar only from setTabView.
     */
    private boolean interruptSelect = false;

    public TabBarItemView(Context context) {
        super(context);
    }

    /**
     * When attached, a badge of 3 is shown as the text "3" and null hides it. An
     * IllegalArgumentException from the bar is swallowed. The stored colour is then re-applied,
     * because setBadgeColor acts only while a badge is set.
     */
    public void setBadge(@Nullable Integer badge) {
        this.badge = badge;
        if (tabView == null) {
            return;
        }
        try {
            if (badge != null) {
                tabView.showBadge(index, badge.toString());
            } else {
                tabView.hideBadge(index);
            }
        } catch (IllegalArgumentException ex) {
            // gracefully ignore the error, though the badge would remain the same on the UI
        }
        setBadgeColor(this.badgeColor);
    }

    public void setBadgeColor(@Nullable Integer badgeColor) {
        this.badgeColor = badgeColor;
        // The colour reaches the bar only when it is attached and both badge and colour are set.
        // Otherwise it is only stored and takes effect on a later setBadge.
        if (tabView != null && badge != null && badgeColor != null) {
            try {
                tabView.setBadgeColor(badgeColor);
            } catch (IllegalArgumentException ex) {
                // gracefully ignore the error, though the badge would remain the same on the UI
            }
        }
    }

    public void setTitle(String title) {
        this.title = title;
        // Not pushed here; styleTitle or setTabView sends the title to the bar.
        titleChanged = true;
    }

    public void setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
        titleChanged = true;
    }

    public void setFontSize(Integer fontSize) {
        this.fontSize = fontSize;
        titleChanged = true;
    }

    public void setFontWeight(int fontWeight) {
        this.fontWeight = fontWeight;
        titleChanged = true;
    }

    public void setFontStyle(int fontStyle) {
        this.fontStyle = fontStyle;
        titleChanged = true;
    }

    public void setUnselectedIconSource(@Nullable ReadableMap unselectedIconSource) {
        // The resolved drawable comes back through the listener below, which stores it and
        // forwards it only if a bar is attached.
        IconResolver.setIconSource(unselectedIconSource, tabUnselectedIconResolverListener, getContext());
    }

    private final IconResolver.IconResolverListener tabUnselectedIconResolverListener = new IconResolver.IconResolverListener() {
        @Override
        public void setDrawable(Drawable drawable) {
            // Unlike the selected listener, this stores a null drawable too and passes it on to
            // setNormalIcon.
            unselectedIcon = drawable;
            if (tabView != null) {
                applyNormalIcon();
            }
        }
    };

    public void setSelectedIconSource(@Nullable ReadableMap selectedIconSource) {
        IconResolver.setIconSource(selectedIconSource, tabSelectedIconResolverListener, getContext());
    }

    public void setImgSize(Integer imgSize) {
        this.imgSize = imgSize;
        // A size with no unselected icon is only stored, and is applied later by applyNormalIcon.
        if (tabView != null && imgSize != null && unselectedIcon != null) {
            applyNormalIcon();
        }
    }

    /**
     * Pushes the unselected icon to the attached bar, resizing it first when both a size and an
     * icon are set.
     */
    private void applyNormalIcon() {
        if (imgSize != null && unselectedIcon != null) {
            // The size is set before the icon, so the icon is drawn at that size.
            tabView.setIconSize(index, imgSize);
        }
        tabView.setNormalIcon(index, unselectedIcon);
    }

    private final IconResolver.IconResolverListener tabSelectedIconResolverListener = new IconResolver.IconResolverListener() {
        @Override
        public void setDrawable(Drawable drawable) {
            // A null drawable is ignored, so the previous selected icon stays.
            if (drawable == null) {
                return;
            }
            selectedIcon = drawable;
            if (tabView != null) {
                tabView.setSelectedIcon(index, selectedIcon);
            }
        }
    };

    public void setItemInterruptSelect(boolean interruptSelect) {
        this.interruptSelect = interruptSelect;
    }

    /**
     * Replays state set before the item was attached. Icon size goes before the normal icon, and
     * the title style before the title. imgSize is only applied when an unselected icon exists.
     */
    public void setTabView(CRNTabBar view, int index) {
        tabView = view;
        // Every bar call below uses this index, so it must be set before the replay.
        this.index = index;
        if (unselectedIcon != null) {
            applyNormalIcon();
        }
        if (selectedIcon != null) {
            tabView.setSelectedIcon(index, selectedIcon);
        }
        // Re-runs the show or hide for the stored badge, then its colour.
        setBadge(badge);
        updateTitleStyle();
        tabView.setTitle(index, title);
        tabView.setItemInterruptSelect(index, interruptSelect);
    }

    public void styleTitle() {
        if (titleChanged) {
            if (tabView != null) {
                tabView.setTitle(index, title);
                updateTitleStyle();
            }
            // The flag is cleared even when no bar is attached, but setTabView still sends the
            // stored title and style later.
            titleChanged = false;
        }
    }

    /**
     * 设置tab上文字的样式
     */
    void updateTitleStyle() {
        // The style is applied only under a ReactContext. The font lookup uses the module path as
        // its base path.
        if (getContext() instanceof ReactContext) {
            String basePath = ((ReactContext) getContext()).getCatalystInstance().getModulePath();
            Typeface typeface = ReactFontManager.getInstance().getTypeface(
                    this.fontFamily,
                    Typeface.NORMAL,
                    getContext().getAssets(),
                    basePath);
            // A weight of Typeface.BOLD with a style of Typeface.ITALIC gives BOLD_ITALIC. Either
            // one alone gives that single style, and any other values keep the NORMAL face.
            if (this.fontWeight == Typeface.BOLD && this.fontStyle == Typeface.ITALIC) {
                typeface = Typeface.create(typeface, Typeface.BOLD_ITALIC);
            } else if (this.fontWeight == Typeface.BOLD) {
                typeface = Typeface.create(typeface, this.fontWeight);
            } else if (this.fontStyle == Typeface.ITALIC) {
                typeface = Typeface.create(typeface, this.fontStyle);
            }
            tabView.setTabTypeFace(index, typeface);
            tabView.setTabTextSize(index, fontSize);
        }
    }
}
