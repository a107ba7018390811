/*
 * Builds Retrofit service proxies over an OkHttp client that uses the platform's default trust
 * store and fixed timeouts. getService creates a new Retrofit instance and a new client on every
 * call, so separate services share no connection state.
 */
package com.qualato.central.Modulo;

import com.google.gson.Gson;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ModuloRetrofit {

    /**
     * hostBase becomes the base URL, and Retrofit rejects one that does not end in "/"; relative
     * paths in the service interface resolve beneath it.
     */
    public static <S> S getService(Class<S> serviceClass, String hostBase){

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(hostBase)
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .client(getOkHttpClient())
                .build();

        return retrofit.create(serviceClass);
    }

    private static OkHttpClient getOkHttpClient() {

        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor
                .Level.BODY);

        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the system's default trusted certificates.
            trustManagerFactory.init((KeyStore) null);
            final TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

            final SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagers, new SecureRandom());

            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

            OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
            // OkHttp needs the trust manager alongside the socket factory, and the cast takes the
            // first entry to be an X509TrustManager.
            builder.sslSocketFactory(sslSocketFactory, (X509TrustManager) trustManagers[0]);
            // Connecting and writing may take 15 seconds each, and reading up to 30.
            builder.connectTimeout(15, TimeUnit.SECONDS);
            builder.writeTimeout(15, TimeUnit.SECONDS);
            builder.readTimeout(30, TimeUnit.SECONDS);
            return builder.build();
        } catch (Exception e) {
            // Any setup failure surfaces as an unchecked exception from getService.
            throw new RuntimeException(e);
        }

    }
}
