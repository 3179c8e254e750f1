package com.lantalio.upgrader;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * HTTPS socket factory of the upgrade download: certificates are checked against the given trust
 * store, or the system's when it is null.
 */
public class QSSLSocketFactory extends SSLSocketFactory {

    public QSSLSocketFactory(KeyStore truststore)
            throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
        super(truststore);
    }
}
