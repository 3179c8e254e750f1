package ctrip.android.security;

/**
 * Signs requests for the security checks: device tokens and simple or strong signatures of a
 * request body with a key string.
 */
public interface ISecureSignature {

    String enGetToken();

    String enGetToken2();

    String enSimpleSign(byte[] bytes, String str);

    String enStrongSign(byte[] bytes, String str);
}
