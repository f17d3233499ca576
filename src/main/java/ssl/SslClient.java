/*
 * Builds an SSLSocketFactory and uses it to POST JSON over HTTPS. initialize either takes the
 * platform default factory or loads a PKCS12 trust store from the raw resource R.raw.cert and
 * builds a TLS context from it. Either way the result lands in the shared socketFactory field,
 * which postJson hands to every connection, so setup must run before postJson. loadTrustStore
 * fills keyStore and trustManagerFactory, which initSslContext then reads. A non-empty token is
 * sent as a bearer credential.
 */
package ssl;

import android.content.Context;
import android.util.Log;

import com.dalberix.app.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class SslClient
{
    public static final String TAG = SslClient.class.getName();
    public KeyStore keyStore = null;
    public TrustManagerFactory trustManagerFactory = null;
    public KeyManagerFactory keyManagerFactory = null;
    public SSLSocketFactory socketFactory = null;

    public String token = null;

    public boolean useSystemDefault = false;

    /**
     * Returns true only when setup finished; any failure is logged and reported as false rather
     * than thrown.
     */
    public boolean initialize( Context context )
    {
        boolean isValid = false;
        try {
            // useSystemDefault must be set before this call; when it is true, the bundled
            // certificate file is not read.
            if( useSystemDefault )
            {
                // Use System default info
                useSystemSocketFactory( );
            }
            else
            {
                // try-with-resources closes the resource stream once the key store has been loaded
                // from it.
                try( InputStream ins = context.getResources( ).openRawResource( R.raw.cert ) )
                {
                    // Loads the bundled file as a PKCS12 store with the password given here; the
                    // null algorithm selects the platform's default trust manager algorithm.
                    loadTrustStore( ins, "cert", "pkcs12", null );
                }
                // Must follow loadTrustStore, because the TLS context is built from the
                // trustManagerFactory that call sets.
                initSslContext( "TLS" );
            }
            isValid = true;
        } catch ( Exception ex ) {
            Log.e(TAG, "Error - ", ex );
        }
        return isValid;
    }

    /**
     * Replaces any factory built earlier with the platform default, so connections use the
     * platform's default trust settings.
     */
    public final void useSystemSocketFactory( ) throws Exception
    {
        // Use System default info
        SSLSocketFactory socketFactory = (SSLSocketFactory) SSLSocketFactory.getDefault( );
        this.socketFactory = socketFactory;
    }

    public final void initSslContext( String protocol ) throws Exception
    {
        SSLContext sslcontext = null;
        if( protocol != null )
            sslcontext = SSLContext.getInstance( protocol );
        else
            sslcontext = SSLContext.getDefault( );

        // Null manager arrays make init fall back to the installed providers' defaults, so a
        // missing factory means that side uses default behaviour.
        KeyManager[ ] keyManagers = null;
        if( keyManagerFactory != null )
            keyManagers = keyManagerFactory.getKeyManagers( );
        TrustManager[ ] trustManagers = null;
        if( trustManagerFactory != null )
            trustManagers = trustManagerFactory.getTrustManagers( );
        sslcontext.init( keyManagers, trustManagers, new SecureRandom( ) );
        // Stored in the field that postJson passes to each connection.
        SSLSocketFactory socketFactory = sslcontext.getSocketFactory( );
        this.socketFactory = socketFactory;
    }

    /**
     * keyStoreIns may be null; then no store is loaded and the factory is initialized with
     * whatever keyStore already holds, and a null store means the platform's default trust store.
     * keyStorePass must be non-null whenever a stream is given.
     */
    public final void loadTrustStore( InputStream keyStoreIns, String keyStorePass, String type, String algorithm) throws Exception
    {
        if( keyStoreIns != null )
        {
            if( type == null )
            {
                type = KeyStore.getDefaultType( );
            }
            KeyStore ks = KeyStore.getInstance( type );
            keyStore = ks;
            ks.load( keyStoreIns, keyStorePass.toCharArray( ) );
        }
        if( algorithm == null )
        {
            algorithm = TrustManagerFactory.getDefaultAlgorithm( );
        }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance( algorithm );
        trustManagerFactory = tmf;
        // Reading the field rather than ks lets the null-stream case reuse a store loaded by an
        // earlier call.
        tmf.init( keyStore );
    }

    /**
     * Returns the response body with each line trimmed and the lines joined with no separator; for
     * example, lines "{ " and " \"a\":1}" become "{\"a\":1}". A URL that is not HTTPS fails the
     * cast.
     */
    public String postJson( String mURL, String json ) throws Exception
    {
        String output = "";
        URL url = new URL( mURL );
        HttpsURLConnection urlConnection = ( HttpsURLConnection ) url.openConnection( );
        // Allows twenty seconds each for connecting and for reading.
        urlConnection.setConnectTimeout( 20000 );
        urlConnection.setReadTimeout( 20000 );

        urlConnection.setSSLSocketFactory( socketFactory );
        urlConnection.setRequestProperty( "Content-Type", "application/json; utf-8" );
        urlConnection.setRequestProperty( "Accept", "application/json" );
        if( token != null && !token.isEmpty( ) )
            urlConnection.setRequestProperty( "Authorization", "Bearer "+token );
        // Enabling a request body makes the connection send a POST.
        urlConnection.setDoOutput( true );
        final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier( );
        // Lowercasing makes the host check case-insensitive, and any name outside the two listed
        // substrings is refused before certificate checks.
        urlConnection.setHostnameVerifier( new HostnameVerifier( ) {
            @Override
            public boolean verify( String s, SSLSession sslSession )
            {
                // Only hosts of the known services are accepted, and only if the certificate matches the host
                if( s != null && ( s.toLowerCase( ).contains( "appservice.example" ) || s.toLowerCase( ).contains( "googleapis.com" ) ) )
                {
                    return defaultVerifier.verify( s, sslSession );
                }
                return false;
            }
        } );

        // Shared by the response and, on failure, the error response
        StringBuilder sb = new StringBuilder( );
        // Declared outside the try so that finally can close whichever of them were opened.
        BufferedReader errorReader = null;
        BufferedReader br = null;
        OutputStream os = null;
        try {
            // Opening the output stream connects, so a refused host or a failed handshake throws
            // here and goes to the catch.
            os = urlConnection.getOutputStream( );
            byte[ ] input = json.getBytes( StandardCharsets.UTF_8 );
            os.write( input, 0, input.length );

            // getInputStream throws for HTTP status 400 or above, which moves control to the
            // catch, where the error body is read.
            br = new BufferedReader( new InputStreamReader( urlConnection.getInputStream( ), StandardCharsets.UTF_8 ) );
            for( String line; (line = br.readLine( )) != null; ){
                sb.append( line.trim( ) );
            }
            output = sb.toString( );
        } catch ( Exception e ) {
            InputStream errorStream = urlConnection.getErrorStream( );
            // Without an HTTP response (a timeout, a failed handshake, a rejected host) there is
            // no error body, and the failure itself reaches the caller.
            if( errorStream == null )
                throw e;
            // Appends to sb, so any text already read from the normal response comes before the
            // error text.
            errorReader = new BufferedReader( new InputStreamReader( errorStream, StandardCharsets.UTF_8 ) );
            for ( String line; (line = errorReader.readLine()) != null; ) {
                sb.append( line.trim() );
            }
            String msg = sb.toString( );
            // The error body becomes the message of a plain Exception, so callers get the server's
            // text but not the status code.
            throw new Exception( msg );
        } finally {

            // Only streams that were actually opened are closed, whichever path left the try.
            if( errorReader != null )
                errorReader.close( );
            if( os != null )
                os.close( );
            if( br != null )
                br.close( );
        }
        // An empty response body yields the empty string.
        return output;
    }
}
