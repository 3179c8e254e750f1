/*
 * Wraps a real HttpsURLConnection and forwards every call to it, while filling one
 * TransactionState for the call. The constructor passes the state, the URL and the current method
 * to TransactionStateUtil.inspectAndInstrument. Response getters call checkResponse, which reads
 * the status and length from the wrapped connection and ends the state, and IOException paths call
 * error, which records the exception and ends the state. Both check isComplete first, so only the
 * first outcome is kept. The TLS getters and setters forward to impl without touching the state,
 * and disconnect ends a state that never saw a response.
 */
package com.lantalio.qapm.network.instrumentation;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.security.Permission;
import java.security.Principal;
import java.security.cert.Certificate;
import java.util.List;
import java.util.Map;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocketFactory;
/**
 * An HttpsURLConnection that passes every call to the real one and records the call for the APM agent (url, method, status, size, errors).
 */
@SuppressWarnings("unchecked")
public class HttpsURLConnectionExtension extends HttpsURLConnection {
    /**
     * The real HTTPS connection that performs the request and the handshake; the overrides read
     * and write it rather than the inherited fields.
     */
    private final HttpsURLConnection impl;
    /**
     * The record of this one call, shared by checkResponse, error, setRequestMethod and
     * disconnect.
     */
    private final TransactionState transactionState = new TransactionState();
    public HttpsURLConnectionExtension(HttpsURLConnection impl) {
        // HttpsURLConnection requires a URL, so the real one's URL is passed up. The method
        // captured here is impl's at wrap time, which is GET unless it was changed before
        // wrapping.
        super(impl.getURL());
        this.impl = impl;
        TransactionStateUtil.inspectAndInstrument(transactionState, impl.getURL().toString(), impl.getRequestMethod());
    }
    /** Records the status and size once the response has arrived, and ends the call. */
    private void checkResponse() {
        // Returns at once after the first completion, so later getters don't read the status or
        // length again.
        if (transactionState.isComplete()) {
            return;
        }
        try {
            // getResponseCode sends the request if it hasn't gone out yet, so this call alone can
            // start the exchange. getContentLengthLong yields -1 when the server gives no length.
            transactionState.setStatusCode(impl.getResponseCode());
            transactionState.setBytesReceived(impl.getContentLengthLong());
        } catch (IOException e) {
            // If reading the response fails, the status stays 0 and no size is set; the exception
            // is recorded and the state is still ended below.
            TransactionStateUtil.setErrorCodeFromException(transactionState, e);
        }
        TransactionStateUtil.end(transactionState);
    }
    private void error(Exception e) {
        // Skipped when checkResponse or disconnect has already ended the state, so an error after
        // a recorded response doesn't replace it.
        if (!transactionState.isComplete()) {
            TransactionStateUtil.setErrorCodeFromException(transactionState, e);
            TransactionStateUtil.end(transactionState);
        }
    }
    @Override
    public void connect() throws IOException {
        try {
            // Only a failed connect, which includes a failed handshake surfacing as IOException,
            // ends the state here; success leaves it open.
            impl.connect();
        } catch (IOException e) {
            error(e);
            throw e;
        }
    }
    @Override
    public int getConnectTimeout() {
        return impl.getConnectTimeout();
    }
    @Override
    public void setConnectTimeout(int timeout) {
        impl.setConnectTimeout(timeout);
    }
    @Override
    public int getReadTimeout() {
        return impl.getReadTimeout();
    }
    @Override
    public void setReadTimeout(int timeout) {
        impl.setReadTimeout(timeout);
    }
    @Override
    public URL getURL() {
        return impl.getURL();
    }
    @Override
    public int getContentLength() {
        int result = impl.getContentLength();
        // These getters don't declare IOException, so the delegated value is returned as is and
        // any failure is recorded inside checkResponse instead.
        checkResponse();
        return result;
    }
    @Override
    public long getContentLengthLong() {
        long result = impl.getContentLengthLong();
        checkResponse();
        return result;
    }
    @Override
    public String getContentType() {
        String result = impl.getContentType();
        checkResponse();
        return result;
    }
    @Override
    public String getContentEncoding() {
        String result = impl.getContentEncoding();
        checkResponse();
        return result;
    }
    @Override
    public long getExpiration() {
        long result = impl.getExpiration();
        checkResponse();
        return result;
    }
    @Override
    public long getDate() {
        long result = impl.getDate();
        checkResponse();
        return result;
    }
    @Override
    public long getLastModified() {
        long result = impl.getLastModified();
        checkResponse();
        return result;
    }
    @Override
    public String getHeaderField(String name) {
        String result = impl.getHeaderField(name);
        checkResponse();
        return result;
    }
    @Override
    public Map<String, List<String>> getHeaderFields() {
        Map<String, List<String>> result = impl.getHeaderFields();
        checkResponse();
        return result;
    }
    @Override
    public int getHeaderFieldInt(String name, int defaultValue) {
        int result = impl.getHeaderFieldInt(name, defaultValue);
        checkResponse();
        return result;
    }
    @Override
    public long getHeaderFieldLong(String name, long defaultValue) {
        long result = impl.getHeaderFieldLong(name, defaultValue);
        checkResponse();
        return result;
    }
    @Override
    public long getHeaderFieldDate(String name, long defaultValue) {
        long result = impl.getHeaderFieldDate(name, defaultValue);
        checkResponse();
        return result;
    }
    @Override
    public String getHeaderFieldKey(int n) {
        String result = impl.getHeaderFieldKey(n);
        checkResponse();
        return result;
    }
    @Override
    public String getHeaderField(int n) {
        String result = impl.getHeaderField(n);
        checkResponse();
        return result;
    }
    @Override
    public Object getContent() throws IOException {
        try {
            // This path declares IOException, so a failure is recorded through error and then
            // rethrown unchanged to the caller.
            Object result = impl.getContent();
            checkResponse();
            return result;
        } catch (IOException e) {
            error(e);
            throw e;
        }
    }
    @Override
    public Object getContent(Class[] classes) throws IOException {
        try {
            Object result = impl.getContent(classes);
            checkResponse();
            return result;
        } catch (IOException e) {
            error(e);
            throw e;
        }
    }
    @Override
    public Permission getPermission() throws IOException {
        return impl.getPermission();
    }
    @Override
    public InputStream getInputStream() throws IOException {
        try {
            // The stream goes back unwrapped; the bytes read from it aren't counted, and the
            // recorded size is the reported content length.
            InputStream result = impl.getInputStream();
            checkResponse();
            return result;
        } catch (IOException e) {
            error(e);
            throw e;
        }
    }
    @Override
    public OutputStream getOutputStream() throws IOException {
        // Forwarded without counting, so the request body's size isn't recorded by this class.
        return impl.getOutputStream();
    }
    @Override
    public void setDoInput(boolean doinput) {
        impl.setDoInput(doinput);
    }
    @Override
    public boolean getDoInput() {
        return impl.getDoInput();
    }
    @Override
    public void setDoOutput(boolean dooutput) {
        impl.setDoOutput(dooutput);
    }
    @Override
    public boolean getDoOutput() {
        return impl.getDoOutput();
    }
    @Override
    public void setAllowUserInteraction(boolean allow) {
        impl.setAllowUserInteraction(allow);
    }
    @Override
    public boolean getAllowUserInteraction() {
        return impl.getAllowUserInteraction();
    }
    @Override
    public void setUseCaches(boolean usecaches) {
        impl.setUseCaches(usecaches);
    }
    @Override
    public boolean getUseCaches() {
        return impl.getUseCaches();
    }
    @Override
    public void setIfModifiedSince(long ifmodifiedsince) {
        impl.setIfModifiedSince(ifmodifiedsince);
    }
    @Override
    public long getIfModifiedSince() {
        return impl.getIfModifiedSince();
    }
    @Override
    public boolean getDefaultUseCaches() {
        return impl.getDefaultUseCaches();
    }
    @Override
    public void setDefaultUseCaches(boolean defaultusecaches) {
        impl.setDefaultUseCaches(defaultusecaches);
    }
    @Override
    public void setRequestProperty(String key, String value) {
        impl.setRequestProperty(key, value);
    }
    @Override
    public void addRequestProperty(String key, String value) {
        impl.addRequestProperty(key, value);
    }
    @Override
    public String getRequestProperty(String key) {
        return impl.getRequestProperty(key);
    }
    @Override
    public Map<String, List<String>> getRequestProperties() {
        return impl.getRequestProperties();
    }
    @Override
    public void setFixedLengthStreamingMode(int contentLength) {
        impl.setFixedLengthStreamingMode(contentLength);
    }
    @Override
    public void setFixedLengthStreamingMode(long contentLength) {
        impl.setFixedLengthStreamingMode(contentLength);
    }
    @Override
    public void setChunkedStreamingMode(int chunklen) {
        impl.setChunkedStreamingMode(chunklen);
    }
    @Override
    public void setInstanceFollowRedirects(boolean followRedirects) {
        impl.setInstanceFollowRedirects(followRedirects);
    }
    @Override
    public boolean getInstanceFollowRedirects() {
        return impl.getInstanceFollowRedirects();
    }
    @Override
    public void setRequestMethod(String method) throws ProtocolException {
        // impl is updated before the state, so a ProtocolException from impl leaves the recorded
        // method unchanged.
        impl.setRequestMethod(method);
        transactionState.setHttpMethod(method);
    }
    @Override
    public String getRequestMethod() {
        return impl.getRequestMethod();
    }
    @Override
    public int getResponseCode() throws IOException {
        try {
            // On success checkResponse reads the status again from impl into the state; on failure
            // the exception is recorded and rethrown.
            int result = impl.getResponseCode();
            checkResponse();
            return result;
        } catch (IOException e) {
            error(e);
            throw e;
        }
    }
    @Override
    public String getResponseMessage() throws IOException {
        try {
            String result = impl.getResponseMessage();
            checkResponse();
            return result;
        } catch (IOException e) {
            error(e);
            throw e;
        }
    }

