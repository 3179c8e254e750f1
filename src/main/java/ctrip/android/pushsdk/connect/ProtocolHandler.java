/*
 * Converts between the push connection's JSON wire format and message objects. The outgoing
 * encoders each start from newPushJson, which sets "ver" to 1, then add a service code under
 * "svc": 1 for login, 4 for heartbeat and 7 with "acid" and "mid" for a pushed message.
 * decodePackage goes the other way: it reads the bytes as UTF-8 text, parses them and uses "svc"
 * to pick the response type. Codes 2, 3, 4 and 6 map to response types, and every other code gives
 * null. Every method first asks PatchProxy whether a redirect handles the call.
 */
package ctrip.android.pushsdk.connect;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public final class ProtocolHandler
{
    /**
     * Names of the JSON fields in the protocol; the encoders below write the same names as string
     * literals, so renaming a key means changing both places.
     */
    public static final String KEY_ACID = "acid";

    public static final String KEY_BODY = "body";

    public static final String KEY_CACHE_BODY_EXPIRE = "cacheBodyExpire";

    public static final String KEY_CACHE_ID_EXPIRE = "cacheIdExpire";

    public static final String KEY_EXPIRED_TIME = "expired";

    public static final String KEY_EXTENSION = "ext";

    public static final String KEY_KEEP_ALIVE = "alive";

    public static final String KEY_MESSAGEID = "mid";

    public static final String KEY_SERVICE = "svc";

    public static final String KEY_TITLE = "title";

    public static final String KEY_VERSION = "ver";

    /**
     * Shared by all methods here; each passes it to PatchProxy.proxy and, when the returned result
     * has isSupported set, returns that result instead of running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    static BasePackage decodePackage(byte data[])
        throws ProtocolException
    {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[] { data }, null, changeQuickRedirect, true, 25328, new Class[] { byte[].class });
        if (proxyResult.isSupported)
        {
            return (BasePackage)proxyResult.result;
        }

        JSONObject obj;
        int svc;
        String jsonStr;
        try
        {
            // UTF-8 is a charset every Java runtime must support, so the fallback to the platform
            // default charset is reached only if that requirement fails.
            jsonStr = new String(data, "UTF-8");
        }
        catch (UnsupportedEncodingException unsupportedencodingexception)
        {
            jsonStr = new String(data);
        }
        new StringBuilder().append("jsonStr = ").append(jsonStr);

        try
        {
            obj = new JSONObject(jsonStr);
            // A missing or non-integer svc raises JSONException, which is wrapped in
            // ProtocolException like malformed JSON; e.g. {"ver":1,"svc":4} yields a
            // HeartbeatResponse, while svc 5 falls to the default branch.
            svc = obj.getInt("svc");
            switch (svc)
            {
            case 2:
                return new LoginResponse(obj);

            case 3:
                return new NoMessageResponse(obj);

            case 4:
                return new HeartbeatResponse();

            case 6:
                return new PushMessage(obj);

            default:
                // Unknown service codes give null rather than an exception, so callers must
                // null-check the decoded package.
                return null;
            }
        }
        catch (JSONException jsonexception)
        {
            jsonexception.printStackTrace();
            throw new ProtocolException(jsonexception);
        }
    }

    static String encodeHeartBeatRequest()
    {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 25326, new Class[0]);
        if (proxyResult.isSupported)
        {
            return (String)proxyResult.result;
        }
        JSONObject jsonobject = null;
        try
        {
            jsonobject = newPushJson();
            jsonobject.put("svc", 4);
        }
        catch (JSONException jsonexception)
        {
            jsonexception.printStackTrace();
        }
        return jsonobject.toString();
    }

    static String encodeLoginRequest(String acid)
    {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[] {
                acid
            }, null, changeQuickRedirect, true, 25325, new Class[] {
                String.class
            });
        if (proxyResult.isSupported)
        {
            return (String)proxyResult.result;
        }
        JSONObject jsonobject = null;
        try
        {
            // For acid "abc" the string holds ver 1, svc 1 and acid "abc"; if a put fails, the
            // exception is only printed and the object is still serialized with whatever it holds.
            jsonobject = newPushJson();
            jsonobject.put("svc", 1);
            jsonobject.put("acid", acid);
        }
        catch (JSONException jsonexception1)
        {
            jsonexception1.printStackTrace();
        }
        return jsonobject.toString();
    }

    static String encodePushMsgAct(String acid, String msgId)
    {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[] {
                acid, msgId
            }, null, changeQuickRedirect, true, 25327, new Class[] {
                String.class, String.class
            });
        if (proxyResult.isSupported)
        {
            return (String)proxyResult.result;
        }
        JSONObject jsonobject = null;
        try
        {
            jsonobject = newPushJson();
            // For ("a", "m1") the string holds ver 1, svc 7, acid "a" and mid "m1".
            jsonobject.put("svc", 7);
            jsonobject.put("acid", acid);
            jsonobject.put("mid", msgId);
        }
        catch (JSONException jsonexception)
        {
            jsonexception.printStackTrace();
        }
        return jsonobject.toString();
    }

    /**
     * Base of every outgoing request: a fresh object carrying protocol version 1 under "ver", so
     * each encoder adds only its svc and payload fields.
     */
    private static JSONObject newPushJson()
    {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 25324, new Class[0]);
        if (proxyResult.isSupported)
        {
            return (JSONObject)proxyResult.result;
        }
        JSONObject jsonobject = new JSONObject();
        try
        {
            jsonobject.put("ver", 1);
        }
        catch (JSONException jsonexception)
        {
            jsonexception.printStackTrace();
        }
        return jsonobject;
    }

}
