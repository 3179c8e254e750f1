/*
 * Two optional tips shown after a card-bin lookup, one for binding the card and one for fast
 * payment. Each tip has text, highlight and link fields plus checkbox flags read through helpers.
 */
package com.lantalio.pay.inner.data.response;

import android.text.TextUtils;

import java.io.Serializable;

public class CardBinTipInfo implements Serializable{
    private static final long serialVersionUID = 1L;
	
    public static class TipInfo implements Serializable{
        private static final long serialVersionUID = 1L;

        public String text;
		public String hasCheckBox;
		public String selected;
		public String highlightText;
		public String hrefUrl;
		public String hrefText;
		
		/**
		 * Lowercases before comparing, so "TRUE" counts. An empty or null value returns false
		 * before toLowerCase is reached.
		 */
		public boolean hasCheckBox() {
			return !TextUtils.isEmpty(hasCheckBox) && "true".equals(hasCheckBox.toLowerCase());
		}
		
		public boolean isSelected() {
			return !TextUtils.isEmpty(selected) && "true".equals(selected.toLowerCase());
		}
	}
	
    public TipInfo bindCardTip;
    public TipInfo fastPaymentTip;
	
}
