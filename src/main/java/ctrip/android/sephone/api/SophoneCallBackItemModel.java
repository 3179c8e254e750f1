package ctrip.android.sephone.api;

/**
 * One entry of the list a sephone data-service answer carries ({@link SophoneCallBackModel#result}).
 */
public class SophoneCallBackItemModel {
}
