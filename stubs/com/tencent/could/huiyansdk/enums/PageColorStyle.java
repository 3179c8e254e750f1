// Stand-in for the Tencent huiyan SDK (com.tencent.could.huiyansdk, not served by any registry): called members only.
package com.tencent.could.huiyansdk.enums;

public enum PageColorStyle {
    Light, Dark
}
