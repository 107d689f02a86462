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
import org.apache.http.HttpStatus;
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

public class MultiView extends Activity {
	Handler mHandler = null;

	boolean isAudioStop = false;
	ArrayList<CamSession> camSessionList = null;
	AudioTrack player = null;
	byte[] audioBuffer = new byte[4096];

	int newFoscamVideoCount = 0;
	FoscamNetHandler foscamVHandler = null;
	CircularByteBuffer panaAudioStream = null;
	G721InputStream panaCodecStream = null;
	boolean isAudioPlayed = false;
	Thread audioThread = null;
	PointF start = new PointF();
	
	/**
	 * Every message sent to mHandler carries camIndex and viewIndex, plus an optional failure
	 * code: 1 for a connection or read failure, 2 when playback fails, and 3 when a video thread
	 * already exists. Once isAudioStop is set, no message is posted.
	 */
	private void procGetHttpAudioType6Thread(final int camIndex, final int viewIndex){
		audioThread = new Thread(new Runnable(){
			public void run(){
				CamSession camSession = camSessionList.get(viewIndex);
				final ArrayList<String> resultList = new ArrayList<String>();
				resultList.add(Integer.toString(camIndex));
				resultList.add(Integer.toString(viewIndex));

				// The connection is set up only while isAudioFirstConnection is true. Later runs
				// reuse audioReadStream and handle one read each.
				if(camSession.isAudioFirstConnection){
					camSession.isAudioFirstConnection = false;

					try{
						URL url = new URL(camSession.httpAudioRequest);

						// Digest mode uses a fresh AndroidHttpClient whose credentials are scoped
						// to this host and port. The other mode uses HttpURLConnection and can add
						// a Basic Authorization header.
						if(camSession.isAudioDigest){
							camSession.audioHttpClient= null;
							camSession.audioHttpClient = AndroidHttpClient.newInstance("audio user");

							HttpHost targetHost = new HttpHost(url.getHost(), url.getPort(), url.getProtocol());

							AuthScope authScope = new AuthScope(url.getHost(), url.getPort());
							UsernamePasswordCredentials  creds = new UsernamePasswordCredentials (camSession.userName, camSession.password);

							CredentialsProvider cp = new BasicCredentialsProvider();
							cp.setCredentials(authScope, creds);

							HttpContext credContext = new BasicHttpContext();
							credContext.setAttribute(ClientContext.CREDS_PROVIDER, cp);

							HttpGet job = new HttpGet(camSession.httpAudioRequest);
							HttpResponse response = null;
							response = camSession.audioHttpClient.execute(targetHost, job, credContext);
							int status = response.getStatusLine().getStatusCode();

							// Any status of 300 or above counts as a failure, and so does any
							// status that is not positive.
							if (status >= HttpStatus.SC_MULTIPLE_CHOICES || status <=0){
								Debug.logmsg(1, "Http Audio Request send Error: " + status);

								if (isAudioStop) return;

								camSession.isAudioFirstError = false;
								resultList.add(Integer.toString(1));
								CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_fail", resultList);
								return;
							}

							if (isAudioStop) return;

							HttpEntity entity = response.getEntity();

							if(entity == null){
								Debug.logmsg(1, "Audio Request get entity Error");
								if(!isAudioStop){
									camSession.isAudioFirstError = false;
									resultList.add(Integer.toString(1));
									CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_fail", resultList);
								}
								return;
							}

							camSession.audioIn = entity.getContent();
							camSession.audioReadStream = new DataInputStream(camSession.audioIn);
						}else{
							camSession.audioConn = null;
							if(camSession.isHttp){
								camSession.audioConn = (HttpURLConnection)url.openConnection();
							}else{
								HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
								Debug.logmsg(1, "HTTPS Audio");
								https.setHostnameVerifier(DO_NOT_VERIFY);
								camSession.audioConn = https;
							}

							if(camSession.audioConn == null){
								Debug.logmsg(1, "Image Request send Error");
								if(!isAudioStop){
									camSession.isAudioFirstError = false;
									resultList.add(Integer.toString(1));
									CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_fail", resultList);
								}
								return;
							}

							// The Basic header is sent only when a user name is set, so an empty
							// user name means no Authorization header is sent.
							if(camSession.isAudioBasicAuth && camSession.userName.length() > 0){
								camSession.audioConn.setRequestProperty("Authorization", camSession.httpAuthString);
							}

							camSession.audioConn.setConnectTimeout(10000);
							camSession.audioConn.setUseCaches(false);
							int res = camSession.audioConn.getResponseCode();

							if(res >= HttpURLConnection.HTTP_MULT_CHOICE || res <=0){
								Debug.logmsg(1, "Http Audio Request send Error: " + res);
								if(!isAudioStop){
									camSession.isAudioFirstError = false;
									resultList.add(Integer.toString(1));
									CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_fail", resultList);
								}
								return;
							}

							if (isAudioStop) return;

							camSession.audioIn = camSession.audioConn.getInputStream();
							camSession.audioReadStream = new DataInputStream(camSession.audioIn);
						}
					}catch(IOException e){
						Debug.logmsg(1, "Http Audio Request send Error");
						if(!isAudioStop){
							CommonUtil.Exception(e, MultiView.this.getClass().getName());
							camSession.isAudioFirstError = false;
							resultList.add(Integer.toString(1));
							CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_fail", resultList);
						}
						return;
					}
				}

				try{
					// The whole shared 4096-byte buffer is zeroed before every read.
					for(int i=0; i<4096; i++){
						audioBuffer[i] = (byte)0x00;
					}
					// The 40 bytes read here are never used: the next read writes at offset 0 of
					// the same buffer, so they are simply skipped from the stream.
					if(CommonUtil.readn(camSession.audioReadStream, audioBuffer, 0, 40) <= 0){
						// The first empty read closes the stream, sets isAudioFirstConnection, and
						// still reports success, so the next run reconnects. A second empty read
						// in a row reports failure code 1 instead.
						if(!camSession.isAudioFirstError){
							Debug.logmsg(1, "Audio read error. audio size is 0(first)");
							if(!isAudioStop){
								camSession.isAudioFirstError = true;
								camSession.isAudioFirstConnection = true;
								camSession.closeAudioStream();
								CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_success", resultList);
							}
						}else{
							Debug.logmsg(1, "Audio read error. audio size is 0(first)");
							if(!isAudioStop){
								camSession.isAudioFirstError = false;
								camSession.closeAudioStream();
								resultList.add(Integer.toString(1));
								CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_fail", resultList);
							}
						}
						return;
					}
					
					if(isAudioStop)return;
					
					int len = CommonUtil.readn(camSession.audioReadStream, audioBuffer, 0, 512);
					if(len <= 0){
						if(!camSession.isAudioFirstError){
							Debug.logmsg(1, "Audio read error. audio size is 0(first)");
							if(!isAudioStop){
								camSession.isAudioFirstError = true;
								camSession.isAudioFirstConnection = true;
								camSession.closeAudioStream();
								CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_success", resultList);
							}
						}else{
							Debug.logmsg(1, "Audio read error. audio size is 0(first)");
							if(!isAudioStop){
								camSession.isAudioFirstError = false;
								camSession.closeAudioStream();
								camSession.audioErrorCode = 1;
								resultList.add(Integer.toString(1));
								CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_fail", resultList);
							}
						}
						return;
					}
					if(!isAudioStop){
						camSession.isAudioConnected = true;
						camSession.isAudioFirstError = false;

						if(!isAudioStop){
							// A G.721 stream carries 4 bits per sample and decodes to 16-bit PCM,
							// so each input byte yields 4 output bytes; 512 bytes read become 2048
							// bytes to play.
							byte[] audioData = new byte[len*4];

							for(int i=0; i < len*4; i++) audioData[i] = (byte)0x00;
							
							// The raw bytes go into the circular buffer first, and the codec
							// stream decodes them from there, so the write must come before the
							// read.
							panaAudioStream.getOutputStream().write(audioBuffer, 0, len);
							panaCodecStream.read(audioData, 0, len*4);
							
							// This marks the session as using the G.721 decode path.
							camSession.audioCodecType = 1;

							if (camSession.isAudioPlayed){
								if (player != null){
									if (!procAudioPlayForMultiView(audioData, len*4, viewIndex)){
										resultList.add(Integer.toString(2));
										CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_fail", resultList);
										return;
									}
								}
							}

							if(!isAudioStop){
								CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_success", resultList);
							}
						}else return;
					}else return;
					return;
				}catch(IOException e){
					Debug.logmsg(1, "IOException occurred");
					if(!isAudioStop){
						CommonUtil.Exception(e, MultiView.this.getClass().getName());
						camSession.isAudioFirstError = false;
						resultList.add(Integer.toString(1));
						CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_fail", resultList);
					}
					return;
				}

			}
		});
		audioThread.setPriority(java.lang.Thread.NORM_PRIORITY);
		audioThread.start();
	}
	
