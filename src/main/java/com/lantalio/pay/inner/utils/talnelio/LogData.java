/*
 * Holds one flow-analysis log entry in public String fields, read and written as JSON by the cache
 * and upload code in this package. Instances come from Builder, whose create() checks the required
 * fields.
 */
package com.lantalio.pay.inner.utils.talnelio;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 流程分析日志格式
 */
public final class LogData implements Serializable {
	private static final long serialVersionUID = 1L;
	public static final String AID_0 = "0";
	public static final String AID_3 = "3";

	/** 商业线唯一编号 **/
	public String aid;
	/** 页面Ename **/
	public String page;
	/** 操作Ename **/
	public String action;
	/** 来源页面或者操作 **/
	public String from;
	/** 时间戳 **/
	public String ts;
	/** 用户ID **/
	public String uid;
	/** 附加信息 **/
	public String ext;

	public String orgChannel;

	private LogData() {
		super();
		// ts is stamped when Builder's constructor runs, not when create() is called.
		ts = String.valueOf(System.currentTimeMillis());
	}

	public static class Builder {
		private LogData logData;

		Builder() {
			logData = new LogData();
		}

		public Builder setAid(String aid) {
			logData.aid = aid;
			return this;
		}

		public Builder setPage(String page) {
			logData.page = page;
			return this;
		}

		public Builder setAction(String action) {
			logData.action = action;
			return this;
		}

		public Builder setFrom(String from) {
			logData.from = from;
			return this;
		}

		public Builder setUid(String uid) {
			logData.uid = uid;
			return this;
		}

		public Builder setOrgChannel(String orgChannel) {
			logData.orgChannel = orgChannel;
			return this;
		}

		public Builder setExt(String ext) {
			logData.ext = ext;
			return this;
		}

		/**
		 * Needs a non-empty aid and at least one of page or action, otherwise throws
		 * RuntimeException. It returns the builder's own instance, so setters called after
		 * create() still change that object.
		 */
		public LogData create() {
			if (TextUtils.isEmpty(logData.aid)) {
				throw new RuntimeException("aid cont be null");
			}
			if (TextUtils.isEmpty(logData.page) && TextUtils.isEmpty(logData.action)) {
				throw new RuntimeException("page or action must be assigned one");
			}
			return logData;
		}
	}
}
