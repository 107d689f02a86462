package misavio.ubabycamlite;
import android.app.Activity;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.net.http.AndroidHttpClient;
import android.os.Handler;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import misavio.ubabycamlite.adpcm.G721InputStream;
import misavio.ubabycamlite.util.CircularByteBuffer;
import misavio.ubabycamlite.util.CommonUtil;
import misavio.ubabycamlite.util.Debug;

public class MultiView extends Activity
{
    // checks host names on HTTPS camera connections with the platform default verifier
    static final HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier ()
    {
        @Override
        public boolean verify (String hostname, SSLSession session)
        {
            return HttpsURLConnection.getDefaultHostnameVerifier ().verify (hostname, session);
        }
    };

    Handler mHandler = null;                //< Handler for View
    boolean isAudioStop = false;       //< audio stop flag

    ArrayList<CamSession> camSessionList = null;    //< Multi Session Array List
    AudioTrack player = null;           //< Audio Player
    byte[] audioBuffer = new byte[4096];          //< audio buffer
    CircularByteBuffer panaAudioStream = null;    //< memory stream for panasonic codec
    G721InputStream panaCodecStream = null;       //< audio codec class for panasonic type

    boolean isAudioPlayed = false;      //< Audio Play flag
    Thread audioThread = null;
    PointF start = new PointF();

