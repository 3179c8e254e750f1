/*
 * Chooses bank card icons and applies them to views. getCardPayLogo turns a bank code into a
 * PayLogo that holds a local icon from LocalCardMapping, a CDN image URL, or the default drawable.
 * setBankCardIcon renders a PayLogo into an ImageView, preferring an SVG resource, then a PNG
 * resource, then the URL, then the default. getBankLogoSvgColor maps a raw SVG resource id to its
 * bank colour resource for tinting. Apart from the patch redirect field, the methods share no
 * state.
 */
package ctrip.android.pay.business.utils;

import android.content.Context;
import android.widget.ImageView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.pay.business.R;
import ctrip.android.pay.business.viewmodel.PayLogo;
import ctrip.foundation.util.StringUtil;

public class CardIconUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Does nothing when logo or icon is null. The branches are checked in order of preference and
     * the first match wins. A positive svgResId is ignored unless the view is an SVGImageView; in
     * that case the code falls through to the PNG, URL and default checks.
     */
    public static void setBankCardIcon(Context context, PayLogo logo, ImageView icon) {
        if (PatchProxy.proxy(new Object[]{context, logo, icon}, null, changeQuickRedirect, true, 15319, new Class[]{Context.class, PayLogo.class, ImageView.class}).isSupported) {
            return;
        }
        if (null != logo && null != icon) {
            if (logo.svgResId > 0 && icon instanceof SVGImageView) {
                //存在svg图标时，优先使用
                SVGImageView svgView = (SVGImageView) icon;
                // Tints with logo.svgColor exactly as stored on the PayLogo; this method does not
                // look the colour up itself.
                svgView.setSvgPaintColor(logo.svgColor);
                svgView.setSvgSrc(logo.svgResId, context);
            } else if (logo.pngResId > 0) {
                //存在本地图标
                icon.setImageResource(logo.pngResId);
            } else if (!StringUtil.emptyOrNull(logo.url)) {
                // Loads the remote image through ImageUtils; this branch is reached only when
                // neither resource id is positive.
                ImageUtils.displayImage(logo.url, icon);
            } else {
                //默认图标
                icon.setImageResource(R.drawable.pay_ico_bank_default);
            }
        }
    }

    /**
     * @param bankCode     银行CODE简写，如:ABC,CCB,等
     * @param cdnDirectory 图标CDN地址
     * @return PayLogo
     */
    public static PayLogo getCardPayLogo(String bankCode, String cdnDirectory) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{bankCode, cdnDirectory}, null, changeQuickRedirect, true, 15321, new Class[]{String.class, String.class});
        if (proxyResult.isSupported) {
            return (PayLogo) proxyResult.result;
        }
        // A null or empty code cannot name a bank icon, so the default PNG resource is returned
        // directly.
        if (StringUtil.emptyOrNull(bankCode)) {
            //没有bankCode信息，使用默认图标
            PayLogo logo = new PayLogo();
            logo.pngResId = R.drawable.pay_ico_bank_default;
            return logo;
        }

        // Whatever LocalCardMapping builds for the code is returned as is; the CDN path is used
        // only when it returns null.
        PayLogo logo = LocalCardMapping.INSTANCE.makePayLogo(bankCode);
        if (null != logo) {
            //存在本地图标
            return logo;
        }

        //不存在本地图标，使用CDN图标
        logo = new PayLogo();
        // Plain concatenation with no separator added, so cdnDirectory must already end with one.
        // For example, a directory ending in '/' plus code CCB gives that directory followed by
        // pay_ico_bank_CCB.png. A null cdnDirectory becomes the text null in the URL.
        logo.url = cdnDirectory + "pay_ico_bank_" + bankCode + ".png";
        return logo;
    }

    /**
     * Returns 0 for a non-positive id, a null context, or any id not in the list below. Otherwise
     * it returns the matching colour resource, read through getResources().getColor.
     */
    public static int getBankLogoSvgColor(int svgId, Context context) {
        int color = 0;
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(svgId), context}, null, changeQuickRedirect, true, 15320, new Class[]{Integer.TYPE, Context.class});
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        if (svgId <= 0 || context == null) {
            return color;
        }
        // Each raw SVG id pairs with the colour resource of the same suffix, so a new bank SVG
        // needs its own branch here to get a non-zero colour.
        if (svgId == R.raw.pay_ico_bank_abc) {
            color = context.getResources().getColor(R.color.color_pay_ico_bank_abc);
        } else if (svgId == R.raw.pay_ico_bank_bjbank) {
            color = context.getResources().getColor(R.color.color_pay_ico_bank_bjbank);
        } else if (svgId == R.raw.pay_ico_bank_boc) {
            color = context.getResources().getColor(R.color.color_pay_ico_bank_boc);
        } else if (svgId == R.raw.pay_ico_bank_ccb) {
            color = context.getResources().getColor(R.color.color_pay_ico_bank_ccb);
        } else if (svgId == R.raw.pay_ico_bank_cib) {
            color = context.getResources().getColor(R.color.color_pay_ico_bank_cib);
        } else if (svgId == R.raw.pay_ico_bank_citic) {
            color = context.getResources().getColor(R.color.color_pay_ico_bank_citic);
        } else if (svgId == R.raw.pay_ico_bank_cmb) {
            color = context.getResources().getColor(R.color.color_pay_ico_bank_cmb);
        } else if (svgId == R.raw.pay_ico_bank_comm) {
            color = context.getResources().getColor(R.color.color_pay_ico_bank_comm);
        } else if (svgId == R.raw.pay_ico_bank_dc) {
            color = context.getResources().getColor(R.color.color_pay_ico_bank_dc);
        } else if (svgId == R.raw.pay_ico_bank_hxb) {
            color = context.getResources().getColor(R.color.color_pay_ico_bank_hxb);
        } else if (svgId == R.raw.pay_ico_bank_icbc) {
            color = context.getResources().getColor(R.color.color_pay_ico_bank_icbc);
        } else if (svgId == R.raw.pay_ico_bank_njcb) {
            color = context.getResources().getColor(R.color.color_pay_ico_bank_njcb);
        } else if (svgId == R.raw.pay_ico_bank_psbc) {
            color = context.getResources().getColor(R.color.color_pay_ico_bank_psbc);
        } else if (svgId == R.raw.pay_ico_bank_spdb) {
            color = context.getResources().getColor(R.color.color_pay_ico_bank_spdb);
        }
        return color;
    }
}
