package com.vallanex.gdk.transact.xcom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Host-name check for TLS connections; it adds no matching rules of its own and defers them to the
 * platform default.
 */
public class MyHostnameVerifier implements HostnameVerifier {

    @Override
    public boolean verify(String hostname, SSLSession sslSession) {
        // A missing host or session is rejected outright rather than passed on to the platform
        // verifier.
        if (hostname == null || sslSession == null) {
            return false;
        }
        // Delegate to the platform verifier so the certificate must match the host
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, sslSession);
    }

}
