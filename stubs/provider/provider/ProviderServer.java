// Stands in for the provider's server: the service-code API, the balance page and the domain file, over HTTPS on
// 127.0.0.1, each answer computed from the request and provider.json beside this class.
package provider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Collections;

import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import okio.Okio;

import org.json.JSONException;
import org.json.JSONObject;

public final class ProviderServer {
    private static final String PASSWORD = "provider";
    private static HandshakeCertificates certificates;

    private final MockWebServer server = new MockWebServer();
    private final JSONObject data;

    private ProviderServer(JSONObject data) {
        this.data = data;
    }

    /**
     * Starts a server on 127.0.0.1 at a free port; the JVM's default trust store trusts it from then on.
     */
    public static ProviderServer start() throws IOException, JSONException, GeneralSecurityException {
        String text = Okio.buffer(Okio.source(ProviderServer.class.getResourceAsStream("provider.json"))).readUtf8();
        ProviderServer provider = new ProviderServer(new JSONObject(text));
        provider.server.useHttps(certificates().sslSocketFactory(), false);
        // HTTP/1.1 only, so every request carries the Host header the answers are built from.
        provider.server.setProtocols(Collections.singletonList(Protocol.HTTP_1_1));
        provider.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return provider.answer(request);
            }
        });
        provider.server.start(InetAddress.getByName("127.0.0.1"), 0);
        return provider;
    }

    /**
     * One certificate per class loader (each Robolectric sandbox loads this class anew); the JVM's trust store file
     * keeps every one of them, so a server started in any sandbox stays trusted.
     */
    private static synchronized HandshakeCertificates certificates() throws IOException, GeneralSecurityException {
        if (certificates == null) {
            HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName("127.0.0.1").build();
            KeyStore trustStore = KeyStore.getInstance("PKCS12");
            File file = new File("target", "provider-truststore.p12").getAbsoluteFile();
            if (file.getPath().equals(System.getProperty("javax.net.ssl.trustStore"))) {
                try (InputStream in = new FileInputStream(file)) {
                    trustStore.load(in, PASSWORD.toCharArray());
                }
            } else {
                trustStore.load(null, null);
            }
            trustStore.setCertificateEntry("provider" + trustStore.size(), certificate.certificate());
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                trustStore.store(out, PASSWORD.toCharArray());
            }
            System.setProperty("javax.net.ssl.trustStore", file.getPath());
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
            certificates = new HandshakeCertificates.Builder().heldCertificate(certificate).build();
        }
        return certificates;
    }

    /**
     * "127.0.0.1:port", the value for the stored API domain.
     */
    public String host() {
        return "127.0.0.1:" + server.getPort();
    }

    /**
     * "https://127.0.0.1:port/", the value for DialerState.baseUrlHost.
     */
    public String baseUrl() {
        return "https://" + host() + "/";
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    private MockResponse answer(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String host = request.getHeader("Host");
        try {
            JSONObject paths = data.getJSONObject("paths");
            if (url.encodedPath().equals(paths.getString("serviceCode"))) {
                return serviceCode(url.queryParameter("serviceCode"), host, paths.getString("balance"));
            }
            if (url.encodedPath().equals(paths.getString("balance"))) {
                return balance(url.queryParameter("account"));
            }
            if (url.encodedPath().equals(paths.getString("domainList"))) {
                return new MockResponse().setBody(new JSONObject().put("apiDomain", host).toString());
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return new MockResponse().setResponseCode(404);
    }

    /**
     * The known code's settings, with the API domain and the balance URL pointing back at the host it was asked on.
     */
    private MockResponse serviceCode(String code, String host, String balancePath) throws JSONException {
        JSONObject entry = data.getJSONObject("serviceCodes").optJSONObject(String.valueOf(code));
        if (entry == null) {
            JSONObject answer = new JSONObject().put("status", "false").put("message", "Invalid service code " + code);
            return new MockResponse().setBody(answer.toString());
        }
        JSONObject answer = new JSONObject(entry.getJSONObject("settings").toString());
        answer.put("status", "true");
        answer.put("api_domain", host);
        answer.put("balanceUrl", "https://" + host + balancePath + "?");
        answer.put("balanceParams", "account=" + entry.getString("account"));
        return new MockResponse().setBody(answer.toString());
    }

    /**
     * "<balance> <currency>", or "Invalid Account" for an account the data does not hold.
     */
    private MockResponse balance(String account) throws JSONException {
        JSONObject entry = data.getJSONObject("accounts").optJSONObject(String.valueOf(account));
        if (entry == null) {
            return new MockResponse().setBody("Invalid Account");
        }
        return new MockResponse().setBody(entry.getString("balance") + " " + entry.getString("currency"));
    }
}
