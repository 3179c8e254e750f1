/*
 * Filter position record holding a group name, an index and a path.
 */
package ctrip.base.ui.imageeditor.multipleedit.filter;

public class CTFilterPositionModel {

    public String groupName;
    public int index;
    public String path;

}
