/*
 * Holds the state of one tab: display data (title, subtitle, icon, selected icon, badge, URL),
 * identifiers (tab ID and key), ordering values (index and sort order), flags for selection,
 * visibility, red dot and enabled, and the fragment that backs the tab. It is a plain mutable
 * holder with no validation or copying. Every field starts as null, zero or false until a setter
 * assigns it.
 */
package app.home.tab;

import androidx.fragment.app.Fragment;

import com.meituan.robust.ChangeQuickRedirect;

public class TabItem {
    public static ChangeQuickRedirect changeQuickRedirect;
    private String badge;
    private Fragment fragment;
    private String icon;
    /**
     * index and sortOrder are stored independently, and nothing here keeps them consistent with
     * each other.
     */
    private int index;
    /**
     * Starts false, so the red dot stays hidden until setRedDotVisible(true) is called.
     */
    private boolean isRedDotVisible = false;
    private String key;
    private String selectedIcon;
    /**
     * Backs isSelected and setSelected; the field name differs from the accessor names.
     */
    private boolean selectedItem = false;
    private int sortOrder;
    private String subtitle;

    /**
     * tabId and key are separate identifiers. tabId has its own setter, while key is set only
     * together with the fragment.
     */
    private String tabId;
    private String title;

    private String url;
    private boolean visible;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    private boolean enabled;

    public Fragment getFragment() {
        return this.fragment;
    }

    public void setSelectedIcon(String selectedIcon) {
        this.selectedIcon = selectedIcon;
    }

    public String getKey() {
        return this.key;
    }

    public String getTabId() {
        return this.tabId;
    }

    public String getUrl() {
        return this.url;
    }

    public int getIndex() {
        return this.index;
    }

    public String getIcon() {
        return this.icon;
    }

    public String getTitle() {
        return this.title;
    }

    public String getBadge() {
        return this.badge;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public int getSortOrder() {
        return this.sortOrder;
    }

    /**
     * This is the only place fragment and key are assigned, so each call replaces both at once.
     * Before the first call, getFragment and getKey both return null.
     */
    public void setFragmentAndKey(Fragment fragment, String key) {
        this.fragment = fragment;
        this.key = key;
    }

    public String getSelectedIcon() {
        return this.selectedIcon;
    }

    public void setTabId(String tabId) {
        this.tabId = tabId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public boolean isRedDotVisible() {
        return this.isRedDotVisible;
    }

    public void setRedDotVisible(boolean redDotVisible) {
        this.isRedDotVisible = redDotVisible;
    }

    public boolean isSelected() {
        return this.selectedItem;
    }

    public void setSelected(boolean selected) {
        this.selectedItem = selected;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }
}
