package misavio.ubabycamlite;
import android.app.Activity;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.net.http.AndroidHttpClient;
import android.os.Handler;
import java.io.DataInputStream;
import java.io.IOException;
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
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import misavio.ubabycamlite.adpcm.G721InputStream;
import misavio.ubabycamlite.util.CircularByteBuffer;
import misavio.ubabycamlite.util.CommonUtil;
import misavio.ubabycamlite.util.Debug;
import misavio.ubabycamlite.util.FoscamNetHandler;

/**
 * Grid of camera views shown a page at a time. Audio plays for at most one camera, which
 * audioCamIndex tracks.
 */
public class MultiView extends Activity {
    /**
     * Number of views per page. It is used both to map a page-relative button to a camera index
     * and to map a camera index back to a view slot.
     */
    int devideMode;
    int currentPage;
    int currentAudioBtnIndex = 0;
    /**
     * -1 means no camera's audio is playing.
     */
    int audioCamIndex = -1;

    boolean isAudioStop = false;
    boolean isAudioTryToConnect = false;
    boolean isAudioPlayed = false;

    Handler mHandler = null;
    AudioTrack player = null;
    /**
     * Shared receive buffer for one audio chunk. Parsed chunk sizes above 4096 are rejected so the
     * read always fits here.
     */
    byte[] audioBuffer = new byte[4096];
    CircularByteBuffer panaAudioStream = null;
	G721InputStream panaCodecStream = null;
    FoscamNetHandler foscamOHandler = null;
    FoscamNetHandler foscamVHandler = null;

    Thread audioThread = null;

    PointF start = new PointF();

    ArrayList<CamSession> camSessionList = null;

