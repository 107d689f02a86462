package misavio.ubabycamlite;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Handler;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import misavio.ubabycamlite.util.CommonUtil;
import misavio.ubabycamlite.util.Debug;

/**
 * Shows several camera sessions. Each view's worker thread posts its results through mHandler.
 */
public class MultiView extends Activity {
	ArrayList<CamSession> camSessionList = null;
	Handler mHandler = null;
	/**
	 * Set to stop all workers, which exit quietly at their next check.
	 */
	boolean isStop = false;
	PointF start = new PointF();
	/**
	 * Fetches one frame for a view on its own thread in two HTTP exchanges. The first response
	 * body names the image path, and the second response carries the image. Results go to mHandler
	 * as procGetHttpVideoThread_success or _fail with [camIndex, viewIndex, devideMode]. A fail
	 * adds a code: 1 connect/read, 2 login, 3 bad response or size, 4 empty image on retry, 6
	 * oversize image.
	 */
	private void procGetHttpVideo2Thread(final int camIndex, final int viewIndex, final long waitTime, final int _devideMode) {
        Debug.logmsg(1, "[procGetHttpVideo2Thread] camIndex: " + camIndex + ", viewIndex: " + viewIndex + ", waitTime: " + waitTime);
		camSessionList.get(viewIndex).thread = new Thread(new Runnable() {

			@Override
			public void run() {
				Debug.logmsg(1, "procGetHttpVideo2Thread ");
				int flag = 0;
				int imageSize = 0;
				CamSession camSession = camSessionList.get(viewIndex);
				ArrayList<String> resultList = new ArrayList<String>();
				resultList.add(Integer.toString(camIndex));
				resultList.add(Integer.toString(viewIndex));
				resultList.add(Integer.toString(_devideMode));
				try {
					// An interrupted wait is only logged, and the fetch still goes ahead.
					if (waitTime > 0) {
						Thread.sleep(waitTime);
					}
				} catch (InterruptedException e1) {
					CommonUtil.Exception(e1, MultiView.this.getClass().getName());
				}
				// isFirstConnection is cleared before connecting and set again whenever the stream
				// is closed for a retry. While it stays false, the next run reuses the open socket
				// and streams.
				if (camSession.isFirstConnection) {
					camSession.isFirstConnection = false;
					try {
						int port;
						// A port of 0 means the HTTP default.
						if (camSession.port == 0) {
							port = 80;
						} else {
							port = camSession.port;
						}
						camSession.videoSocket = new Socket(camSession.ip, port);
						camSession.videoIn = camSession.videoSocket.getInputStream();
						camSession.videoOut = camSession.videoSocket.getOutputStream();
						camSession.videoReadStream = new DataInputStream(camSession.videoIn);
						camSession.videoWriteStream = new DataOutputStream(camSession.videoOut);
						camSession.videoWriteStream.writeBytes(camSession.videoRequest);
						Debug.logmsg(3, "Send data : " + camSession.videoRequest);
						// Once isStop is set, the worker returns or breaks without posting any
						// message. That is why each blocking step is followed by a check.
						if (isStop) {
		                    return;
						}
					} catch (UnknownHostException e) {
						Debug.logmsg(1, "Image Request send Error");
						if (!isStop) {
							CommonUtil.Exception(e, MultiView.this.getClass().getName());
							camSession.isAudioFirstError = false;
							camSession.isFirstError = false;
							resultList.add(Integer.toString(1));
							CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpVideoThread_fail", resultList);
						}
						return;
					} catch (IOException e) {
						Debug.logmsg(1, "Image Request send Error");
						if (!isStop) {
							CommonUtil.Exception(e, MultiView.this.getClass().getName());
							camSession.isAudioFirstError = false;
							camSession.isFirstError = false;
							resultList.add(Integer.toString(1));
							CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpVideoThread_fail", resultList);
						}
						return;
					}
				}
				byte[] readBuffer = new byte[2048];
				int len;
				try {
					label1: while (true) {
						// The buffer is zeroed before every line so that no bytes from a longer
						// earlier line remain.
						for (int i = 0; i < 2048; i++) {
							readBuffer[i] = 0;
						}
						len = CommonUtil.readline(camSession.videoReadStream, readBuffer);
						if (isStop) break;
						if (len <= 0) {
							// The first read failure is posted as success with isFirstConnection
							// set, so the next run opens a new socket. A second consecutive
							// failure posts fail code 1.
							if (!camSession.isFirstError) {
								Debug.logmsg(1, "Read error occured firstly in header");
								if (!isStop) {	
									camSession.isFirstError = true;
									camSession.isFirstConnection = true;
									camSession.closeVideoStream();
									CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpVideoThread_success", resultList);
								}
								break;
							} else {
								Debug.logmsg(1, "Read error occured secondly in header");
								if (!isStop) {
									camSession.isFirstError = false;
									camSession.closeVideoStream();
									resultList.add(Integer.toString(1));
									CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpVideoThread_fail", resultList);
								}
								break;
							}
						}
						if (Debug.isDebugMode()) {
							StringBuffer temp = new StringBuffer();
							temp.append(new String(readBuffer, 0, len));
						}
						if (isStop) break;
						StringBuffer headerString = new StringBuffer();
						headerString.append(new String(readBuffer, 0, len));
						// Status lines are matched by substring on every header line, in both
						// capitalizations.
						if (headerString.toString().contains("401 Un") || headerString.toString().contains("401 un")) {
							Debug.logmsg(1, "login info error");
							if (!isStop) {
								camSession.isFirstError = false;
								camSession.closeVideoStream();
								resultList.add(Integer.toString(2));
								CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpVideoThread_fail", resultList);
							}
							break;
						} else if (headerString.toString().contains("404 Not") || headerString.toString().contains("404 not")) {
							Debug.logmsg(1, "not found error");
							if (!isStop) {
								camSession.isFirstError = false;
								camSession.closeVideoStream();
								resultList.add(Integer.toString(3));
								CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpVideoThread_fail", resultList);
							}
							break;
						} else if (headerString.toString().contains("400 Bad") || headerString.toString().contains("400 bad")) {
							Debug.logmsg(1, "bad request error");
							if (!isStop) {
								camSession.isFirstError = false;
								camSession.closeVideoStream();
								resultList.add(Integer.toString(3));
								CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpVideoThread_fail", resultList);
							}
							break;
						}
						if (camSession.isSizeRequired) {
							// The size is read from curIndex + sizeOffset1 up to the line end,
							// minus CRLF or LF. For a 22-character line ending in \r\n, that is up
							// to index 20. A non-positive result is parsed again from sizeOffset2,
							// always dropping two trailing characters. Non-numeric text throws
							// NumberFormatException and fails with code 3.
							if (headerString.toString().indexOf(camSession.sizeIdentifier) >= 0) {
								Integer curIndex = headerString.toString().indexOf(camSession.sizeIdentifier);
								flag = 1;
								if (headerString.toString().charAt(headerString.length() - 2) == '\r') {
									imageSize = Integer.parseInt(headerString.toString().substring(curIndex + camSession.sizeOffset1, headerString.length() - 2).trim());
								} else {
									imageSize = Integer.parseInt(headerString.toString().substring(curIndex + camSession.sizeOffset1, headerString.length() - 1).trim());
								}
								if (imageSize <= 0) {
									imageSize = Integer.parseInt(headerString.toString().substring(curIndex + camSession.sizeOffset2, headerString.length() - 2).trim());
								}
							}
						} else {
							// Without a size header the body length is unknown, so the buffer
							// capacity of 400000 is assumed.
							if (headerString.toString().charAt(0) == '\r' && headerString.toString().charAt(1) == '\n') {
								flag = 1;
								imageSize = 400000;
							} else if (headerString.toString().charAt(0) == '\n') {
								flag = 1;
								imageSize = 400000;
							}
						}
						// flag reaches 2 on the blank line that ends the headers. With a size
						// line, that line sets flag to 1 and the blank line raises it to 2.
						// Without size lines, the blank line sets flag to 1 and raises it to 2 at
						// once.
						if (flag > 0 && headerString.toString().charAt(0) == '\r' && headerString.toString().charAt(1) == '\n') {
							flag++;
						} else if (flag > 0 && headerString.toString().charAt(0) == '\n') flag++;
						if (flag == 2) {
							// The first response body must fit readBuffer, 1 to 2048 bytes. The
							// 400000 set when sizes are not required always lands in the else
							// branch below.
							if (imageSize > 0 && imageSize <= 2048) {
								for (int i = 0; i < 2048; i++) {
									readBuffer[i] = 0;
								}
								len = CommonUtil.readn(camSession.videoReadStream, readBuffer, 0, imageSize);
								if (isStop) break;
								// the short response body carries the quoted image path, which is requested next
								String resString = new String(readBuffer, 0, len);
								// The body must hold exactly one double-quoted string. Its first
								// two characters are dropped to form the path for the second
								// request: a body of "xy/p.jpg" in quotes yields GET /p.jpg.
								String[] resArray = resString.split("\"");
								if (resArray.length == 3) {
									// The second request goes out on the same socket, so the
									// server must keep the connection open. flag restarts at 0,
									// but imageSize keeps the first response's value unless a new
									// size line is found.
									String reqString = "GET " + resArray[1].substring(2) + " HTTP/1.0\r\nAccept: image/png, */*\r\nUser-Agent: Mozilla/5.0\r\nAccept-Encoding: gzip, deflate\r\nConnection: Keep-Alive\r\n\r\n";
									camSession.videoWriteStream.writeBytes(reqString);
									flag = 0;
									while (true) {
										for (int i = 0; i < 2048; i++) {
											readBuffer[i] = 0;
										}
										len = CommonUtil.readline(camSession.videoReadStream, readBuffer);
										if (isStop) break label1;
										if (len <= 0) {
											if (!camSession.isFirstError) {
												Debug.logmsg(1, "Read error occured firstly in header " + len);
												if (!isStop) {
													camSession.isFirstError = true;
													camSession.isFirstConnection = true;
													camSession.closeVideoStream();
													CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpVideoThread_success", resultList);
												}
												break label1;
											} else {
												Debug.logmsg(1, "Read error occured secondly in header");
												if (!isStop) {
													camSession.isFirstError = false;
													camSession.closeVideoStream();
													resultList.add(Integer.toString(1));
													CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpVideoThread_fail", resultList);
												}
												break label1;
											}
										}
										if (Debug.isDebugMode()) {
											StringBuffer temp = new StringBuffer();
											temp.append(new String(readBuffer, 0, len));
										}
										if (isStop) break label1;
										StringBuffer headerString1 = new StringBuffer();
										headerString1.append(new String(readBuffer, 0, len));
										if (headerString1.toString().contains("401 Un") || headerString1.toString().contains("401 un")) {
											Debug.logmsg(1, "login info error");
											if (!isStop) {
												camSession.isFirstError = false;
												camSession.closeVideoStream();
												resultList.add(Integer.toString(2));
												CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpVideoThread_fail", resultList);
											}
											break label1;
										} else if (headerString1.toString().contains("404 Not") || headerString1.toString().contains("404 not")) {
											Debug.logmsg(1, "not found error");
											if (!isStop) {
												camSession.isFirstError = false;
												camSession.closeVideoStream();
												resultList.add(Integer.toString(3));
												CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpVideoThread_fail", resultList);
											}
											break label1;
										} else if (headerString1.toString().contains("400 Bad") || headerString1.toString().contains("400 bad")) {
											Debug.logmsg(1, "bad request error");
											if (!isStop) {
												camSession.isFirstError = false;
												camSession.closeVideoStream();
												resultList.add(Integer.toString(3));
												CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpVideoThread_fail", resultList);
											}
											break label1;
										}
										if (camSession.isSizeRequired) {
											if (headerString1.toString().indexOf(camSession.sizeIdentifier) >= 0) {
												Integer curIndex = headerString1.toString().indexOf(camSession.sizeIdentifier);
												flag = 1;
												if (headerString1.toString().charAt(headerString1.length() - 2) == '\r') {
													imageSize = Integer.parseInt(headerString1.toString().substring(curIndex + camSession.sizeOffset1, headerString1.length() - 2).trim());
												} else {
													imageSize = Integer.parseInt(headerString1.toString().substring(curIndex + camSession.sizeOffset1, headerString1.length() - 1).trim());
												}
												if (imageSize <= 0) {
													imageSize = Integer.parseInt(headerString1.toString().substring(curIndex + camSession.sizeOffset2, headerString1.length() - 2).trim());
												}
											}
										} else {
											if (headerString1.toString().charAt(0) == '\r' && headerString1.toString().charAt(1) == '\n') {
												flag = 1;
												imageSize = 400000;
											} else if (headerString1.toString().charAt(0) == '\n') {
												flag = 1;
												imageSize = 400000;
											}
										}
										if (flag > 0 && headerString1.toString().charAt(0) == '\r' && headerString1.toString().charAt(1) == '\n') {
											flag++;
										} else if (flag > 0 && headerString1.toString().charAt(0) == '\n') flag++;
										if (flag == 2) {
											// The image must fit imageBuffer, 0 to 400000 bytes. A
											// size of 0 passes here and then takes the empty-read
											// path.
											if (imageSize < 0 || imageSize > 400000) {
												Debug.logmsg(1, "image size si too big1");
												if (isStop) break label1;
												camSession.isFirstError = false;
												camSession.closeVideoStream();
												resultList.add(Integer.toString(3));
												CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpVideoThread_fail", resultList);
												break label1;
											} else {
												if (isStop) break label1;
												for (int i = 0; i < 400000; i++) {
													camSession.imageBuffer[i] = 0;
												}
												len = CommonUtil.readn(camSession.videoReadStream, camSession.imageBuffer, 0, imageSize);
												if (isStop) break label1;
												if (len <= 0) {
													if (!camSession.isFirstError) {
														Debug.logmsg(1, "Image read error. image size is 0(first)");
														if (isStop) break label1;
														camSession.isFirstError = true;
														camSession.isFirstConnection = true;
														camSession.closeVideoStream();
														CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpVideoThread_success", resultList);
														break label1;
													} else {
														Debug.logmsg(1, "Image read error. image size is 0(first)");
														if (isStop) break label1;
														camSession.isFirstError = false;
														camSession.closeVideoStream();
														resultList.add(Integer.toString(4));
														CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpVideoThread_fail", resultList);
														break label1;
													}
												} else if (isStop) break label1;
												else if (len == 400000) {
													Debug.logmsg(1, "image size is too big2");
													if (isStop) break label1;
													camSession.isFirstError = false;
													camSession.closeVideoStream();
													resultList.add(Integer.toString(6));
													CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpVideoThread_fail", resultList);
													break label1;
												} else {
													camSession.isConnectionSuccess = true;
												}
												camSession.isFirstError = false;
												if (isStop) break label1;
												// Without keep-connect, the socket is closed after
												// every frame and the next run reconnects.
												if (!camSession.imageKeepConnect) {
													camSession.isFirstConnection = true;
													camSession.closeVideoStream();
												}
												// Upside-down plus mirror is a 180-degree rotation.
												// Upside-down alone flips vertically, and mirror
												// alone flips horizontally. The decoded range skips
												// imageStartOffset leading and imageEndOffset
												// trailing bytes: len 5000, start 10, end 2 decodes
												// 4988 bytes from offset 10.
												if (camSession.isUpsideDown) {
													if (camSession.isMirror) {
														Bitmap tempBitmap1 = BitmapFactory.decodeByteArray(camSession.imageBuffer, camSession.imageStartOffset, len - camSession.imageStartOffset - camSession.imageEndOffset);
														camSession.imageBitmap = CommonUtil.rotate(tempBitmap1, 180, MultiView.this);
													} else {
														Bitmap tempBitmap1 = BitmapFactory.decodeByteArray(camSession.imageBuffer, camSession.imageStartOffset, len - camSession.imageStartOffset - camSession.imageEndOffset);
														Matrix mirrorMatrix = new Matrix();
														mirrorMatrix.preScale(1, -1);
														camSession.imageBitmap = Bitmap.createBitmap(tempBitmap1, 0, 0, tempBitmap1.getWidth(), tempBitmap1.getHeight(), mirrorMatrix, false);
													}
												} else {
													if (camSession.isMirror) {
														Bitmap tempBitmap1 = BitmapFactory.decodeByteArray(camSession.imageBuffer, camSession.imageStartOffset, len - camSession.imageStartOffset - camSession.imageEndOffset);
														Matrix mirrorMatrix = new Matrix();
														mirrorMatrix.preScale(-1, 1);
														camSession.imageBitmap = Bitmap.createBitmap(tempBitmap1, 0, 0, tempBitmap1.getWidth(), tempBitmap1.getHeight(), mirrorMatrix, false);
													} else {
														camSession.imageBitmap = BitmapFactory.decodeByteArray(camSession.imageBuffer, camSession.imageStartOffset, len - camSession.imageStartOffset - camSession.imageEndOffset);
													}
												}
												if (isStop) break label1;
												CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpVideoThread_success", resultList);
												break label1;
											}
										}
										if (isStop) break label1;
									}
								} else {
									Debug.logmsg(1, "res string error");
									if (isStop) break;
									camSession.isFirstError = false;
									camSession.closeVideoStream();
									resultList.add(Integer.toString(3));
									CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpVideoThread_fail", resultList);
									break;
								}
							} else {
								Debug.logmsg(1, "res size si too big1");
								if (isStop) break;
								camSession.isFirstError = false;
								camSession.closeVideoStream();
								resultList.add(Integer.toString(3));
								CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpVideoThread_fail", resultList);
								break;
							}

						} else {
							if (isStop) break;
						}
					}
				} catch (IOException e1) {
					Debug.logmsg(1, "IOException occurred");
					if (!isStop) {
						CommonUtil.Exception(e1, MultiView.this.getClass().getName());
						camSession.isFirstError = false;
						resultList.add(Integer.toString(1));
						CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpVideoThread_fail", resultList);
					}
				} catch (NumberFormatException e1) {
					Debug.logmsg(1, "Invalid header received");
					if (!isStop) {
						CommonUtil.Exception(e1, MultiView.this.getClass().getName());
						camSession.isFirstError = false;
						camSession.closeVideoStream();
						resultList.add(Integer.toString(3));
						CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpVideoThread_fail", resultList);
					}
				} catch (IndexOutOfBoundsException e1) {
					Debug.logmsg(1, "Invalid header received");
					if (!isStop) {
						CommonUtil.Exception(e1, MultiView.this.getClass().getName());
						camSession.isFirstError = false;
						camSession.closeVideoStream();
						resultList.add(Integer.toString(3));
						CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpVideoThread_fail", resultList);
					}
				}
			}
		});
		camSessionList.get(viewIndex).thread.setPriority(Thread.NORM_PRIORITY);
		camSessionList.get(viewIndex).thread.start();
	}
}