    @Override
    public void disconnect() {
        // Here the state is ended before the real connection is closed, so the end time is taken
        // before the disconnect work. A call that never got a response is recorded with status 0
        // and no error.
        if (!transactionState.isComplete()) {
            TransactionStateUtil.end(transactionState);
        }
        impl.disconnect();
    }

    @Override
    public boolean usingProxy() {
        return impl.usingProxy();
    }

    @Override
    public InputStream getErrorStream() {
        // Records the status before the error stream is fetched, so a caller that reads only this
        // stream still gets its call recorded.
        checkResponse();
        return impl.getErrorStream();
    }

    @Override
    public String toString() {
        return impl.toString();
    }

    @Override
    public String getCipherSuite() {
        // The TLS accessors from here on only forward to impl; none of them update the state, so
        // handshake details such as the cipher suite aren't recorded.
        return impl.getCipherSuite();
    }

    @Override
    public Certificate[] getLocalCertificates() {
        return impl.getLocalCertificates();
    }

    @Override
    public Certificate[] getServerCertificates() throws SSLPeerUnverifiedException {
        // An SSLPeerUnverifiedException from impl, thrown when the peer hasn't been verified,
        // passes straight to the caller without being recorded.
        return impl.getServerCertificates();
    }

    @Override
    public Principal getPeerPrincipal() throws SSLPeerUnverifiedException {
        return impl.getPeerPrincipal();
    }

    @Override
    public Principal getLocalPrincipal() {
        return impl.getLocalPrincipal();
    }

    @Override
    public void setHostnameVerifier(HostnameVerifier v) {
        // Set on impl, which opens the socket, so the verifier applies to the real handshake.
        impl.setHostnameVerifier(v);
    }

    @Override
    public HostnameVerifier getHostnameVerifier() {
        return impl.getHostnameVerifier();
    }

    @Override
    public void setSSLSocketFactory(SSLSocketFactory sf) {
        // Like the hostname verifier, the factory goes to impl so that it is used for the real
        // connection's sockets.
        impl.setSSLSocketFactory(sf);
    }

    @Override
    public SSLSocketFactory getSSLSocketFactory() {
        return impl.getSSLSocketFactory();
    }
}
