package ctrip.android.http;

/**
 * The ResponseStatus block of an SOA response; Ack is "Success" or "Failure".
 */
public class ResponseStatus {
    public String Ack;
}
