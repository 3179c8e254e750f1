package ctrip.android.httpv2;

/**
 * A transport that sends CTHTTP requests over the SOTP (TCP) channel.
 */
public interface ICTSOTPSender extends ITripNetworkSender {
}
