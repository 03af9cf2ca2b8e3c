/*
 * Sends HTTPS requests to the appliance, the DCloud server, the web center and any given site, and
 * reports each outcome to one ICommunicationResultHandler, either onSuccess or onNetworkError with
 * an HTTP status or a negative error code. Every connection comes from
 * initializeHttpsURLConnection, which pins a per-URL certificate into a TLSv1.2 context when one
 * is configured and installs a hostname verifier whose check depends on runningMode. JSON requests
 * and file uploads go through getHttpsURLConnection, which sets identity headers and connects.
 * getServerResponse then reads a 200 body and parses it with Gson into the requested class.
 * Handshake failures are reported once inside connect, which also updates stored certFallback
 * settings or raises an MITM event, and callers silently drop the rethrown exception.
 */
package com.jalbenex.android.Helpers.Network;

import android.util.Base64;
import android.util.Log;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalbenex.android.Configuration.ClientConfig;
import com.jalbenex.android.DataModel.JSON.Base.Response;
import com.jalbenex.android.DataModel.JSON.CommonRequest;
import com.jalbenex.android.Database.ConfigurationHelper;
import com.jalbenex.android.Helpers.JalbeNexLogger;
import com.jalbenex.android.Helpers.EventsHelper;
import com.jalbenex.android.Helpers.StringsHelper;
import com.google.gson.Gson;

import gnu.trove.map.hash.THashMap;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.apache.commons.io.FileUtils;

/**
 * TRequest is serialized with Gson as the body of PUT and POST requests, and TResponse is the
 * class a 200 body is parsed into; one instance keeps a single handler and the per-call state mUrl
 * and runningMode.
 */
@SuppressWarnings("OverlyComplexMethod")
public class Communicator<TRequest, TResponse> {
    /**
     * PUT stays private because only uploadFile uses it, though sendJsonRequest also treats it as
     * a method that carries a body.
     */
    public static final String HTTP_GET = "GET";
    public static final String HTTP_POST = "POST";
    private static final String HTTP_PUT = "PUT";

    /**
     * Connect timeout is 10 000 ms and is package-private, while the read timeout below is 30 000
     * ms; both are applied to every connection in initializeHttpsURLConnection.
     */
    static final int CONNECTION_TIME_OUT = 10 * 1000;
    /**
     * These codes are negative so they cannot collide with the HTTP status codes that
     * getServerResponse passes to the same onNetworkError, such as 404.
     */
    public static final int IO_EXCEPTION = -1;
    public static final int SOCKET_TIMEOUT_EXCEPTION = -2;
    public static final int NO_NETWORK = -3;
    private static final int GENERAL_EXCEPTION = -4;
    public static final int CONNECT_EXCEPTION = -6;
    public static final int SSL_HANDSHAKE_EXCEPTION = -239966;

    private static final String TAG = "Communicator";
    /**
     * Receives every outcome of every call on this instance; no call here returns a result
     * directly.
     */
    private final ICommunicationResultHandler<TResponse> mCommunicationResultHandler;

    private static final String DEVICE = "Device";
    private static final String CLIENT = "Client";
    private static final String LICENSE = "License";
    private static final int READ_TIME_OUT = 30 * 1000; // Timeout for reading the InputStream
    private static final String TLS_V_1_2 = "TLSv1.2";
    public static final int UNKNOWN_HOST_EXCEPTION = -5;

    /**
     * Holds the base URL of the most recent call for getUrl: without the path for appliance sends
     * and uploads, but the full URL for DCloud and sendToSite.
     */
    private String mUrl = "";

    /**
     * Read by the hostname verifier at handshake time, not when it is created, and by
     * reportMitmEvent and getServerResponse; only sendToSite changes it, and nothing resets it
     * afterwards.
     */
    @RunningMode
    private int runningMode = RunningMode.NORMAL_MODE;

    /**
     * Source-retained IntDef, so it only lets lint restrict runningMode to these two values and
     * leaves nothing at runtime.
     */
    @SuppressWarnings("MagicNumber")
    @IntDef({
            RunningMode.NORMAL_MODE,
            RunningMode.MITM_DETECTION
    })
    @Retention(RetentionPolicy.SOURCE)
    @interface RunningMode {
        int NORMAL_MODE = 1;
        int MITM_DETECTION = 2;
    }

    /**
     * The handler is required for every result path; a null handler would fail on the first
     * report.
     */
    public Communicator(ICommunicationResultHandler<TResponse> communicationResultHandler) {
        mCommunicationResultHandler = communicationResultHandler;
    }

