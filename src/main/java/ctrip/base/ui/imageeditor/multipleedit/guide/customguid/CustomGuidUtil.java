/*
 * Builds a BaseCustomGuid by reflection from a fully qualified class name, and returns null when
 * the name is empty, the class can't be loaded or built, or the instance isn't a BaseCustomGuid.
 */
package ctrip.base.ui.imageeditor.multipleedit.guide.customguid;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * 描述: 自定义引导工具
 */
public class CustomGuidUtil {
  public static ChangeQuickRedirect changeQuickRedirect;

  /**
   * 创建自定义引导
   *
   * @param context       上下文
   * @param customGuidStr 自定义引导类的位置
   * @return BaseCustomGuid
   */
  public static BaseCustomGuid createCustomGuid(Context context, String customGuidStr) {
    // If a Robust patch handles this call, the patch's result is returned in place of the body
    // below.
    PatchProxyResult result = PatchProxy.proxy(new Object[]{context, customGuidStr}, null, changeQuickRedirect, true, 33528,
        new Class[]{Context.class, String.class});
    if (result.isSupported) {
      return (BaseCustomGuid) result.result;
    }
    if (TextUtils.isEmpty(customGuidStr)) {
      return null;
    }
    try {
      // The class needs a no-argument constructor. Any Throwable here, such as a missing class or
      // a failing constructor, is printed and ends in null.
      Object object = Class.forName(customGuidStr).getDeclaredConstructor().newInstance();
      if (object instanceof BaseCustomGuid) {
        return ((BaseCustomGuid) object);
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }

    return null;
  }
}
