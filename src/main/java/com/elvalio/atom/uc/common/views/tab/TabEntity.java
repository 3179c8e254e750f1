package com.elvalio.atom.uc.common.views.tab;

/**
 * One tab of the home tab bar: title, icon URLs for the selected and unselected looks, and the
 * title colours for both.
 */
public class TabEntity {
    private final String title;
    private final String selectedIcon;
    private final String unselectedIcon;
    private final int selectedColor;
    private final int unselectedColor;

    public TabEntity(String title, String selectedIcon, String unselectedIcon, int selectedColor, int unselectedColor) {
        this.title = title;
        this.selectedIcon = selectedIcon;
        this.unselectedIcon = unselectedIcon;
        this.selectedColor = selectedColor;
        this.unselectedColor = unselectedColor;
    }

    public String getTitle() {
        return title;
    }

    public String getSelectedIcon() {
        return selectedIcon;
    }

    public String getUnselectedIcon() {
        return unselectedIcon;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public int getUnselectedColor() {
        return unselectedColor;
    }
}
