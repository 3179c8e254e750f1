/*
 * Holds one upload failure. The domain, message, cause and server address are fixed at
 * construction. The code and the human-readable message start as "" and may be set afterwards.
 */
package com.ctrip.ubt.mobilev2.common;

/**
 * An error of the tracking uploader: where it happened (e.g. "sender.http"), its message, cause
 * and server address, plus an error code and a message for people.
 */
public class Error {

    private final String domain;
    private final String message;
    private final Throwable cause;
    private final String ip;
    /**
     * Empty rather than null until set, so toString prints "code=" with nothing after it.
     */
    private String code = "";
    private String customerMessage = "";

    public Error(String domain, String message, Throwable cause, String ip) {
        this.domain = domain;
        this.message = message;
        this.cause = cause;
        this.ip = ip;
    }

    public String getDomain() {
        return domain;
    }

    public String getMessage() {
        return message;
    }

    public Throwable getCause() {
        return cause;
    }

    public String getIp() {
        return ip;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCustomerMessage() {
        return customerMessage;
    }

    public void setCustomerMessage(String customerMessage) {
        this.customerMessage = customerMessage;
    }

    @Override
    public String toString() {
        // Fields print in a fixed order. The cause is appended only when one exists; for example,
        // an I/O failure adds ", cause=" followed by the exception's own text.
        return "Error{domain=" + domain + ", code=" + code + ", message=" + message + ", ip=" + ip
                + ", customerMessage=" + customerMessage + (cause == null ? "" : ", cause=" + cause) + "}";
    }
}