    /** This function starts the audio type 2 thread
     * @param camIndex camera index
     * @param viewIndex view index
     */
    private void procGetHttpAudioType2Thread (final int camIndex, final int viewIndex)
    {
        // Runs one pass of the type-2 audio cycle. On the session's first pass it opens the audio
        // connection; every pass then reads one chunk, plays it if enabled and posts the result.
        // The open stream stays in the CamSession, so later passes only read.
        audioThread = new Thread ( new Runnable ()
        {
            @Override
            public void run ()
            {
                // viewIndex selects the session; camIndex is only echoed back in the result list.
                CamSession camSession = camSessionList.get (viewIndex);
                ArrayList<String> resultList = new ArrayList<String> ();
                // Result list layout is [camIndex, viewIndex], plus "1" for a connection or read
                // error or "2" when playback fails.
                resultList.add (Integer.toString (camIndex));
                resultList.add (Integer.toString (viewIndex));

                // Only a pass that finds this flag set opens a connection. Clearing it first means
                // later passes reuse camSession.audioReadStream; the empty-read branches set it
                // again to force a reconnect.
                if (camSession.isAudioFirstConnection == true) // first connection
                {
                    camSession.isAudioFirstConnection = false;

                    try
                    {
                        //Create a URL for the desired page
                        URL url = new URL(camSession.httpAudioRequest);
                        if ((camSession.isAudioDigest == true))
                        {
                            camSession.audioHttpClient = null;
                            camSession.audioHttpClient = AndroidHttpClient.newInstance ("audio user");
                            // url.getPort() is -1 when the URL names no port; HttpHost then uses
                            // the scheme default and AuthScope matches any port.
                            HttpHost targetHost = new HttpHost (url.getHost(), url.getPort(), url.getProtocol());

                            /* Register the credentials for digest authentication */
                            AuthScope pAuthScope = new AuthScope (url.getHost(), url.getPort());
                            UsernamePasswordCredentials pUserCreds = new UsernamePasswordCredentials (camSession.userName, camSession.password);
                            CredentialsProvider pCredentialsProvider = new BasicCredentialsProvider ();
                            pCredentialsProvider.setCredentials (pAuthScope, pUserCreds);

                            HttpContext localcontext = new BasicHttpContext ();
                            // HttpClient looks up the credentials provider under this key, so the
                            // digest challenge is answered with the session's user name and
                            // password.
                            localcontext.setAttribute ("http.auth.credentials-provider", pCredentialsProvider);

                            HttpGet imgRequest = new HttpGet (camSession.httpAudioRequest);
                            HttpResponse response = camSession.audioHttpClient.execute (targetHost, imgRequest, localcontext);

                            int nStatusCode = response.getStatusLine().getStatusCode();

                            // Only status 1..299 counts as success; 3xx redirects are reported as
                            // failures too.
                            if ((nStatusCode >= 300) || (nStatusCode <= 0))
                            {
                                Debug.logmsg (1, "Http Audio Request send Error: " + nStatusCode);
                                if (isAudioStop)
                                {
                                    return;
                                }

                                // Failure paths clear isAudioFirstError, so a later empty read
                                // again gets one reconnect before it is reported as a failure.
                                camSession.isAudioFirstError = false;
                                resultList.add (Integer.toString (1));
                                CommonUtil.sendHandlerMessage_StringArrayList (mHandler, "procGetHttpAudioThread_fail", resultList);
                                return;
                            }

                            // Checked after the blocking request so that a view stopped meanwhile
                            // gets no message.
                            if (isAudioStop)
                            {
                                return;
                            }

                            // Get the audio stream
                            HttpEntity entity = response.getEntity();
                            if (entity == null)
                            {
                                Debug.logmsg (1, "Audio Request get entity Error");

                                if (isAudioStop)
                                {
                                    return;
                                }

                                camSession.isAudioFirstError = false;
                                resultList.add (Integer.toString (1));
                                CommonUtil.sendHandlerMessage_StringArrayList (mHandler, "procGetHttpAudioThread_fail", resultList);
                                return;
                            }
                            InputStream audioImgInputStream = entity.getContent ();

                            // Kept in the session so that later passes, which skip the connect
                            // block, read from the same stream.
                            camSession.audioIn = audioImgInputStream;
                            camSession.audioReadStream = new DataInputStream(camSession.audioIn);
                        }
                        else    // Basic authentication
                        {
                            camSession.audioConn = null;
                            if (camSession.isHttp == true) // for HTTP
                            {
                                //Create a connection above
                                camSession.audioConn = (HttpURLConnection) url.openConnection();
                            }
                            else // for HTTPS
                            {
                                HttpsURLConnection newConn = (HttpsURLConnection) url.openConnection();
                                Debug.logmsg (1, "HTTPS Audio");
                                // The verifier declared above is set on this connection only.
                                newConn.setHostnameVerifier (DO_NOT_VERIFY);
                                camSession.audioConn = newConn;
                            }

                            if (camSession.audioConn == null)
                            {
                                Debug.logmsg (1, "Image Request send Error");

                                if (isAudioStop)
                                {
                                    return;
                                }
                                camSession.isAudioFirstError = false;
                                resultList.add (Integer.toString (1));
                                CommonUtil.sendHandlerMessage_StringArrayList (mHandler, "procGetHttpAudioThread_fail", resultList);
                                return;
                            }

                            // Basic credentials are sent only when enabled and a user name is set;
                            // an empty user name sends no Authorization header.
                            if (camSession.isAudioBasicAuth == true && camSession.userName.length () > 0)
                            {
                                camSession.audioConn.setRequestProperty("Authorization", camSession.httpAuthString);
                            }

                            // The header above and these settings must come before
                            // getResponseCode, which opens the connection; request properties
                            // cannot be changed once connected.
                            camSession.audioConn.setConnectTimeout (10000);
                            camSession.audioConn.setUseCaches (false);

                            // Response Code
                            int nResponseCode = camSession.audioConn.getResponseCode ();

                            if ((nResponseCode >= 300) || (nResponseCode <= 0))
                            {
                                Debug.logmsg (1, "Http Audio Request send Error: " + nResponseCode);

                                if (isAudioStop == false)
                                {
                                    camSession.isAudioFirstError = false;
                                    resultList.add (Integer.toString (1));
                                    CommonUtil.sendHandlerMessage_StringArrayList (mHandler, "procGetHttpAudioThread_fail", resultList);
                                }
                                return;
                            }

                            if (isAudioStop)
                            {
                                return;
                            }

                            camSession.audioIn = camSession.audioConn.getInputStream ();
                            camSession.audioReadStream = new DataInputStream (camSession.audioIn);
                        }
                    }
                    catch (IOException e)
                    {
                        Debug.logmsg (1, "Http Audio Request send Error");
                        if (isAudioStop)
                        {
                            return;
                        }

                        CommonUtil.Exception (e, MultiView.this.getClass ().getName ());
                        camSession.isAudioFirstError = false;
                        resultList.add (Integer.toString (1));
                        CommonUtil.sendHandlerMessage_StringArrayList (mHandler, "procGetHttpAudioThread_fail", resultList);
                        return;
                    }
                    Debug.logmsg (1, "Http Audio Request success");
                }

                try
                {
                    for (int i = 0; i < 4096; i++)
                    {
                        audioBuffer[i] = 0;
                    }

                    // These 40 bytes land at offset 0 and are overwritten by the next read, so
                    // they are skipped and never played.
                    int nLengthRead = CommonUtil.readn (camSession.audioReadStream, audioBuffer, 0, 40);

                    // Empty-read rule: the first empty read after a good one closes the stream,
                    // marks the session for reconnect and still reports success so the cycle goes
                    // on; a second one in a row reports failure "1".
                    if (nLengthRead <= 0)
                    {
                        if (camSession.isAudioFirstError == false)  // no read error at first time
                        {
                            Debug.logmsg (1, "Audio read error. audio size is 0(first)");
                            if (isAudioStop == false)
                            {
                                camSession.isAudioFirstError = true;
                                camSession.isAudioFirstConnection = true;
                                camSession.closeAudioStream ();
                                CommonUtil.sendHandlerMessage_StringArrayList (mHandler, "procGetHttpAudioThread_success", resultList);
                            }
                            return;
                        }
                        // audio read error occurred
                        Debug.logmsg (1, "Audio read error. audio size is 0(first)");
                        if (isAudioStop == false)
                        {
                            camSession.isAudioFirstError = false;
                            camSession.closeAudioStream ();
                            resultList.add (Integer.toString (1));
                            CommonUtil.sendHandlerMessage_StringArrayList (mHandler, "procGetHttpAudioThread_fail", resultList);
                        }
                        return;
                    }

                    if (isAudioStop)
                    {
                        return;
                    }

                    // At most 1024 bytes per pass reach playback.
                    nLengthRead = CommonUtil.readn (camSession.audioReadStream, audioBuffer, 0, 1024);
                    if (nLengthRead <= 0) // read error occured
                    {
                        if (camSession.isAudioFirstError == false)  // no read error at first time
                        {
                            Debug.logmsg (1, "Audio read error. audio size is 0(first)");
                            if (isAudioStop == false)
                            {
                                camSession.isAudioFirstError = true;
                                camSession.isAudioFirstConnection = true;
                                camSession.closeAudioStream ();
                                CommonUtil.sendHandlerMessage_StringArrayList (mHandler, "procGetHttpAudioThread_success", resultList);
                            }
                            return;
                        }
                        // audio read error occurred
                        Debug.logmsg (1, "Audio read error. audio size is 0(first)");
                        if (isAudioStop == false)
                        {
                            camSession.isAudioFirstError = false;
                            camSession.closeAudioStream ();
                            resultList.add (Integer.toString (1));
                            CommonUtil.sendHandlerMessage_StringArrayList (mHandler, "procGetHttpAudioThread_fail", resultList);
                        }
                        return;
                    }

                    if (isAudioStop == false)
                    {
                        // A good read clears isAudioFirstError, so the next empty read is again
                        // treated as the first one.
                        camSession.isAudioConnected = true;
                        camSession.isAudioFirstError = false;

                        if (isAudioStop == false)
                        {
                            if (camSession.isAudioPlayed == true)
                            {
                                if (player != null)
                                {
                                    // Type-2 data is played as read, with no decoding. A playback
                                    // failure records audioErrorCode 2 and reports "2".
                                    if (procAudioPlayForMultiView (audioBuffer, nLengthRead, viewIndex) == false)
                                    {
                                        camSession.audioErrorCode = 2;
                                        resultList.add (Integer.toString (2));
                                        CommonUtil.sendHandlerMessage_StringArrayList (mHandler, "procGetHttpAudioThread_fail", resultList);
                                        return;
                                    }
                                }
                            }


                            if (isAudioStop == false)
                            {
                                // handler send
                                CommonUtil.sendHandlerMessage_StringArrayList (mHandler, "procGetHttpAudioThread_success", resultList);
                            }
                        }
                    }
                }
                catch (IOException e)
                {
                    // read fail
                    Debug.logmsg (1, "IOException occurred");
                    if (isAudioStop)
                    {
                        return;
                    }
                    CommonUtil.Exception (e, MultiView.this.getClass ().getName ());
                    camSession.isAudioFirstError = false;
                    camSession.audioErrorCode = 1;

                    resultList.add (Integer.toString (1));
                    CommonUtil.sendHandlerMessage_StringArrayList (mHandler, "procGetHttpAudioThread_fail", resultList);
                }
            }
        });

        // MIN_PRIORITY + 4 is 1 + 4 = 5, the same as NORM_PRIORITY.
        audioThread.setPriority(Thread.MIN_PRIORITY + 4);
        audioThread.start ();
    }