    /**
     * Delegates to the platform default hostname verifier, so HTTPS audio hosts go through the
     * normal hostname check.
     */
    static final HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };

    /**
     * Toggles audio for the camera behind a button. Presses are ignored while a connection attempt
     * is in progress.
     */
    private void audioBtnPressed(int btnIndex) {
        if (!isAudioTryToConnect) {
            //calculate Index
            int audioIndex = btnIndex - 1 + ((currentPage - 1) * devideMode);

            // Kept even when audio is being switched off, so the button state can be refreshed
            // afterwards.
            currentAudioBtnIndex = btnIndex;

            //Check whether audio is now playing
            if (isAudioPlayed) {
                Debug.logmsg(3, "audioBtnPressed: isAudioPlayed true");

                //Check whether same button is pressed
                boolean isSameBtnPressed = false;

                // Pressing the button of the camera already playing turns audio off. Any other
                // button switches audio to that camera.
                if (audioIndex == audioCamIndex) {
                    isSameBtnPressed = true;
                }

                // The reader thread is stopped before its streams are closed below.
                if (audioThread != null) {
                    audioThread.interrupt();
                    audioThread = null;
                }

                //close the audio of the currently playing cam
                CamSession camSession = camSessionList.get(audioCamIndex % devideMode);
                // Cleared before the streams close, so a reader still running skips playback for
                // this session.
                camSession.isAudioPlayed = false;

                camSession.closeAudioStream();
                foscamOHandler.closeStream();
                foscamVHandler.closeStream();

                audioCamIndex = -1;
                isAudioPlayed = false;

                //stop audio playing
                if (player != null) {
                    player.flush();
                    player.stop();
                    player.release();
                    player = null;
                }

                // Reset so the next start opens a new connection instead of reusing the closed
                // stream.
                camSession.isAudioConnected = false;
                camSession.isAudioFirstConnection = true;
                camSession.isAudioFirstError = false;

                // The restart is delayed 500 ms, which gives the closed streams and the released
                // AudioTrack time to go away before a new connection is made.
                if (!isSameBtnPressed) {
                    CommonUtil.sendHandlerMessage_Boolean_Delay(mHandler, "audioBtnPressed_success", true, 500);
                }
                else {
                    changeAudioBtnStatus();
                }
            }
            else // Means audio is not playing
            {
                // Nothing to tear down, so the start request is posted at once.
                Debug.logmsg(3, "audioBtnPressed: isAudioPlayed false");
                CommonUtil.sendHandlerMessage_Boolean(mHandler, "audioBtnPressed_success", true);
            }
        }
    }

    /**
     * Runs one receive cycle on a new thread: connect if needed, read one chunk's header lines and
     * data, play it, then post one result message and exit. Each message carries camIndex and
     * viewIndex. A fail message adds a code: 1 for connection, read or HTTP errors, 2 when
     * playback fails.
     */
    private void procGetHttpAudioType1Thread(final int camIndex, final int viewIndex) {
        audioThread = new Thread(new Runnable() {
            public void run() {
                byte[] myAudioBuffer;

                // flag counts header progress across lines: 1 once the size is known, 2 once the
                // blank line ending the header is seen. It survives loop iterations because it is
                // declared outside the loop.
                int flag = 0;
                int length = 0;
                int fileSize = 0;

                //get camsession for current cam
                CamSession camSession = camSessionList.get(viewIndex);

                ArrayList<String> result_param = new ArrayList<String>();
                result_param.add(Integer.toString(camIndex));
                result_param.add(Integer.toString(viewIndex));

                // The connection is opened only on the first cycle, or after a first read error
                // set this flag again. Later cycles keep reading the same stream.
                if (camSession.isAudioFirstConnection) {
                    camSession.isAudioFirstConnection = false;

                    try {
                        URL url = new URL(camSession.httpAudioRequest);

                        //Digest authentication through the http client
                        if (camSession.isAudioDigest) {
                            camSession.audioHttpClient = null;

                            // The digest path goes through the HTTP client with a credentials
                            // provider, because the client answers the digest challenge itself.
                            camSession.audioHttpClient = AndroidHttpClient.newInstance("audio user");

                            HttpHost targetHost = new HttpHost(url.getHost(), url.getPort(), url.getProtocol());
                            AuthScope authScope = new AuthScope(url.getHost(), url.getPort());
                            UsernamePasswordCredentials creds = new UsernamePasswordCredentials(camSession.userName, camSession.password);
                            CredentialsProvider credsPro = new BasicCredentialsProvider();
                            credsPro.setCredentials(authScope, creds);

                            HttpContext httpContext = new BasicHttpContext();
                            httpContext.setAttribute(ClientContext.CREDS_PROVIDER, credsPro);

                            HttpGet httpGet = new HttpGet(camSession.httpAudioRequest);

                            // Making HTTP Request
                            HttpResponse response = camSession.audioHttpClient.execute(targetHost, httpGet, httpContext);
                            int code = response.getStatusLine().getStatusCode();

                            // Any status of 300 or above, or a non-positive status, counts as
                            // failure. Redirects are not followed here.
                            if (code >= 300 || code <= 0) {
                                Debug.logmsg(1, "Http Audio Request send Error: " + code);

                                if (!isAudioStop) {
                                    camSession.isAudioFirstError = false;

                                    result_param.add(Integer.toString(1));

                                    CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_fail", result_param);
                                }

                                return;
                            } else if (isAudioStop) {
                                return;
                            }

                            HttpEntity entity = response.getEntity();

                            if (entity == null) {
                                Debug.logmsg(1, "Audio Request get entity Error");

                                if (!isAudioStop) {
                                    camSession.isAudioFirstError = false;
                                    result_param.add(Integer.toString(1));

                                    CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_fail", result_param);
                                }

                                return;
                            }

                            camSession.audioIn = entity.getContent();
                            camSession.audioReadStream = new DataInputStream(camSession.audioIn);
                        }
                        //Plain connection, optionally with basic authentication
                        else {
                            // This path is used when digest is off. Basic auth is sent as a header
                            // only if a user name is set.
                            camSession.audioConn = null;

                            //http connection
                            if (camSession.isHttp) {
                                camSession.audioConn = (HttpURLConnection) url.openConnection();
                            }
                            //https connection
                            else {
                                HttpsURLConnection httpsConn = (HttpsURLConnection) url.openConnection();
                                Debug.logmsg(1, "HTTPS Audio");

                                httpsConn.setHostnameVerifier(DO_NOT_VERIFY);
                                camSession.audioConn = httpsConn;
                            }

                            if (camSession.audioConn != null) {
                                // httpAuthString is sent as given, so it must already be the full
                                // Authorization header value.
                                if (camSession.isAudioBasicAuth && camSession.userName.length() > 0) {
                                    camSession.audioConn.setRequestProperty("Authorization", camSession.httpAuthString);
                                }

                                camSession.audioConn.setConnectTimeout(10000);
                                camSession.audioConn.setUseCaches(false);

                                // Sends the request and waits for the status line.
                                int resCode = camSession.audioConn.getResponseCode();

                                if (resCode >= 300 || resCode <= 0) {
                                    Debug.logmsg(1, "Http Audio Request send Error: " + resCode);

                                    if (!isAudioStop) {
                                        camSession.isAudioFirstError = false;

                                        result_param.add(Integer.toString(1));

                                        CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_fail", result_param);
                                    }

                                    return;
                                } else if (isAudioStop) {
                                    return;
                                }

                                camSession.audioIn = camSession.audioConn.getInputStream();
                                camSession.audioReadStream = new DataInputStream(camSession.audioIn);
                            } else {
                                Debug.logmsg(1, "Image Request send Error");

                                if (!isAudioStop) {
                                    camSession.isAudioFirstError = false;
                                    result_param.add(Integer.toString(1));

                                    CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_fail", result_param);
                                }

                                return;
                            }
                        }
                    }
                    catch (IOException e) {
                        Debug.logmsg(1, "Http Audio Request send Error");

                        if (!isAudioStop) {
                            CommonUtil.Exception(e, MultiView.this.getClass().getName());

                            camSession.isAudioFirstError = false;
                            result_param.add(Integer.toString(1));

                            CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_fail", result_param);
                        }

                        return;
                    }
                }

                try {
                    byte[] readBuffer = new byte[2048];
                    //read header lines until the header end is reached
                    while (true) {
                        // The buffer is cleared before every line so text left from a longer
                        // earlier line cannot leak into this one.
                        for (int i = 0; i < readBuffer.length; i++) {
                            readBuffer[i] = 0;
                        }
                        StringBuffer strFile = new StringBuffer();
                        //read one header line
                        length = CommonUtil.readline(camSession.audioReadStream, readBuffer);

                        if (!isAudioStop) {

                            // A first empty read closes the stream and reports success, so the
                            // next cycle reconnects. Only a second error in a row is reported as
                            // failure.
                            if (length <= 0) {
                                if (!camSession.isAudioFirstError) {
                                    Debug.logmsg(1, "Audio Read error occured firstly in header");

                                    if (!isAudioStop) {
                                        camSession.isAudioFirstError = true;
                                        camSession.isAudioFirstConnection = true;

                                        camSession.closeAudioStream();

                                        CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_success", result_param);
                                    }
                                } else {
                                    Debug.logmsg(1, "Audio Read error occured secondly in header");

                                    if (!isAudioStop) {
                                        camSession.isAudioFirstError = false;
                                        camSession.closeAudioStream();

                                        result_param.add(Integer.toString(1));
                                        CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_fail", result_param);
                                    }
                                }
                            } else {
                                if(Debug.isDebugMode()) {
                                    StringBuffer temp = new StringBuffer();
                                    temp.append(new String(readBuffer,0,length));
                                }

                                if (!isAudioStop) {
                                    strFile.append(new String(readBuffer, 0, length));

                                    //When password incorrect or user don't have right to access audio
                                    if (strFile.toString().contains("401 Un") || strFile.toString().contains("401 un")) {
                                        Debug.logmsg(1, "login info error");

                                        if (!isAudioStop) {
                                            camSession.isAudioFirstError = false;
                                            camSession.closeAudioStream();
                                            result_param.add(Integer.toString(1));

                                            CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_fail", result_param);
                                        }
                                    }
                                    //audio url not found
                                    else if (strFile.toString().contains("404 Not") || strFile.toString().contains("404 not")) {
                                        Debug.logmsg(1, "not found error");

                                        if (!isAudioStop) {
                                            camSession.isAudioFirstError = false;
                                            camSession.closeAudioStream();
                                            result_param.add(Integer.toString(1));

                                            CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_fail", result_param);
                                        }
                                    }
                                    else if (strFile.toString().contains("400 Bad") || strFile.toString().contains("400 bad")) {
                                        Debug.logmsg(1, "bad request error");

                                        if (!isAudioStop) {
                                            camSession.isAudioFirstError = false;
                                            camSession.closeAudioStream();
                                            result_param.add(Integer.toString(1));

                                            CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_fail", result_param);
                                        }
                                    }
                                    else {
                                        // Size comes from a header line containing
                                        // audioSizeIdentifier. The number runs from the identifier
                                        // index plus an offset to the end, minus the trailing two
                                        // characters (CRLF). Example: line "Size: 1024\r\n",
                                        // identifier at 0, offset 5 gives substring(5, 10) = "
                                        // 1024", which trims to 1024.
                                        if (camSession.isAudioSizeRequired) {
                                            if (strFile.toString().indexOf(camSession.audioSizeIdentifier) >= 0) {
                                                flag = 1;
                                                Integer index = strFile.toString().indexOf(camSession.audioSizeIdentifier);

                                                fileSize = Integer.parseInt(strFile.toString().substring(camSession.audioSizeOffset1 + index, strFile.length() - 2).trim());

                                                //This is another way to get audio size
                                                if (fileSize <= 0) {
                                                    fileSize = Integer.parseInt(strFile.toString().substring(camSession.audioSizeOffset2 + index, strFile.length() - 2).trim());
                                                }
                                            }
                                        } else {
                                            // Without a size header, the first blank line marks
                                            // the header end and the full 4096-byte buffer is
                                            // requested. The check below then raises flag to 2 on
                                            // that same line.
                                            if (strFile.toString().charAt(0) == '\r' && strFile.toString().charAt(1) == '\n') {
                                                flag = 1;
                                                fileSize = 4096;
                                            } else if (strFile.toString().charAt(0) == '\n') {
                                                flag = 1;
                                                fileSize = 4096;
                                            }
                                        }

                                        // The blank line is checked again here so a size header
                                        // followed by a blank line moves flag from 1 to 2.
                                        if (flag > 0) {
                                            if (strFile.toString().charAt(0) == '\r' && strFile.toString().charAt(1) == '\n') {
                                                flag++;
                                            } else if (strFile.toString().charAt(0) == '\n') {
                                                flag++;
                                            }
                                        }

                                        if (flag == 2) {
                                            // Larger chunks would overflow audioBuffer.
                                            if (fileSize > 4096) {
                                                Debug.logmsg(1, "audio size is too big1");

                                                if (!isAudioStop) {
                                                    camSession.isAudioFirstError = false;

                                                    camSession.closeAudioStream();

                                                    result_param.add(Integer.toString(1));
                                                    CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_fail", result_param);
                                                }

                                                return;
                                            }

                                            if (!isAudioStop) {
                                                for (int i = 0; i < 4096; i++) {
                                                    audioBuffer[i] = 0;
                                                }

                                                length = CommonUtil.readn(camSession.audioReadStream, audioBuffer, 0, fileSize);

                                                // As with the header, an empty first chunk triggers
                                                // one reconnect and a second one fails.
                                                if (!isAudioStop) {
                                                    if (length <= 0) {
                                                        if (!camSession.isAudioFirstError) {
                                                            Debug.logmsg(1, "Audio read error. audio size is 0(first)");

                                                            if (!isAudioStop) {
                                                                camSession.isAudioFirstError = true;
                                                                camSession.isAudioFirstConnection = true;

                                                                camSession.closeAudioStream();

                                                                CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_success", result_param);
                                                            }
                                                        } else {
                                                            Debug.logmsg(1, "Audio read error. audio size is 0(first)");

                                                            if (!isAudioStop) {
                                                                camSession.isAudioFirstError = false;

                                                                camSession.closeAudioStream();

                                                                result_param.add(Integer.toString(1));
                                                                CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_fail", result_param);
                                                            }
                                                        }
                                                    } else if (!isAudioStop) {
                                                        camSession.isAudioConnected = true;
                                                        camSession.isAudioFirstError = false;

                                                        // Codec type 3 is G.721 ADPCM, decoded through the
                                                        // circular buffer. Four bits per sample become
                                                        // 16-bit PCM, so the output is four times the input
                                                        // byte count.
                                                        if (camSession.audioCodecType == 3) {
                                                            int nSample = length;
                                                            byte[] audioG711 = new byte[nSample * 4];

                                                            for (int i = 0; i < (nSample * 4); i++) {
                                                                audioG711[i] = 0;
                                                            }

                                                            // Bytes at audioStartOffset and audioEndOffset are
                                                            // framing, not audio, and are stripped. Example:
                                                            // length 1024 with offsets 12 and 0 gives nSample
                                                            // 1012, and 4048 PCM bytes are read back. The array
                                                            // was sized from the full length, so it always holds
                                                            // nSample * 4.
                                                            nSample = nSample - camSession.audioStartOffset - camSession.audioEndOffset;
                                                            panaAudioStream.getOutputStream().write(audioBuffer, camSession.audioStartOffset, nSample);

                                                            panaCodecStream.read(audioG711, 0, nSample * 4);

                                                            if (camSession.isAudioPlayed) {
                                                                if (player != null) {
                                                                    if (!procAudioPlayForMultiView(audioG711, nSample * 4, viewIndex)) {
                                                                        result_param.add(Integer.toString(2));
                                                                        CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_fail", result_param);

                                                                        return;
                                                                    }
                                                                }
                                                            }
                                                        } else {
                                                            // Other codecs are handed to the player as received,
                                                            // minus the framing offsets.
                                                            myAudioBuffer = new byte[4096];

                                                            int nSample = length;
                                                            nSample = nSample - camSession.audioStartOffset - camSession.audioEndOffset;
                                                            System.arraycopy(audioBuffer, camSession.audioStartOffset, myAudioBuffer, 0, nSample);

                                                            if (camSession.isAudioPlayed) {
                                                                if (player != null) {
                                                                    if (!procAudioPlayForMultiView(myAudioBuffer, nSample, viewIndex)) {
                                                                        result_param.add(Integer.toString(2));
                                                                        CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_fail", result_param);

                                                                        return;
                                                                    }
                                                                }
                                                            }
                                                        }

                                                        // Success asks the handler to run the next cycle on
                                                        // the same open stream.
                                                        if (!isAudioStop) {
                                                            CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_success", result_param);
                                                        }
                                                    }
                                                }
                                            }
                                        } else if (!isAudioStop) {
                                            //header not finished yet, read the next line
                                            continue;
                                        }
                                    }
                                }
                            }
                        }
                        // The loop only repeats while header lines are still expected. Any result,
                        // error or stop ends this cycle.
                        break;
                    }
                } catch (IOException e) {
                    Debug.logmsg(1, "IOException occurred");

                    if (!isAudioStop) {
                        CommonUtil.Exception(e, MultiView.this.getClass().getName());

                        camSession.isAudioFirstError = false;
                        result_param.add(Integer.toString(1));

                        CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_fail", result_param);
                    }

                    return;
                }
            }
        });

        // The thread is kept in audioThread so audioBtnPressed can interrupt it.
        audioThread.setPriority(Thread.NORM_PRIORITY);
        audioThread.start();
    }
}
