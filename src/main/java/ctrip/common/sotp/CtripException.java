/*
 * An unchecked exception that carries an integer code alongside the usual message and cause. Every
 * constructor requires the code, and it can be changed later through the setter.
 */
package ctrip.common.sotp;

import com.meituan.robust.ChangeQuickRedirect;

public class CtripException extends RuntimeException{
    public static ChangeQuickRedirect changeQuickRedirect;

	private static final long serialVersionUID = 1L;
	
	private int exceptionCode; 
	

	/**
	 * With this form, the message and cause are both left null.
	 */
	public CtripException(int exceptionCode) {
		this.exceptionCode = exceptionCode;
	}
	
	public CtripException(int exceptionCode, String message) {
		super(message);
		this.exceptionCode = exceptionCode;
	}
	public CtripException(int exceptionCode, String message,Throwable exception){
		super(message,exception);
		this.exceptionCode = exceptionCode;
	}
	
	public CtripException(int exceptionCode, Throwable exception){
		super(exception);
		this.exceptionCode = exceptionCode;
	}
	
	/**
	 * Returns the code from the constructor, or the last value passed to setExceptionCode.
	 */
	public int getExceptionCode() {
		return exceptionCode;
	}

	public void setExceptionCode(int exceptionCode) {
		this.exceptionCode = exceptionCode;
	}

	
	
}