    /**
     * Joins the appliance base URL and path with a slash, so "api/x" becomes "<appliance>/api/x".
     */
    public void sendToAppliance(@Nullable final TRequest request, final String requestMethod, final String path, final Map<String, String> headers, final Class<TResponse> responseClass) {
        JalbeNexLogger.addLog(TAG, "sendToAppliance...");
        mUrl = NetworkHelper.getApplianceUrl();
        final String applianceUrl = buildPath(mUrl, path);
        sendJsonRequest(request, applianceUrl, requestMethod, headers, responseClass);
    }

    /**
     * Unlike sendToAppliance, no path is appended, so the DCloud URL is used exactly as
     * NetworkHelper returns it.
     */
    public void sendToDCloud(@Nullable final TRequest request, final String requestType, final Map<String, String> headers, final Class<TResponse> responseClass) {
        mUrl = NetworkHelper.getDCloudUrl();
        sendJsonRequest(request, mUrl, requestType, headers, responseClass);
    }

    /**
     * Unlike the JSON sends, this does no network-availability check and lets IOExceptions from
     * connecting or copying reach the caller, while errors while reading the reply go to the
     * handler.
     */
    public void uploadFile(final Boolean shouldActUsingLiveAppliance, final String fullPath, final @NonNull File file,
            @Nullable final Map<String, String> additionalHeaders, final Class<TResponse> responseClass) throws IOException {
        mUrl = getUrlPath(shouldActUsingLiveAppliance);
        final String url = buildPath(mUrl, fullPath);
        // A caller-supplied map gets the Content-Type entry added in place.
        final Map<String, String> headers = (additionalHeaders != null) ? additionalHeaders : new THashMap<>();
        headers.put("Content-Type", "binary/octet-stream");
        // file.length() enables fixed-length streaming; an empty file has length 0, so that mode
        // is skipped. getHttpsURLConnection has already connected when it returns.
        final HttpsURLConnection connection = getHttpsURLConnection(url, HTTP_PUT, headers, file.length(), true);
        JalbeNexLogger.addLog(TAG, String.format("uploadFile() Connecting to:%s \nHeaders:%s", connection.getURL().toString(), StringsHelper.formatJsonToReadableString(headers.toString())));

        final OutputStream out = connection.getOutputStream();
        // The copied byte count should match file.length(), because fixed-length streaming fails
        // if the body length differs from the declared length.
        final long fileBytesToTransfer = FileUtils.copyFile(file, out);
        JalbeNexLogger.addLog(TAG, String.format("uploadFile() Connected to:%s \nHeaders:%s \nBytes size:%s", connection.getURL().toString(), StringsHelper.formatJsonToReadableString(headers.toString()), fileBytesToTransfer));
        // Closing the stream finishes the body before getServerResponse asks for the response
        // code.
        out.close();
        getServerResponse(responseClass, connection);
    }

