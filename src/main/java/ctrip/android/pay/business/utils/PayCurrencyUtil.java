package ctrip.android.pay.business.utils;

import android.text.TextUtils;

import java.util.Currency;
import java.util.Locale;

/**
 * Currency display: the symbol shown before an amount for an ISO currency code.
 */
public class PayCurrencyUtil {

    /**
     * "¥" for CNY / RMB (any case) and for an empty code, the currency's symbol for other ISO codes,
     * and the code itself when it is not a known currency.
     */
    public static String getCurrencySymbol(String currency) {
        if (TextUtils.isEmpty(currency) || "CNY".equalsIgnoreCase(currency) || "RMB".equalsIgnoreCase(currency)) {
            return "¥";
        }
        try {
            return Currency.getInstance(currency.toUpperCase(Locale.US)).getSymbol(Locale.CHINA);
        } catch (IllegalArgumentException e) {
            return currency;
        }
    }
}