	private void procGetHttpAudioType7Thread(final int camIndex, final int viewIndex){
		audioThread = new Thread(new Runnable(){
			public void run(){
				CamSession camSession = camSessionList.get(viewIndex);
				final ArrayList<String> resultList = new ArrayList<String>();
				resultList.add(Integer.toString(camIndex));
				resultList.add(Integer.toString(viewIndex));
				
				if(camSession.isAudioFirstConnection){
					camSession.isAudioFirstConnection = false;
					
					// The video connection is opened here only when newFoscamVideoCount is zero.
					// Otherwise failure code 3 is posted and isAudioFirstConnection is restored.
					if(newFoscamVideoCount == 0) procGetVideoConnectionForAudioThread(camIndex, viewIndex);
					else{
						camSession.isAudioFirstConnection = true;
						Debug.logmsg(1, "Audio video thread exist error");
						if(isAudioStop) return;
						camSession.isAudioFirstError = false;
						resultList.add(Integer.toString(3));
						CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_fail", resultList);
					}
					
					// With foscamType 2 the stream opens on mediaPort and needs no HTTP POST
					// request. Other types open on the HTTP port and must send newHttpPostReq
					// before the audio request.
					if(camSession.foscamType == 2){
						if(!foscamVHandler.openStream(camSession.ip, camSession.mediaPort)){
							Debug.logmsg(1, "camAudio openStream error");
							if(isAudioStop) return;
							camSession.isAudioFirstError = false;
							resultList.add(Integer.toString(1));
							CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_fail", resultList);
							return;
						}
					}else{
						if(!foscamVHandler.openStream(camSession.ip, camSession.port)){
							Debug.logmsg(1, "camAudio openStream error");
							if(!isAudioStop){
								camSession.isAudioFirstError = false;
								resultList.add(Integer.toString(1));
								CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_fail", resultList);
							}
							return;
						}
	
						if(!foscamVHandler.newHttpPostReq(camSession.ip, camSession.port)){
							Debug.logmsg(1, "camAudio newHttpPostReq error");
							if(!isAudioStop){
								camSession.isAudioFirstError = false;
								resultList.add(Integer.toString(1));
								CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_fail", resultList);
							}
							return;
						}
					}
					
					// The audio request and its response complete the handshake. Only after both
					// succeed does msgNewAudioData read from foscamVHandler.
					if(!foscamVHandler.newAudioReq(camSession.userName, camSession.password)){
						Debug.logmsg(1, "camAudio newAudioReq error");
						if(!isAudioStop){
							camSession.isAudioFirstError = false;
							resultList.add(Integer.toString(1));
							CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_fail", resultList);
						}
						return;
					}
					if(!foscamVHandler.newAudioRes()){
						Debug.logmsg(1, "camAudio newAudioRes error");
						if(!isAudioStop){
							camSession.isAudioFirstError = false;
							resultList.add(Integer.toString(1));
							CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_fail", resultList);
						}
						return;
					}
				}
				
				camSession.isAudioConnected = true;				
				byte[] newAudioBuffer = new byte[200000];
				int len = 0;
				// Each run allocates a 200000-byte buffer and receives a single audio message into
				// it.
				len = foscamVHandler.msgNewAudioData(newAudioBuffer);
				if(!isAudioStop){
					if(len <= 0){
						// This follows the same empty-read rule as the HTTP path: the first empty
						// read closes and flags a reconnect while reporting success, and a second
						// one reports failure code 1.
						if(!camSession.isAudioFirstError){
							Debug.logmsg(1, "Audio read error. audio size is 0(first)");
							if(!isAudioStop){
								camSession.isAudioFirstError = true; 
								camSession.isAudioFirstConnection = true;
								camSession.closeAudioStream();
								CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_success", resultList);
							}
						}else{
							Debug.logmsg(1, "Audio read error. audio size is 0(first)");
							if(!isAudioStop){
								camSession.isAudioFirstError = false;
								camSession.closeAudioStream();
								resultList.add(Integer.toString(1));
								CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_fail", resultList);
							}
						}
						return;
					}else{//len > 0
						if(!isAudioStop){
							camSession.isAudioConnected = true;
							camSession.isAudioFirstError = false;
	
							if(!isAudioStop){
								// play the received data in chunks of at most 4000 bytes
								int subpacket = 4000;
								// With subpacket 4000 and len 9000, i runs from 0 to 2 and the
								// chunk sizes are 4000, 4000 and 1000. Each chunk goes into a
								// 4000-byte array, but only audioSize bytes are passed for
								// playback.
								for(int i=0; i <= (len-1)/subpacket; i++){
									int audioSize = 0;
									if((i+1)*subpacket <= len) audioSize = subpacket;
									else audioSize = len - subpacket*i;

									byte[] subBytes = new byte[subpacket];
									System.arraycopy(newAudioBuffer, i*subpacket, subBytes, 0, audioSize);
									if (camSession.isAudioPlayed){
										if (player != null){
											if (!procAudioPlayForMultiView(subBytes, audioSize, viewIndex)){
												resultList.add(Integer.toString(2));
												CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_fail", resultList);
												return;
											}
										}
									}
								}	
								
								if(!isAudioStop){
									CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_success", resultList);
								}
							}else return;
						}
					}
				}
				return;
			}
		});
		audioThread.setPriority(java.lang.Thread.NORM_PRIORITY);
		audioThread.start();
	}

	/**
	 * The name suggests otherwise, but this verifier delegates every check to the platform default
	 * HostnameVerifier, so HTTPS audio hostnames are still verified.
	 */
	static final HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
		public boolean verify(String hostname, SSLSession session) {
			return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
		}
	};
}
