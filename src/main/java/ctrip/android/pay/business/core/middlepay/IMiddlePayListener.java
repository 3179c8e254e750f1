package ctrip.android.pay.business.core.middlepay;

/**
 * Result of the middle-pay 102 request: the link to open and whether the request succeeded
 * (on failure the original url is given back).
 */
public interface IMiddlePayListener {

    void callBack(String link, Boolean success);
}
