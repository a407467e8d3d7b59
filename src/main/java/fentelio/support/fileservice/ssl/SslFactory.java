package fentelio.support.fileservice.ssl;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * TLS socket factories that trust the platform's default certificate authorities.
 */
public final class SslFactory {

    private static SSLSocketFactory socketFactory;
    private static X509TrustManager trustManager;

    /**
     * Builds a new factory from a TLS SSLContext initialised with getTrustManager().
     */
    public static SSLSocketFactory createSslSocketFactory() {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{getTrustManager()}, null);
            return sslContext.getSocketFactory();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("No TLS SSLContext", e);
        }
    }

    /**
     * Shared factory, built on first use.
     */
    public static synchronized SSLSocketFactory getSocketFactory() {
        if (socketFactory == null) {
            socketFactory = createSslSocketFactory();
        }
        return socketFactory;
    }

    /**
     * The platform's default X509 trust manager (default algorithm, system key store).
     */
    public static synchronized X509TrustManager getTrustManager() {
        if (trustManager == null) {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(
                        TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                for (TrustManager tm : factory.getTrustManagers()) {
                    if (tm instanceof X509TrustManager) {
                        trustManager = (X509TrustManager) tm;
                        break;
                    }
                }
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException("No default trust manager", e);
            }
            if (trustManager == null) {
                throw new IllegalStateException("No default X509TrustManager");
            }
        }
        return trustManager;
    }
}
