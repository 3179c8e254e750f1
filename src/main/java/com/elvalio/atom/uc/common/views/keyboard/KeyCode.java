/*
 * Wraps one integer key code for a keypad and maps it to the text the key shows. The negative
 * constants mark special keys, and any other code is shown as its own decimal value.
 */
package com.elvalio.atom.uc.common.views.keyboard;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class KeyCode {
    public static ChangeQuickRedirect changeQuickRedirect;
    private int keyCode;
    public static final int CODE_DEFAULT = -500;

    /** 点 */
    public static final int CODE_DOT = -501;

    /** 清除 */
    public static final int CODE_CLEAR = -502;

    /** 退格 */
    public static final int CODE_BACK = -503;

    /** 确定 */
    public static final int CODE_SURE = -504;

    /** 删除 */
    public static final int CODE_DEL = -67;

    /**
     * Shown as empty text, like CODE_DEL and CODE_DEFAULT.
     */
    public static final int CODE_EMPTY = -404;

    public KeyCode(int keyCode) {
        this.keyCode = keyCode;
    }

    public int getCode() {
        return keyCode;
    }

    public String getContent() {
        // When PatchProxy reports the call as supported, its result is returned and the switch
        // below is skipped.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1833, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Empty, delete and default codes give an empty string, and dot gives ".". Back, clear and
        // sure give their Chinese captions, and any other code, e.g. 7, gives "7".
        switch (keyCode) {
            case CODE_EMPTY:
            case CODE_DEL:
            case CODE_DEFAULT:
                return "";
            case CODE_DOT:
                return ".";
            case CODE_BACK:
                return "退格";
            case CODE_CLEAR:
                return "清除";
            case CODE_SURE:
                return "确定";
            default:
                return String.valueOf(keyCode);
        }
    }

}
