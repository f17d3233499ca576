/*
 * Starts BackendServer and has SslClient trust its bundled certificate before posting JSON.
 * postJson returns the response body on success and throws with the error body as the exception
 * message when the server rejects the request. When there is no response at all it throws the
 * IOException itself.
 */
package ssl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import standin.BackendServer;

import java.io.IOException;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SslClientTest {
    /**
     * The auth endpoint on BackendServer's HTTPS port, which the client's bundled certificate must
     * be set up to trust.
     */
    private static final String AUTH = "https://api.wayfinder.example:8443/api/auth";

    @Test
    public void trustsTheBundledCertificateAndThrowsTheErrorBody() throws Exception {
        BackendServer.start();
        SslClient client = new SslClient();
        // initialize must succeed before any post; the application context gives it access to the
        // bundled certificate.
        assertTrue(client.initialize(RuntimeEnvironment.getApplication()));
        String body = client.postJson(AUTH, "{\"userId\":\"u1\",\"token\":\"t1\",\"authRequestType\":\"6\"}");
        assertEquals("SUCCESS", new JSONObject(body).getString("message"));
        try {
            // A wrong token makes the server answer with an error, and the exception message holds
            // the JSON body with INVALID_TOKEN.
            client.postJson(AUTH, "{\"userId\":\"u1\",\"token\":\"wrong\"}");
            fail();
        } catch (Exception e) {
            assertEquals("INVALID_TOKEN", new JSONObject(e.getMessage()).getString("message"));
        }
        try {
            // Nothing answers on localhost at this port, so there is no error body and an
            // IOException is expected.
            client.postJson("https://localhost:8443/api/auth", "{}");
            fail();
        } catch (IOException e) {
            // A refused host gives no response and no error body: the failure itself is thrown.
        }
    }
}
