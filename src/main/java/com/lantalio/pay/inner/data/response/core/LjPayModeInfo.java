/*
 * Holds a list of pay modes. Each mode carries its own list of supported modes, and each of those
 * holds vendor entries with activity numbers, titles and amounts. The class also builds a small
 * JSON switch flag with fastjson, and it defines three string type codes.
 */
package com.lantalio.pay.inner.data.response.core;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.List;

public class LjPayModeInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String TYPE_LJ_REJECT_WEIXIN = "5";

	public static final String TYPE_LJ_LOAN = "3";

	public static final String TYPE_LJ_REJECT_ALI = "1";

	public static class LjSwitch {
		public String ljSwitch;
	}

	/**
	 * Builds a fresh LjSwitch with ljSwitch set to "true" on each call and serializes it with
	 * fastjson, so the result is a JSON object with a single ljSwitch field whose value is the
	 * string "true".
	 */
	public static String getLjFlag() {
		LjSwitch ls = new LjSwitch();
		ls.ljSwitch = "true";
		String lsStr = JSON.toJSONString(ls);
		return lsStr;
	}

	public static class LjMode implements Serializable {
		private static final long serialVersionUID = 1L;

		public String cActivityNo;
		public String cLjTitle;
		/**
		 * mode is an int in this entry and in LjSupportedPayMode, while the type constants above
		 * are strings.
		 */
		public int mode;
		public String ljAmount;
	}

	public static class LjSupportedPayMode implements Serializable {
		private static final long serialVersionUID = 1L;

		public int mode;
		public String subTitle;
		public String mainTitle;
		public String leftBtnLable;
		public String rightBtnLable;
		public String cReduceTitle;
		public String cLjAmountName;
		public String cReduceType;
		public String cActivityNo;
		public String activitySponsorMsg;

		public List<LjMode> supportedVenders;
	}

	public static class LjPayMode implements Serializable {
		private static final long serialVersionUID = 1L;

		public String otaType;
		public String ljAmountName;
		public String reduceType;
		public String reduceTitle;
		public String activityNo;

		public List<LjSupportedPayMode> ljSupportedPayModeInfosList;
	}

	public List<LjPayModeInfo.LjPayMode> ljPayModeInfosList;
}
