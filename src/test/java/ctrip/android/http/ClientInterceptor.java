package ctrip.android.http;

import org.junit.rules.ExternalResource;

import java.lang.reflect.Field;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * Puts an interceptor into the app's own HTTP client (CtripHTTPClientV2), so a test answers its
 * servers on this machine; the client the app had is put back after the test. Not a test.
 */
public class ClientInterceptor extends ExternalResource {

    private Field okClient;
    private OkHttpClient realClient;

    public void set(Interceptor interceptor) throws Exception {
        okClient = CtripHTTPClientV2.class.getDeclaredField("okClient");
        okClient.setAccessible(true);
        realClient = CtripHTTPClientV2.getInstance().getOkHttpClient();
        okClient.set(CtripHTTPClientV2.getInstance(), realClient.newBuilder().addInterceptor(interceptor).build());
    }

    @Override
    protected void after() {
        if (realClient != null) {
            try {
                okClient.set(CtripHTTPClientV2.getInstance(), realClient);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
