package ctrip.android.basebusiness.ui.ibudialog;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 返现弹窗类IBUDialog支持的样式类型,注意SELECT弹窗,还区分了单,多选
 */
@Retention(RetentionPolicy.SOURCE)
public @interface IBUDialogType {

    /**
     * 标题+整体滑动+前左后右+多按钮+水平排列
     */
    final static String TEXT_BOTTOM_HORIZONTAL_TYPE = "TEXT_BOTTOM_HORIZONTAL_TYPE";

    /**
     * 标题+内容标题(固定不滑动)+内容+前左后右+多按钮+垂直排列
     */
    final static String TEXT_BOTTOM_VERTICAL_TYPE = "TEXT_BOTTOM_VERTICAL_TYPE";

    /**
     * 标题+整体滑动+前左后右+多按钮+水平排列(类IOS) 有滑动功能
     */
    final static String TEXT_BOTTOM_HORIZONTAL_TYPE_SCROLL = "TEXT_BOTTOM_HORIZONTAL_TYPE_SCROLL";

    /**
     * 标题+内容标题(固定不滑动)+内容+前左后右+多按钮+垂直排列 有滑动功能
     */
    final static String TEXT_BOTTOM_VERTICAL_TYPE_SCROLL = "TEXT_BOTTOM_VERTICAL_TYPE_SCROLL";

    /**
     * 标题+内容+单选+前左后右+多按钮+水平排列类(ios),有滑动功能
     */
    final static String SELECT_SINGLECHOICE = "SELECT_SINGLECHOICE";

    /**
     * 标题+内容+多选+前左后右+多按钮+水平排列类(ios),有滑动功能
     */
    final static String SELECT_MULTICHOICE = "SELECT_MULTICHOICE";

    /**
     * 输入框弹窗:标题+整体滑动+前左后右+多按钮+水平排列
     */
    final static String EDIT_BOTTOM_HORIZONTAL_TYPE = "EDIT_BOTTOM_HORIZONTAL_TYPE";

}