    /**
     * Connects only to check the site's certificate and hostname; no body is read and onSuccess is
     * never called, so only failures reach the handler.
     */
    public void sendToSite(@NonNull URL url) {
        // Must be set before the connection is built so the verifier takes the detection branch;
        // it stays set for later calls on this instance.
        runningMode = RunningMode.MITM_DETECTION;

        if (!NetworkHelper.isNetworkAvailable()) {
            mCommunicationResultHandler.onNetworkError(NO_NETWORK, null);
            return;
        }

        HttpsURLConnection connection = null;
        mUrl = url.toString();
        try {
            connection = initializeHttpsURLConnection(mUrl, HTTP_GET);
            JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "sendToSite() Connecting to: %s", connection.getURL().toString()));
            // This only performs the TLS handshake; the finally block then disconnects without
            // requesting the response.
            connect(connection);
        } catch (SSLHandshakeException e) {
            // connect() has reported it
        } catch (IOException e) {
            JalbeNexLogger.addException(e);
            mCommunicationResultHandler.onNetworkError(IO_EXCEPTION, null);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * Boolean.TRUE selects the appliance and FALSE the web center; a null argument would throw
     * while unboxing.
     */
    private String getUrlPath(final Boolean shouldActUsingLiveAppliance) {
        if (shouldActUsingLiveAppliance) {
            JalbeNexLogger.addLog(TAG, "uploadFile to appliance");
            return NetworkHelper.getApplianceUrl();
        } else {
            JalbeNexLogger.addLog(TAG, "uploadFile to webcenter");
            return NetworkHelper.getWebCenterUrl();
        }
    }

    /**
     * Headers may be null, in which case a fresh map is used; a GET sends no body and is logged
     * with empty data.
     */
    private void sendJsonRequest(final @Nullable TRequest requestContent, final String url, final String requestMethod, final @Nullable Map<String, String> headers
            , Class<TResponse> responseClass) {
        JalbeNexLogger.addLog(TAG, String.format("sendJsonRequest() path:%s", url));
        if (!NetworkHelper.isNetworkAvailable()) {
            mCommunicationResultHandler.onNetworkError(NO_NETWORK, null);
            return;
        }

        HttpsURLConnection connection = null;

        try {
            // Content-Type "text/json" overwrites any Content-Type the caller put in the map, and
            // the caller's map is changed in place.
            final Map<String, String> tempHeaders = (headers != null) ? headers : new THashMap<>();
            tempHeaders.put("Content-Type", "text/json");
            final boolean isPutOrPost = requestMethod.equals(HTTP_POST) || requestMethod.equals(HTTP_PUT);

            // A fileSize of 0 leaves streaming mode unset, so the JSON body is buffered by the
            // connection; doOutput is enabled only for POST and PUT.
            connection = getHttpsURLConnection(url, requestMethod, tempHeaders, 0, isPutOrPost);

            String fullJsonRequest = "";

            if (isPutOrPost) {
                OutputStreamWriter out = new OutputStreamWriter(connection.getOutputStream(), StandardCharsets.UTF_8);

                Gson gson2 = new Gson();
                // Serialized after the connection is opened, and sent as UTF-8 to match the
                // writer's charset.
                fullJsonRequest = gson2.toJson(requestContent);

                out.write(fullJsonRequest);
                out.flush();
                out.close();
            }

            JalbeNexLogger.addLog(TAG, String.format("sendJsonRequest() Connecting to:%s \nData:\n%s", connection.getURL().toString(), StringsHelper.formatJsonToReadableString(fullJsonRequest)));
            // getServerResponse handles its own I/O errors, so exceptions caught below come from
            // connecting or writing the body.
            getServerResponse(responseClass, connection);
        } catch (SocketTimeoutException e) {
            // The timeout, connect and handshake exceptions all extend IOException, so their
            // catches must come before the IOException catch to keep their own codes.
            JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "sendJsonRequest() SocketTimeoutException on URL: %s", url));
            JalbeNexLogger.addException(e);
            mCommunicationResultHandler.onNetworkError(SOCKET_TIMEOUT_EXCEPTION, null);

        } catch (ConnectException e) {
            JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "sendJsonRequest() ConnectException on URL: %s", url));
            JalbeNexLogger.addException(e);
            mCommunicationResultHandler.onNetworkError(CONNECT_EXCEPTION, null);

        } catch (SSLHandshakeException e) {
            // connect() has reported it
        } catch (IOException e) {
            JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "sendJsonRequest() IOException on URL: %s", url));
            JalbeNexLogger.addException(e);
            mCommunicationResultHandler.onNetworkError(IO_EXCEPTION, null);

        } catch (Exception e) {
            // Catches anything that is not an IOException, for example a runtime failure while
            // serializing with Gson, and reports it as GENERAL_EXCEPTION.
            JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "sendJsonRequest() Exception on URL: %s", url));
            JalbeNexLogger.addException(e);
            mCommunicationResultHandler.onNetworkError(GENERAL_EXCEPTION, null);

        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Builds and connects a connection with identity and caller headers; the caller then writes
     * any body and reads the response.
     */
    private HttpsURLConnection getHttpsURLConnection(final String url, final String methodToUse, final Map<String, String> headers
            , final long fileSize, final boolean putOrPost) throws IOException {
        final HttpsURLConnection connection = initializeHttpsURLConnection(url, methodToUse);
        final String device = new CommonRequest.Device().jsonToString();
        final String lic = new CommonRequest.License().jsonToString();
        // Web-center URLs get the device JSON under the "Client" header, every other URL under
        // "Device".
        if (NetworkHelper.isWebCenterUrl(url))
            connection.setRequestProperty(CLIENT, device);
        else
            connection.setRequestProperty(DEVICE, device);
        if (fileSize > 0) {
            connection.setFixedLengthStreamingMode(fileSize);
        }
        // Must be set before connecting, which is why putOrPost is decided by the caller in
        // advance.
        connection.setDoOutput(putOrPost);
        JalbeNexLogger.addLog(TAG, String.format("Server Request: %s", url));
        connection.setRequestProperty(LICENSE, lic);
        // Caller headers are applied last, so a header named Device, Client or License in the map
        // replaces the value set above.
        if (headers != null) {
            for (final Map.Entry<String, String> entry : headers.entrySet()) {
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }
        // getRequestProperties must be read before connect, because it throws
        // IllegalStateException once the connection is open.
        final StringBuilder sb = new StringBuilder();
        for (final Map.Entry<String, List<String>> entry : connection.getRequestProperties().entrySet()) {
            sb.append(entry.getKey()).append(": ");
            final Iterator<String> iterator = entry.getValue().iterator();
            while (iterator.hasNext()) {
                final String s = iterator.next();
                sb.append(s).append(", ");
            }
            sb.append("\n");
        }
        JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "Request Headers:\n%s", sb.toString()));
        // Connecting here means handshake failures surface through connect's reporting before any
        // body is written.
        connect(connection);
        return connection;
    }

    /**
     * Wraps connect() so that SSL handshake failures are reported to the handler exactly once
     * before being rethrown; other IOExceptions pass through unreported for the caller to handle.
     */
    private void connect(HttpsURLConnection urlConnection) throws IOException {
        JalbeNexLogger.addLog(TAG, "connect...");
        try {
            urlConnection.connect();
        } catch (SSLHandshakeException e) {
            JalbeNexLogger.addException(e);
            // SSL Handshake failed!, fallback to other deep Mitigation solution
            if (e.getCause() instanceof GeneralSecurityException) {
                JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "connect() SSLHandshakeException on URL: %s", urlConnection.getURL().toString()));
                // On the first such failure only the certFallback flag and its time in
                // milliseconds are stored; once that flag is set, a later failure raises an MITM
                // event instead.
                if (!ConfigurationHelper.getInstance().shouldUseFallbackCert()) {
                    ConfigurationHelper.getInstance().addConfiguration("certFallback", "true");
                    ConfigurationHelper.getInstance().addConfiguration("certFallbackTimestamp", String.valueOf(System.currentTimeMillis()));
                } else {
                    reportMitmEvent();
                }
                mCommunicationResultHandler.onNetworkError(SSL_HANDSHAKE_EXCEPTION, null);
                Log.d(TAG, "connect: onNetworkError, url: " + urlConnection.getURL());
            } else {
                mCommunicationResultHandler.onNetworkError(CONNECT_EXCEPTION, null);
            }
            // Reported above: the caller stops here instead of using the unconnected connection.
            throw e;
        }
    }

    /**
     * Logs the expiry date of each peer certificate; each one is cast to X509Certificate, and an
     * unverified peer is only logged.
     */
    private void printCerts(String url, SSLSession session) {
        try {
            Certificate[] certs;
            certs = session.getPeerCertificates();
            if (certs != null) {
                for (int i = 0; i < certs.length; i++) {
                    Certificate certificate = certs[i];
                    JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "printCerts() Certificate [%d] from URL: %s: will Expire: %s", i, url, ((X509Certificate) certificate).getNotAfter()));
                }
            }
        } catch (SSLPeerUnverifiedException e) {
            JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "printCerts() SSLPeerUnverifiedException on URL: %s", url));
        }
    }

    /**
     * Creates the connection without connecting; the socket factory, verifier, method and timeouts
     * must all be set before connect() is called.
     */
    HttpsURLConnection initializeHttpsURLConnection(final String url, final String requestMethod) throws IOException {
        HttpsURLConnection connection;
        connection = (HttpsURLConnection) new URL(url).openConnection();
        // Null when no certificate is configured for the URL or building the context fails, and
        // then the platform's default socket factory is kept.
        final SSLContext sslContext = getSSLContext(url);
        if (sslContext != null) {
            connection.setSSLSocketFactory(sslContext.getSocketFactory());
        }
        // Runs during the handshake for every connection this method creates; returning false
        // makes the connection fail with an SSL exception.
        connection.setHostnameVerifier((hostname, session) -> {
            printCerts(hostname, session);
            // Detection mode checks that the leaf certificate is within its validity dates and
            // then applies the platform's default hostname check.
            if (runningMode == RunningMode.MITM_DETECTION) {
                try {
                    final Certificate[] certs = session.getPeerCertificates();
                    ((X509Certificate) certs[0]).checkValidity(); // throws if invalid
                    final HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();
                    boolean verified = hv.verify(hostname, session);
                    JalbeNexLogger.addLog(TAG, String.format("verify() url:%s verified hostname:%s", url, hostname));
                    return verified;
                } catch (Exception e) {

                    JalbeNexLogger.addLog(TAG, String.format("Host name verifier exception for external server: %s", hostname));
                    JalbeNexLogger.addException(e);
                    reportMitmEvent();
                    return false;
                }

            } else {
                // Normal mode needs a configured certificate for the URL; without one,
                // verification returns false and the handshake fails.
                final Certificate cert = getCertificate(url);
                if (cert == null) {
                    return false;
                }
                try {
                    final Certificate[] peers = session.getPeerCertificates();
                    for (Certificate peer : peers) {

                        try {
                            // Succeeds if the configured certificate's signature checks out
                            // against this peer's public key; the first peer that matches ends the
                            // loop.
                            cert.verify(peer.getPublicKey());
                            JalbeNexLogger.addLog(TAG, String.format("certificate.verify() url :  %s verified", url));
                            return true;
                        } catch (Exception e) {
                            // not signed by this peer's key, try the next one
                        }
                    }
                } catch (Exception e) {
                    JalbeNexLogger.addLog(TAG, String.format("Host name verifier exception for deep server: %s", hostname));
                    JalbeNexLogger.addException(e);
                    reportMitmEvent();
                    return false;

                }
                // Reached when no peer key verified the configured certificate, including an empty
                // peer list.
                return false;
            }
        });
        // A null method leaves HttpURLConnection's default, GET.
        if (requestMethod != null) {
            connection.setRequestMethod(requestMethod);
        }

        connection.setDoInput(true);
        connection.setReadTimeout(READ_TIME_OUT);
        connection.setConnectTimeout(CONNECTION_TIME_OUT);
        return connection;
    }

    /**
     * Only normal mode emits the event; in detection mode the call does nothing.
     */
    private void reportMitmEvent() {
        if (runningMode == RunningMode.NORMAL_MODE) {
            EventsHelper.reportMitmEvent("MITM_ATTACK");
        }
    }

    /**
     * Only status 200 counts as success; any other code, even 201 or 204, goes to onNetworkError
     * with that code and no body.
     */
    private void getServerResponse(final Class<TResponse> responseClass, final HttpURLConnection connection) {
        JalbeNexLogger.addLog(TAG, "getServerResponse");

        try {
            final int statusCode = connection.getResponseCode();
            if (statusCode == HttpURLConnection.HTTP_OK) {
                final String jsonResponse = read(connection.getInputStream());

                // With a null responseClass the body is read but neither callback is called.
                if (responseClass != null) {
                    final TResponse response = new Gson().fromJson(jsonResponse, responseClass);
                    JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "Server Response:\nStatus code: %d\nJson response:\n%sHeaders:\n%s\n", statusCode, StringsHelper.formatJsonToReadableString(jsonResponse), StringsHelper.formatJsonToReadableString(connection.getHeaderFields().toString())));
                    // A parsed 200 reply in normal mode clears the stored MITM flag.
                    if (runningMode == RunningMode.NORMAL_MODE) {
                        ConfigurationHelper.getInstance().setMitmAttack(false);
                    }

                    final Response baseResponse = castToBaseResponse(response);

                    // A body whose errorCode is set and non-zero is reported as an error with
                    // status 200 and the parsed object, so errorCode 5 gives onNetworkError(200,
                    // response).
                    if (baseResponse != null && baseResponse.errorCode != null && baseResponse.errorCode.intValue() != 0) {
                        mCommunicationResultHandler.onNetworkError(statusCode, response);
                    } else {
                        mCommunicationResultHandler.onSuccess(response, connection.getHeaderFields());
                    }
                }
            } else {
                JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "Status code: %d", statusCode));
                mCommunicationResultHandler.onNetworkError(statusCode, null);
            }

        } catch (SocketTimeoutException e) {
            JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "getServerResponse() SocketTimeoutException on URL: %s", connection.getURL().toString()));
            JalbeNexLogger.addException(e);
            mCommunicationResultHandler.onNetworkError(SOCKET_TIMEOUT_EXCEPTION, null);

        } catch (UnknownHostException e) {
            JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "getServerResponse() UnknownHostException on URL: %s", connection.getURL().toString()));
            JalbeNexLogger.addException(e);
            mCommunicationResultHandler.onNetworkError(UNKNOWN_HOST_EXCEPTION, null);

        } catch (IOException e) {
            JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "getServerResponse() IOException on URL: %s", connection.getURL().toString()));
            JalbeNexLogger.addException(e);
            mCommunicationResultHandler.onNetworkError(IO_EXCEPTION, null);

        } finally {
            // Always disconnects here; sendJsonRequest's finally calls disconnect again on the
            // same connection.
            connection.disconnect();
        }
    }

    /**
     * Casts the response to the base Response type, so that its error code can be checked.
     *
     * @param response The given Response
     * @return the response as a Response, or null if the cast fails.
     */
    private Response castToBaseResponse(final TResponse response) {
        Response r;
        try {
            // TResponse is erased to Object, so this cast is checked at runtime and a non-Response
            // type throws ClassCastException here, which becomes null.
            r = (Response) response;
        } catch (Exception e) {
            r = null;
        }
        return r;
    }

    @SuppressWarnings("ConstantConditions")
    private String read(InputStream inputStream) throws IOException {
        // readLine drops line terminators, so lines are joined without separators; "{\n\"a\":1\n}"
        // becomes "{\"a\":1}". The reader uses the platform default charset.
        StringBuilder allLines = new StringBuilder();
        // reading with 1000 slots for performance, this may be changed
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream), 1000);
        String line;
        while ((line = reader.readLine()) != null) {
            allLines.append(line);
        }
        inputStream.close();
        return allLines.toString();
    }

    private String buildPath(final String url, final String path) {
        // Always inserts one slash, so a path that already starts with "/" yields a double slash.
        return url + "/" + path;
    }

    /**
     * Picks the configured base64 certificate for a URL; null means none is configured, including
     * when the URL cannot be formatted.
     */
    private String getPemBase64(final String url) {
        String pemBase64 = null;
        try {
            if (NetworkHelper.isApplianceUrl(url)) {
                pemBase64 = ClientConfig.getPemBase64("Appliance");
            } else if (url.contains("cloud-api")) {
                pemBase64 = ClientConfig.getDCloudPemBase64(NetworkHelper.formatURL(url).toString());
            } else {
                pemBase64 = ClientConfig.getPemBase64(NetworkHelper.formatURL(url).toString());
            }
        } catch (MalformedURLException e) {
            // no pinned certificate for a malformed URL
        }
        return pemBase64;
    }

    /**
     * Returns null rather than throwing when no certificate is configured or the text does not
     * decode or parse, so callers treat a failure the same as no certificate.
     */
    private Certificate getCertificate(final String url) {
        try {
            String pemBase64 = getPemBase64(url);
            if (pemBase64 == null) {
                return null;
            }
            // decode the base64 encoded certificate
            final byte[] decoded = Base64.decode(pemBase64.getBytes(StandardCharsets.UTF_8), 0);
            // Flag 0 passed to Base64.decode above is Base64.DEFAULT; the decoded bytes are parsed
            // as a single X.509 certificate.
            final ByteArrayInputStream bais = new ByteArrayInputStream(decoded);
            final InputStream caInput = new BufferedInputStream(bais);
            try {
                final CertificateFactory cf = CertificateFactory.getInstance("X.509");

                return cf.generateCertificate(caInput);
            } catch (CertificateException e) {
                JalbeNexLogger.addException(e);
            } finally {
                caInput.close();
            }
        } catch (
                Exception e) {
            JalbeNexLogger.addException(e);
        }
        return null;
    }

    /**
     * Package-private and called once per connection; returns null when no certificate applies or
     * any step fails.
     */
    SSLContext getSSLContext(String url) {

        try {
            JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "getSSLContext() url: %s", url));

            // Create a KeyStore containing our trusted CAs
            String keyStoreType = KeyStore.getDefaultType();
            final KeyStore keyStore = KeyStore.getInstance(keyStoreType);
            // Loading with null arguments creates an empty key store, so the one certificate added
            // below is its only entry.
            keyStore.load(null, null);

            Certificate certificate = getCertificate(url);
            if (certificate == null) {
                return null;
            }
            // The alias is only a key inside this in-memory store.
            keyStore.setCertificateEntry("4564564", certificate);

            // Create a TrustManager that trusts the CAs in our KeyStore
            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            final TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            tmf.init(keyStore);
            TrustManager[] trustManagers = tmf.getTrustManagers();
            // Create an SSLContext that uses our TrustManager
            final SSLContext sslContext = SSLContext.getInstance(TLS_V_1_2);
            // Null key managers and randomness give no client certificate and the default random
            // source; the handshake then accepts only chains ending in the single configured
            // certificate.
            sslContext.init(null, trustManagers, null);
            return sslContext;
        } catch (Exception e) {
            JalbeNexLogger.addException(e);
            return null;
        }
    }
}