    /** This function starts the audio type 3 thread
     * @param camIndex camera index
     * @param viewIndex view index
     */
    private void procGetHttpAudioType3Thread (final int camIndex, final int viewIndex)
    {
        // Runs one pass of the type-3 audio cycle. It uses the same connect and retry flow as type
        // 2, but after connecting it skips a text header, and each pass decodes a chunk with the
        // G.721 codec before playback.
        audioThread = new Thread ( new Runnable ()
        {
            @Override
            public void run ()
            {
                // viewIndex selects the session; camIndex is only echoed back in the result list.
                CamSession camSession = camSessionList.get (viewIndex);
                ArrayList<String> resultList = new ArrayList<String> ();
                resultList.add (Integer.toString (camIndex));
                resultList.add (Integer.toString (viewIndex));

                // The header is skipped only on a pass that opens a connection; later passes read
                // audio data straight from the kept stream.
                if (camSession.isAudioFirstConnection == true) // first connection
                {
                    camSession.isAudioFirstConnection = false;
                    try
                    {
                        //Create a URL for the desired page
                        URL url = new URL(camSession.httpAudioRequest);
                        if ((camSession.isAudioDigest == true))
                        {
                            camSession.audioHttpClient = null;
                            camSession.audioHttpClient = AndroidHttpClient.newInstance ("audio user");
                            HttpHost targetHost = new HttpHost (url.getHost(), url.getPort(), url.getProtocol());

                            /* Register the credentials for digest authentication */
                            AuthScope pAuthScope = new AuthScope (url.getHost(), url.getPort());
                            UsernamePasswordCredentials pUserCreds = new UsernamePasswordCredentials (camSession.userName, camSession.password);
                            CredentialsProvider pCredentialsProvider = new BasicCredentialsProvider ();
                            pCredentialsProvider.setCredentials (pAuthScope, pUserCreds);

                            HttpContext localcontext = new BasicHttpContext ();
                            localcontext.setAttribute ("http.auth.credentials-provider", pCredentialsProvider);

                            HttpGet imgRequest = new HttpGet (camSession.httpAudioRequest);
                            HttpResponse response = camSession.audioHttpClient.execute (targetHost, imgRequest, localcontext);

                            int nStatusCode = response.getStatusLine().getStatusCode();

                            // Only status 1..299 counts as success.
                            if ((nStatusCode >= 300) || (nStatusCode <= 0))
                            {
                                Debug.logmsg(1, "Http Audio Request send Error: " + nStatusCode);
                                if (isAudioStop)
                                {
                                    return;
                                }

                                camSession.isAudioFirstError = false;
                                resultList.add(Integer.toString(1));
                                CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_fail", resultList);
                                return;
                            }

                            if (isAudioStop)
                            {
                                return;
                            }

                            // Get the audio stream
                            HttpEntity entity = response.getEntity ();
                            if (entity == null)
                            {
                                Debug.logmsg (1, "Audio Request get entity Error");

                                if (isAudioStop)
                                {
                                    return;
                                }

                                camSession.isAudioFirstError = false;
                                resultList.add (Integer.toString (1));
                                CommonUtil.sendHandlerMessage_StringArrayList (mHandler, "procGetHttpAudioThread_fail", resultList);
                                return;
                            }
                            InputStream audioImgInputStream = entity.getContent ();

                            // Kept in the session so that later passes read from the same stream.
                            camSession.audioIn = audioImgInputStream;
                            camSession.audioReadStream = new DataInputStream(camSession.audioIn);
                        }
                        else    // Basic authentication
                        {
                            camSession.audioConn = null;
                            if (camSession.isHttp == true) // for HTTP
                            {
                                //Create a connection above
                                camSession.audioConn = (HttpURLConnection) url.openConnection();
                            }
                            else // for HTTPS
                            {
                                HttpsURLConnection newConn = (HttpsURLConnection) url.openConnection();
                                Debug.logmsg (1, "HTTPS Audio");
                                newConn.setHostnameVerifier (DO_NOT_VERIFY);
                                camSession.audioConn = newConn;
                            }

                            if (camSession.audioConn == null)
                            {
                                Debug.logmsg (1, "Image Request send Error");

                                if (isAudioStop)
                                {
                                    return;
                                }
                                camSession.isAudioFirstError = false;
                                resultList.add (Integer.toString (1));
                                CommonUtil.sendHandlerMessage_StringArrayList (mHandler, "procGetHttpAudioThread_fail", resultList);
                                return;
                            }

                            // Basic credentials are sent only when enabled and a user name is set.
                            if (camSession.isAudioBasicAuth == true && camSession.userName.length () > 0)
                            {
                                camSession.audioConn.setRequestProperty("Authorization", camSession.httpAuthString);
                            }

                            // These settings and the header above must come before
                            // getResponseCode, which opens the connection.
                            camSession.audioConn.setConnectTimeout (10000);
                            camSession.audioConn.setUseCaches (false);

                            // Response Code
                            int nResponseCode = camSession.audioConn.getResponseCode ();

                            if ((nResponseCode >= 300) || (nResponseCode <= 0))
                            {
                                Debug.logmsg (1, "Http Audio Request send Error: " + nResponseCode);
                                if (isAudioStop == false)
                                {
                                    camSession.isAudioFirstError = false;
                                    resultList.add (Integer.toString (1));
                                    CommonUtil.sendHandlerMessage_StringArrayList (mHandler, "procGetHttpAudioThread_fail", resultList);
                                }
                                return;
                            }

                            if (isAudioStop)
                            {
                                return;
                            }

                            camSession.audioIn = camSession.audioConn.getInputStream ();
                            camSession.audioReadStream = new DataInputStream (camSession.audioIn);
                        }
                    }
                    catch (IOException e)
                    {
                        Debug.logmsg (1, "Http Audio Request send Error");
                        if (isAudioStop)
                        {
                            return;
                        }

                        CommonUtil.Exception (e, MultiView.this.getClass ().getName ());
                        camSession.isAudioFirstError = false;
                        resultList.add (Integer.toString (1));
                        CommonUtil.sendHandlerMessage_StringArrayList (mHandler, "procGetHttpAudioThread_fail", resultList);
                        return;
                    }

                    // HEADER reading: skip lines up to the first empty line
                    try
                    {
                        // Counts the blank lines seen while skipping the header.
                        int nHeaderEndCount = 0;
                        byte[] HeaderBuffer = new byte[4096];
                        while (true)
                        {
                            for (int i = 0; i < 4096; i++)
                            {
                                HeaderBuffer[i] = 0;
                            }

                            // Read one header line per loop. The stop flag is checked straight
                            // after, since readline may block.
                            int nLengthRead = CommonUtil.readline (camSession.audioReadStream, HeaderBuffer);
                            if (isAudioStop)
                            {
                                return;
                            }

                            // Same empty-read rule as the data reads: a first empty line read
                            // reconnects on the next pass and reports success, a second in a row
                            // reports failure "1".
                            if (nLengthRead <= 0) // read error occured
                            {
                                if (camSession.isAudioFirstError == false)  // no read error at first time
                                {
                                    Debug.logmsg (1, "Audio Read error occured firstly in header");
                                    if (isAudioStop == false)
                                    {
                                        camSession.isAudioFirstError = true;
                                        camSession.isAudioFirstConnection = true;
                                        camSession.closeAudioStream ();
                                        CommonUtil.sendHandlerMessage_StringArrayList (mHandler, "procGetHttpAudioThread_success", resultList);
                                    }
                                    return;
                                }

                                // audio read error occurred
                                Debug.logmsg (1, "Audio Read error occured secondly in header");
                                if (isAudioStop == false)
                                {
                                    camSession.isAudioFirstError = false;
                                    camSession.closeAudioStream ();
                                    resultList.add (Integer.toString (1));
                                    CommonUtil.sendHandlerMessage_StringArrayList (mHandler, "procGetHttpAudioThread_fail", resultList);
                                }
                                return;
                            }

                            // Header lines are logged only in debug mode, at level 2.
                            if (Debug.isDebugMode())
                            {
                                StringBuffer temp = new StringBuffer();
                                temp.append(new String(HeaderBuffer, 0, nLengthRead));

                                Debug.logmsg (2, temp.toString ());
                            }

                            if (isAudioStop)
                            {
                                return;
                            }

                            StringBuffer headerString = new StringBuffer();
                            headerString.append(new String(HeaderBuffer, 0, nLengthRead));
                            // A blank "\r\n" line raises the count to 1 here.
                            if ((headerString.toString().charAt(0) == '\r') && (headerString.toString().charAt(1) == '\n'))
                            {
                                nHeaderEndCount ++;
                            }

                            // On that same blank line the count then goes straight to 2. For
                            // example, header "A\r\n", "B\r\n", "\r\n" ends the loop after the
                            // third line, so the loop stops at the first blank line.
                            if (nHeaderEndCount > 0)
                            {
                                if ((headerString.toString().charAt(0) == '\r') && (headerString.toString().charAt(1) == '\n'))
                                {
                                    nHeaderEndCount ++;
                                }
                            }

                            if (nHeaderEndCount >= 2)
                            {
                                break;
                            }

                            if (isAudioStop)
                            {
                                return;
                            }
                        }
                    }
                    catch (IOException e)
                    {
                        // read fail
                        Debug.logmsg (1, "IOException occurred");
                        if (isAudioStop)
                        {
                            return;
                        }
                        CommonUtil.Exception (e, MultiView.this.getClass ().getName ());
                        // A header read exception reports failure "1" without closing the stream.
                        camSession.isAudioFirstError = false;
                        resultList.add (Integer.toString (1));
                        CommonUtil.sendHandlerMessage_StringArrayList (mHandler, "procGetHttpAudioThread_fail", resultList);
                        return;
                    }
                }

                try
                {
                    int nLengthRead;
                    for (int i = 0; i < 4096; i++)
                    {
                        audioBuffer[i] = 0;
                    }

                    // Up to 512 bytes of encoded audio are read per pass.
                    nLengthRead = CommonUtil.readn (camSession.audioReadStream, audioBuffer, 0, 512);
                    if (isAudioStop)
                    {
                        return;
                    }

                    // Same empty-read rule as in type 2: one reconnect attempt, then failure "1".
                    if (nLengthRead <= 0) // read error occured
                    {
                        if (camSession.isAudioFirstError == false)  // no read error at first time
                        {
                            Debug.logmsg (1, "Audio read error. audio size is 0(first)");
                            if (isAudioStop == false)
                            {
                                camSession.isAudioFirstError = true;
                                camSession.isAudioFirstConnection = true;
                                camSession.closeAudioStream ();
                                CommonUtil.sendHandlerMessage_StringArrayList (mHandler, "procGetHttpAudioThread_success", resultList);
                            }
                            return;
                        }
                        // audio read error occurred

                        Debug.logmsg (1, "Audio read error. audio size is 0(first)");
                        if (isAudioStop == false)
                        {
                            camSession.isAudioFirstError = false;
                            camSession.closeAudioStream ();
                            resultList.add (Integer.toString (1));
                            CommonUtil.sendHandlerMessage_StringArrayList (mHandler, "procGetHttpAudioThread_fail", resultList);
                        }
                        return;
                    }

                    if (isAudioStop)
                    {
                        return;
                    }

                    // A good read clears isAudioFirstError, so the next empty read again gets one
                    // reconnect.
                    camSession.isAudioFirstError = false;
                    camSession.isAudioConnected = true;

                    // Each encoded byte carries two 4-bit G.721 codes, each decoded to a 16-bit
                    // sample, so the output is four times the input. For example, 512 bytes read
                    // give 2048 bytes of PCM.
                    byte[] audioInputBuffer = new byte[nLengthRead * 4];
                    for (int i = 0; i < nLengthRead * 4; i++)
                    {
                        audioInputBuffer[i] = 0;
                    }

                    // for panasonic
                    panaAudioStream.getOutputStream ().write (audioBuffer, 0, nLengthRead);
                    panaCodecStream.read (audioInputBuffer, 0, nLengthRead * 4);

                    // Marks the session as using codec type 1 once a chunk has been decoded.
                    camSession.audioCodecType = 1;
                    if (camSession.isAudioPlayed == true)
                    {
                        if (player != null)
                        {
                            // The decoded PCM is played, not the raw chunk. A playback failure
                            // here reports "2" without setting audioErrorCode.
                            if (procAudioPlayForMultiView (audioInputBuffer, nLengthRead * 4, viewIndex) == false)
                            {
                                resultList.add (Integer.toString (2));
                                CommonUtil.sendHandlerMessage_StringArrayList (mHandler, "procGetHttpAudioThread_fail", resultList);
                                return;
                            }
                        }
                    }

                    // handler send
                    CommonUtil.sendHandlerMessage_StringArrayList (mHandler, "procGetHttpAudioThread_success", resultList);
                }
                catch (IOException e)
                {
                    // read fail
                    Debug.logmsg (1, "IOException occurred");
                    // Unlike the other catch blocks, this one reports failure "1" even after a
                    // stop.
                    CommonUtil.Exception (e, MultiView.this.getClass ().getName ());
                    camSession.isAudioFirstError = false;
                    resultList.add (Integer.toString (1));
                    CommonUtil.sendHandlerMessage_StringArrayList (mHandler, "procGetHttpAudioThread_fail", resultList);
                }
            }
        });

        // MIN_PRIORITY + 4 is 1 + 4 = 5, the same as NORM_PRIORITY.
        audioThread.setPriority (Thread.MIN_PRIORITY + 4);
        audioThread.start ();
    }
}
