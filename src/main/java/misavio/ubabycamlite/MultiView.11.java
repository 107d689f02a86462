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
import java.nio.ByteOrder;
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

import misavio.ubabycamlite.adpcm.DviInputStream;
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
	int foscamAudioCount = 0;

	FoscamNetHandler foscamOHandler = null;
	FoscamNetHandler foscamVHandler = null;

	CircularByteBuffer fosAudioStream = null;
	DviInputStream fosCodecStream = null;

	boolean isAudioPlayed = false;

	Thread audioThread = null;

	PointF start = new PointF();

	// Checks host names on HTTPS connections with the platform's default verifier.
	final static HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
		public boolean verify(String hostname, SSLSession session) {
			return HttpsURLConnection.getDefaultHostnameVerifier().verify(
					hostname, session);
		}
	};

	/**
	 * Starts one audio step for the session at viewIndex on a new thread: it runs the handshake if
	 * needed, then reads and plays one packet and reports to mHandler. The result list always
	 * starts with camIndex and viewIndex. Failures append an error code: 1 for connection or read
	 * errors, 2 when playback fails.
	 */
	private void procGetHttpAudioType4Thread(final int camIndex,
			final int viewIndex) {
		audioThread = new Thread(new Runnable() {
			public void run() {

				CamSession camSession = camSessionList.get(viewIndex);
				ArrayList<String> resultList = new ArrayList<String>();
				resultList.add(Integer.toString(camIndex));
				resultList.add(Integer.toString(viewIndex));
				int connectionId;

				// The handshake order is fixed: the control stream must return connectionId before
				// the second stream can log in with it.
				if (camSession.isAudioFirstConnection == true) {
					if (foscamOHandler.openStream(camSession.ip,
							camSession.port) == false) {
						Debug.logmsg(1,
								"camAudio connect error");

						// Once a stop is requested, failures return without posting any message,
						// so the handler gets no report after stopping.
						if (isAudioStop == true)
							return;

						camSession.isAudioFirstError = false;
						resultList.add(Integer.toString(1));
						CommonUtil.sendHandlerMessage_StringArrayList(mHandler,
								"procGetHttpAudioThread_fail", resultList);
						return;
					}

					// login_req
					if (foscamOHandler.loginReq() == false) {
						Debug.logmsg(1,
								"camAudio loginReq error");
						if (isAudioStop == false) {
							camSession.isAudioFirstError = false;
							resultList.add(Integer.toString(1));
							CommonUtil.sendHandlerMessage_StringArrayList(
									mHandler, "procGetHttpAudioThread_fail",
									resultList);
						}
						return;
					}

					// login_res
					if (foscamOHandler.loginRes() == false) {
						Debug.logmsg(1,
								"camAudio loginRes error");
						if (isAudioStop == false) {
							camSession.isAudioFirstError = false;
							resultList.add(Integer.toString(1));
							CommonUtil.sendHandlerMessage_StringArrayList(
									mHandler, "procGetHttpAudioThread_fail",
									resultList);
						}
						return;
					}

					// verify_req
					if (foscamOHandler.verifyReq(camSession.userName,
							camSession.password) == false) {
						Debug.logmsg(1,
								"camAudio verifyReq error");
						if (isAudioStop == false) {
							camSession.isAudioFirstError = false;
							resultList.add(Integer.toString(1));
							CommonUtil.sendHandlerMessage_StringArrayList(
									mHandler, "procGetHttpAudioThread_fail",
									resultList);
						}
						return;
					}

					// verify_res
					if (foscamOHandler.verifyRes() == false) {
						Debug.logmsg(1,
								"camAudio verifyRes error");
						if (isAudioStop == false) {
							camSession.isAudioFirstError = false;
							resultList.add(Integer.toString(1));
							CommonUtil.sendHandlerMessage_StringArrayList(
									mHandler, "procGetHttpAudioThread_fail",
									resultList);
						}
						return;
					}

					// 0x1Ch Res
					if (foscamOHandler.unknown1CRes() == false) {
						Debug.logmsg(1,
								"camAudio unknown1CRes error");
						if (isAudioStop == false) {
							camSession.isAudioFirstError = false;
							resultList.add(Integer.toString(1));
							CommonUtil.sendHandlerMessage_StringArrayList(
									mHandler, "procGetHttpAudioThread_fail",
									resultList);
						}
						return;
					}

					// video_end_req
					if (foscamOHandler.videoEndReq() == false) {
						Debug.logmsg(1,
								"camAudio videoEndReq error");
						if (isAudioStop == false) {
							camSession.isAudioFirstError = false;
							resultList.add(Integer.toString(1));
							CommonUtil.sendHandlerMessage_StringArrayList(
									mHandler, "procGetHttpAudioThread_fail",
									resultList);
						}
						return;
					}

					// audio_start_req
					if (foscamOHandler.audioStartReq() == false) {
						Debug.logmsg(1,
								"camAudio audioStartReq error");
						if (isAudioStop == false) {
							camSession.isAudioFirstError = false;
							resultList.add(Integer.toString(1));
							CommonUtil.sendHandlerMessage_StringArrayList(
									mHandler, "procGetHttpAudioThread_fail",
									resultList);
						}
						return;
					}

					// common_res
					connectionId = foscamOHandler.commonStartRes();
					// A connectionId of 0 counts as a failed reply.
					if (connectionId == 0) {
						Debug.logmsg(1,
								"camAudio commonRes error");
						if (isAudioStop == false) {
							camSession.isAudioFirstError = false;
							resultList.add(Integer.toString(1));
							CommonUtil.sendHandlerMessage_StringArrayList(
									mHandler, "procGetHttpAudioThread_fail",
									resultList);
						}
						return;
					}
					Debug.logmsg(1, "connectionId is "
							+ connectionId);

					if (foscamVHandler.openStream(camSession.ip,
							camSession.port) == false) {
						Debug.logmsg(1,
								"camAudioV openStream error");
						if (isAudioStop == false) {
							camSession.isAudioFirstError = false;
							resultList.add(Integer.toString(1));
							CommonUtil.sendHandlerMessage_StringArrayList(
									mHandler, "procGetHttpAudioThread_fail",
									resultList);
						}
						return;
					}

					// login_req
					if (foscamVHandler.vLoginReq(connectionId) == false) {
						Debug.logmsg(1,
								"camAudioV vLoginReq error");
						if (isAudioStop == false) {
							camSession.isAudioFirstError = false;
							resultList.add(Integer.toString(1));
							CommonUtil.sendHandlerMessage_StringArrayList(
									mHandler, "procGetHttpAudioThread_fail",
									resultList);
						}
						return;
					}
					// Cleared only after every step has succeeded. Any earlier return leaves it
					// true, so the next run restarts the whole handshake.
					camSession.isAudioFirstConnection = false;
					// With the count at 0, the first packet after a handshake also replaces the
					// decoder buffers, since 0 % 100 == 0.
					foscamAudioCount = 0;
				}

				int len;
				try {
					for (int audioBufferCount = 0; audioBufferCount < 4096; audioBufferCount++) {
						audioBuffer[audioBufferCount] = 0x00;
					}

					len = foscamVHandler.msgAudioData(audioBuffer);
					if (isAudioStop == false) {
						if (len <= 0) {
							// The first empty read forces a reconnect and still reports success. A
							// second empty read in a row reports failure with code 1.
							if (camSession.isAudioFirstError == false) {
								Debug.logmsg(1,
										"Audio read error. audio size is 0(first)");
								if (isAudioStop == false) {
									camSession.isAudioFirstError = true;
									camSession.isAudioFirstConnection = true;
									camSession.closeAudioStream();
									CommonUtil.sendHandlerMessage_StringArrayList(
											mHandler,
											"procGetHttpAudioThread_success",
											resultList);
								}
								return;
							} else {
								Debug.logmsg(1,
										"Audio read error. audio size is 0(first)");
								if (isAudioStop == false) {
									camSession.isAudioFirstError = false;
									camSession.closeAudioStream();
									resultList.add(Integer.toString(1));
									CommonUtil.sendHandlerMessage_StringArrayList(
											mHandler,
											"procGetHttpAudioThread_fail",
											resultList);
								}
								return;
							}
						} else {
							if (isAudioStop == false) {
								camSession.isAudioConnected = true;
								camSession.isAudioFirstError = false;

								if (isAudioStop == false) {
									// The decoder is asked for four output bytes per input byte,
									// so a 256-byte packet yields 1024 bytes.
									byte[] audioData = new byte[len * 4];
									for (int audioBufferCount = 0; audioBufferCount < len * 4; audioBufferCount++)
										audioData[audioBufferCount] = 0x00;

									fosAudioStream.getOutputStream().write(
											audioBuffer, 0, len);
									fosCodecStream.read(audioData, 0, len * 4);

									// This runs after the current packet is decoded. The buffer
									// and decoder are replaced on counts 0, 100, 200 and so on,
									// which drops any decoder state carried over from earlier
									// packets.
									if ((foscamAudioCount % 100) == 0) {
										fosCodecStream.close();
										fosAudioStream.clear();
										fosAudioStream = null;
										fosCodecStream = null;

										fosAudioStream = new CircularByteBuffer();
										fosCodecStream = new DviInputStream(
												fosAudioStream.getInputStream(),
												ByteOrder.LITTLE_ENDIAN);
									}

									foscamAudioCount++;

									// When playback is off or there is no player, the packet is
									// still decoded and then discarded.
									if ((camSession.isAudioPlayed == true)
											&& (player != null)) {
										if (procAudioPlayForMultiView(
												audioData, len * 4, viewIndex) == false) {
											// Code 2 marks a playback failure rather than a
											// network one.
											resultList.add(Integer
													.toString(2));
											CommonUtil.sendHandlerMessage_StringArrayList(
													mHandler,
													"procGetHttpAudioThread_fail",
													resultList);
											return;
										}
									}

									if (isAudioStop == false)
										CommonUtil
												.sendHandlerMessage_StringArrayList(
														mHandler,
														"procGetHttpAudioThread_success",
														resultList);
								} else
									return;
							} else
								return;
						}
					} else
						return;
				} catch (IOException e) {
					Debug.logmsg(1,
							"IOException occurred");
					if (isAudioStop == false) {
						CommonUtil.Exception(e, MultiView.this.getClass().getName());
						camSession.isAudioFirstError = false;
						resultList.add(Integer.toString(1));
						CommonUtil.sendHandlerMessage_StringArrayList(mHandler,
								"procGetHttpAudioThread_fail", resultList);
					}
				}
			}
		});

		audioThread.setPriority(Thread.NORM_PRIORITY);
		audioThread.start();
	}

	/**
	 * Same protocol as the type 4 method, but the audio arrives over HTTP or HTTPS. The raw bytes
	 * are played without a decode step.
	 */
	private void procGetHttpAudioType5Thread(final int camIndex,
			final int viewIndex) {
		audioThread = new Thread(new Runnable() {
			public void run() {

				CamSession camSession = camSessionList.get(viewIndex);
				ArrayList<String> resultList = new ArrayList<String>();
				resultList.add(Integer.toString(camIndex));
				resultList.add(Integer.toString(viewIndex));

				if (camSession.isAudioFirstConnection == true) {
					// Cleared before connecting, unlike type 4. A failed connect here is not
					// retried by the next run; only the empty-read path below sets the flag back
					// to true.
					camSession.isAudioFirstConnection = false;
					try {
						URL url = new URL(camSession.httpAudioRequest);

						if (camSession.isAudioDigest == true) {
							camSession.audioHttpClient = null;
							camSession.audioHttpClient = AndroidHttpClient
									.newInstance("audio user");

							// url.getPort() is -1 when the URL has no port. HttpHost then uses the
							// scheme's default port, and AuthScope matches any port.
							HttpHost targetHost = new HttpHost(url.getHost(),
									url.getPort(), url.getProtocol());
							AuthScope authScope = new AuthScope(
									url.getHost(), url.getPort());
							UsernamePasswordCredentials creds = new UsernamePasswordCredentials(
									camSession.userName, camSession.password);
							CredentialsProvider credsProvider = new BasicCredentialsProvider();
							credsProvider.setCredentials(authScope, creds);
							HttpContext localContext = new BasicHttpContext();
							// The client reads the credentials from this context attribute to
							// answer the server's authentication challenge.
							localContext.setAttribute(
									"http.auth.credentials-provider", credsProvider);

							HttpGet audioRequest = new HttpGet(
									camSession.httpAudioRequest);
							HttpResponse resp = camSession.audioHttpClient
									.execute(targetHost, audioRequest,
											localContext);
							int respStatus = resp.getStatusLine()
									.getStatusCode();

							// Any status of 300 or above counts as failure, so redirects fail too.
							// So does a non-positive status.
							if ((respStatus >= 300) || (respStatus <= 0)) {
								Debug.logmsg(1,
										"Http Audio Request send Error: "
												+ respStatus);
								if (isAudioStop == true)
									return;
								camSession.isAudioFirstError = false;
								resultList.add(Integer.toString(1));
								CommonUtil.sendHandlerMessage_StringArrayList(
										mHandler, "procGetHttpAudioThread_fail",
										resultList);
								return;
							}
							if (isAudioStop == true)
								return;

							HttpEntity entity = resp.getEntity();
							if (entity != null) {
								camSession.audioIn = entity.getContent();
								camSession.audioReadStream = new DataInputStream(
										camSession.audioIn);
							} else {
								Debug.logmsg(1,
										"Audio Request get entity Error");
								if (isAudioStop == false) {
									camSession.isAudioFirstError = false;
									resultList.add(Integer.toString(1));
									CommonUtil
											.sendHandlerMessage_StringArrayList(
													mHandler,
													"procGetHttpAudioThread_fail",
													resultList);
								}
								return;
							}
						} else {
							camSession.audioConn = null;

							// When isHttp is false, the cast below requires httpAudioRequest to
							// use the https scheme.
							if (camSession.isHttp == true) {
								camSession.audioConn = (HttpURLConnection) url
										.openConnection();
							} else {
								HttpsURLConnection httpsConn = (HttpsURLConnection) url
										.openConnection();
								Debug.logmsg(1, "HTTPS Audio");
								httpsConn.setHostnameVerifier(DO_NOT_VERIFY);
								camSession.audioConn = httpsConn;
							}

							if (camSession.audioConn == null) {
								Debug.logmsg(1,
										"Image Request send Error");
								if (isAudioStop == false) {
									camSession.isAudioFirstError = false;
									resultList.add(Integer.toString(1));
									CommonUtil
											.sendHandlerMessage_StringArrayList(
													mHandler,
													"procGetHttpAudioThread_fail",
													resultList);
								}
								return;
							}

							// The Authorization header is preset only for basic auth with a
							// non-empty user name. httpAuthString must already hold the full
							// header value.
							if ((camSession.isAudioBasicAuth == true)
									&& (camSession.userName.length() > 0)) {
								camSession.audioConn.setRequestProperty(
										"Authorization", camSession.httpAuthString);
							}
							// Only the connect timeout is set; the read timeout keeps the
							// connection's default.
							camSession.audioConn.setConnectTimeout(10000);
							camSession.audioConn.setUseCaches(false);

							// This call sends the request. A reply that is not valid HTTP gives
							// -1, which the check below treats as failure.
							int resCode = camSession.audioConn.getResponseCode();
							if ((resCode >= 300) || (resCode <= 0)) {
								Debug.logmsg(1,
										"Http Audio Request send Error: "
												+ resCode);
								if (isAudioStop == false) {
									camSession.isAudioFirstError = false;
									resultList.add(Integer.toString(1));
									CommonUtil
											.sendHandlerMessage_StringArrayList(
													mHandler,
													"procGetHttpAudioThread_fail",
													resultList);
								}
								return;
							}

							if (isAudioStop == true)
								return;

							camSession.audioIn = camSession.audioConn
									.getInputStream();
							camSession.audioReadStream = new DataInputStream(
									camSession.audioIn);
						}
					} catch (IOException e) {
						Debug.logmsg(1,
								"Http Audio Request send Error");
						if (isAudioStop == false) {
							CommonUtil.Exception(e, MultiView.this.getClass().getName());
							camSession.isAudioFirstError = false;
							resultList.add(Integer.toString(1));
							CommonUtil.sendHandlerMessage_StringArrayList(mHandler,
									"procGetHttpAudioThread_fail", resultList);
						}
						return;
					}
				}

				try {
					// Reads up to 1024 bytes into the shared audioBuffer and plays them as
					// received.
					int len = CommonUtil.readn(camSession.audioReadStream,
							audioBuffer, 0, 1024);
					if (len <= 0) {
						if (camSession.isAudioFirstError == false) {
							Debug.logmsg(1,
									"Audio read error. audio size is 0(first)");
							if (isAudioStop == false) {
								camSession.isAudioFirstError = true;
								camSession.isAudioFirstConnection = true;
								camSession.closeAudioStream();
								CommonUtil.sendHandlerMessage_StringArrayList(
										mHandler,
										"procGetHttpAudioThread_success",
										resultList);
							}
							return;
						} else {
							Debug.logmsg(1,
									"Audio read error. audio size is 0(first)");
							if (isAudioStop == false) {
								camSession.isAudioFirstError = false;
								camSession.closeAudioStream();
								resultList.add(Integer.toString(1));
								CommonUtil.sendHandlerMessage_StringArrayList(
										mHandler, "procGetHttpAudioThread_fail",
										resultList);
							}
							return;
						}
					} else {
						if (isAudioStop == false) {
							camSession.isAudioConnected = true;
							camSession.isAudioFirstError = false;

							if (isAudioStop == false) {
								if ((camSession.isAudioPlayed == true)
										&& (player != null)) {
									if (procAudioPlayForMultiView(audioBuffer, len,
											viewIndex) == false) {
										// The type 5 path also records code 2 on the session.
										camSession.audioErrorCode = 2;
										resultList.add(Integer
												.toString(2));
										CommonUtil
												.sendHandlerMessage_StringArrayList(
														mHandler,
														"procGetHttpAudioThread_fail",
														resultList);
										return;
									}
								}

								if (isAudioStop == false)
									CommonUtil
											.sendHandlerMessage_StringArrayList(
													mHandler,
													"procGetHttpAudioThread_success",
													resultList);
								else
									return;
							} else
								return;
						} else
							return;
					}
				} catch (IOException e) {
					Debug.logmsg(1,
							"IOException occurred");
					if (isAudioStop == false) {
						CommonUtil.Exception(e, MultiView.this.getClass().getName());
						camSession.isAudioFirstError = false;
						resultList.add(Integer.toString(1));
						CommonUtil.sendHandlerMessage_StringArrayList(mHandler,
								"procGetHttpAudioThread_fail", resultList);
					}
				}
			}
		});

		audioThread.setPriority(Thread.NORM_PRIORITY);
		audioThread.start();
	}
}
