package misavio.ubabycamlite;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.AndroidHttpClient;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.UnknownHostException;
import misavio.ubabycamlite.util.Base64;
import misavio.ubabycamlite.util.CommonUtil;
import misavio.ubabycamlite.util.DBHandler;
import misavio.ubabycamlite.util.Debug;

public class MultiView extends Activity {
	
	DBHandler dbHandler = null;

	enum ClientSessionStatus {
		Initial, Connecting, Connected, Reconnecing, Error, Disconnecting,
	}
	
	/**
	 * Per-camera connection state. The constructor turns the CamInfo command templates into
	 * ready-to-send video and audio requests and URLs.
	 */
	class CamSession {
		public int camNo = 0;
		public String cameraName = null;
		public String modelId = "";
		public String userName = "";
		public String password = "";
		public String ip = "";
		public int port = 0;
		public int mediaPort = 0;
		public boolean isHttp = false;
		public boolean isResolution = false;
		public boolean isAudio = false;
		public int foscamType = 0;
		public boolean isUpsideDown = false;
		public boolean isMirror = false;
		public String authString = null;	
		public String httpAuthString = null;
		public String videoRequest = null;
		public String httpVideoRequest = null;	
		
		public boolean isVideoBasicAuth = false;		
		public boolean isVideoDigest = false;
		public boolean isVideoCookie = false;
		public String cookieString = null;
		
		public boolean isFirstConnection = true;
		public boolean isFirstError = false;
		public boolean isImageShown = false;
		
		public Socket videoSocket = null;
		public HttpURLConnection videoConn = null;
		public InputStream videoIn = null;
		public OutputStream videoOut = null;
		public DataInputStream videoReadStream = null;
		public DataOutputStream videoWriteStream = null;
		boolean isConnectionSuccess = false;
		public AndroidHttpClient videoHttpClient = null;
		
		public boolean imageKeepConnect = false;
		public boolean isNewFoscamVideo = false;
		public boolean isSizeRequired = false;
		public String sizeIdentifier = null;
		public int sizeOffset1 = 0;
		public int sizeOffset2 = 0;
		public int imageStartOffset = 0;
		public int imageEndOffset = 0;
		
		
		public Bitmap imageBitmap = null;
		public byte[] imageBuffer = null;
		
		public long curTime = 0;
		public long prevTime = 0;
		
		public String audioRequest = null;
		public int audioConnectType = 0;
		public int audioCodecType = 0;
		
		public boolean isAudioBasicAuth = false;		
		public boolean isAudioDigest = false;
		public boolean isAudioFirstConnection = true;
		public boolean isAudioFirstError = false;
		public boolean isAudioPlayed = false;
		public boolean isAudioConnected = false;
		public int audioErrorCode = 0;
		
		public boolean isAudioSizeRequired = false;
		public String audioSizeIdentifier = null;
		public int audioSizeOffset1 = 0;
		public int audioSizeOffset2 = 0;
		public int audioStartOffset = 0;
		public int audioEndOffset = 0;
		public HttpURLConnection audioConn = null;
		
		public Socket audioSocket = null;
		public InputStream audioIn = null;
		public OutputStream audioOut = null;
		public DataInputStream audioReadStream = null;
		public DataOutputStream audioWriteStream = null;
		public String httpAudioRequest = null;
		
		public AndroidHttpClient audioHttpClient = null;
		
		public boolean isServerPush = false;
		public String boundaryId = null;
		
		public ClientSessionStatus sessionStatus = ClientSessionStatus.Initial;
		public Thread thread;
		public int camIndex;
		
		public CamSession(CamInfo _camInfo) {
				camNo = _camInfo.camNo;
				cameraName = _camInfo.cameraName;
				modelId = _camInfo.modelId;
				userName = _camInfo.userName;
				password = _camInfo.password;
				ip = _camInfo.ip;
				port = _camInfo.port;
				mediaPort = _camInfo.mediaPort;
				
				if (_camInfo.protocol == 0) isHttp = true;
				else isHttp = false;
				
				if (_camInfo.supportResolution == 1) isResolution = true;
				else isResolution = false;
				
				if (_camInfo.supportAudio == 1) isAudio = true;
				else isAudio = false;
				
								
				// The isFoscam value is kept as an int, not reduced to a boolean.
				foscamType = _camInfo.isFoscam;
				
				if (_camInfo.upsideDown == 1) isUpsideDown = true;
				else isUpsideDown = false;
				
				if (_camInfo.mirror == 1) isMirror = true;
				else isMirror = false;
					
				if (_camInfo.userName.length() >= 0) {
					String id = new StringBuffer(_camInfo.userName).append(":").append(_camInfo.password).toString();
					byte[] bs = id.getBytes();
					
					// authString is a full header line ending in CRLF, for requests written as raw
					// text. httpAuthString is the header value only. Example: user "a", password
					// "b" gives "a:b", encoded "YTpi", so "Authorization: Basic YTpi\r\n".
					authString = new StringBuffer("Authorization: Basic ").append(new String(new StringBuilder(String.valueOf(Base64.encodeBytes(bs))).append("\r\n").toString())).toString();
					httpAuthString = new StringBuffer("Basic ").append(new String(Base64.encodeBytes(bs))).toString();
				} else {
					authString = "";
					httpAuthString = "";
				}
						
				String tempCommand = _camInfo.imageCommand;
				String tempString = "";		
										
				if (tempCommand.indexOf("__ip__") >= 0)  {
		        	// replaceFirst treats the replacement as a regex replacement. Base64 and
		        	// Uri.encode output contain no '$' or '\', so credentials substitute
		        	// literally.
		        	tempString = tempCommand.replaceFirst("__ip__", ip);
		        } else {
		        	tempString = tempCommand;
		        }
		         
		        if (tempString.indexOf("__auth__") >= 0) {
		       	 	tempCommand = tempString.replaceFirst("__auth__", authString);
		       	} else {
		       		tempCommand = tempString;
		        }
		         
		        if (tempCommand.indexOf("__name__") >= 0) {
		        	tempString = tempCommand.replaceFirst("__name__", Uri.encode(userName));
		        } else {
		        	tempString = tempCommand;
		        }
		        if (tempString.indexOf("__password__") >= 0) {
		        	tempCommand = tempString.replaceFirst("__password__", Uri.encode(password));
		        } else {
		        	tempCommand = tempString;
		        }
		                
				// replaceFirst substitutes one occurrence, so this second pass fills a template
				// that names __name__ or __password__ twice. A third occurrence would remain
				// literal.
				if (tempCommand.indexOf("__name__") >= 0) {
		        	tempString = tempCommand.replaceFirst("__name__", Uri.encode(userName));
		        } else {
		        	tempString = tempCommand;
		        }
		        if (tempString.indexOf("__password__") >= 0) {
		        	tempCommand = tempString.replaceFirst("__password__", Uri.encode(password));
		        } else {
		        	tempCommand = tempString;
		        } 
		                
				 if (tempCommand.indexOf("__size__") >= 0) {
			        	if (_camInfo.resolution == 1) {
			        		tempString = tempCommand.replaceFirst("__size__", _camInfo.lowSize);
			        	} else if (_camInfo.resolution == 2) {
			        		tempString = tempCommand.replaceFirst("__size__", _camInfo.normalSize);
			        	} else {
			        		tempString = tempCommand.replaceFirst("__size__", _camInfo.highSize);
			        	}
			         } else {
			        	 tempString = tempCommand;
			         }
		                	                
		         // Templates store CR and LF as the two-character escapes "\r" and "\n". They are
		         // turned into real control characters here.
		         videoRequest = tempString.replace("\\r", "\r").replace("\\n", "\n");
		                
		         /* check if the command requires authentication */
		        tempCommand = _camInfo.imageCommand;
		        if (tempCommand.indexOf("__auth__") >= 0) {
		        	isVideoBasicAuth = true;
		        } else {
		        	isVideoBasicAuth = false;
		        }
		                
		        if (tempCommand.indexOf("__digest__") >= 0) {
		        	isVideoDigest = true;
		         } else {
		        	isVideoDigest = false;
		         }
		                    
		        // Only the first "GET " is removed, leaving the path that the URL below is built
		        // from.
		        tempCommand = tempCommand.replaceFirst("GET ", "");
		        if (tempCommand.indexOf("__size__") >= 0) {
		        	if (_camInfo.resolution == 1) {
			        	tempCommand = tempCommand.replaceFirst("__size__", _camInfo.lowSize);
			        } else if (_camInfo.resolution == 2) {
			        	tempCommand = tempCommand.replaceFirst("__size__", _camInfo.normalSize);
			        } else {
			        	tempCommand = tempCommand.replaceFirst("__size__", _camInfo.highSize);
			        }      	
		        }
		            
		        // Cuts at the first "HTTP", minus one for the preceding space, so only the path is
		        // kept. Example: "/video.cgi?res=1 HTTP/1.1\r\n" becomes "/video.cgi?res=1". The
		        // template must contain "HTTP"; otherwise the end index is -2 and substring
		        // throws.
		        tempCommand = tempCommand.substring(0, tempCommand.indexOf("HTTP")-1);
		            
		        if (tempCommand.indexOf("__name__") >= 0) {
		        	tempString = tempCommand.replaceFirst("__name__", Uri.encode(userName));
		         } else {
		        	tempString = tempCommand;
		         }
		                   
		         if (tempString.indexOf("__password__") >= 0) {
		        	tempCommand = tempString.replaceFirst("__password__", Uri.encode(password));
		         } else {
		        	tempCommand = tempString;
		         }
		        
		        // A port of zero or less is left out of the URL, so the scheme's default port
		        // applies. protocol 0 selects http; any other value selects https.
		        if (port <= 0) {
		          	if (isHttp)
		               	httpVideoRequest = String.valueOf(new StringBuffer("http://").append(ip).append(tempCommand));
		           	else
		               	httpVideoRequest = String.valueOf(new StringBuffer("https://").append(ip).append(tempCommand));
		        }  else {
		         	if (isHttp)
		            	httpVideoRequest = String.valueOf(new StringBuffer("http://").append(ip).append(":").append(port).append(tempCommand));
		         	else
		         		httpVideoRequest = String.valueOf(new StringBuffer("https://").append(ip).append(":").append(port).append(tempCommand));
		        }
		        
		        Debug.logmsg(3, "httpVideoCommand : " + httpVideoRequest);
		        
		        /* get cookie string */
	            int index1 = videoRequest.indexOf("Cookie:");
	            isVideoCookie = false;
	            
	            if (index1 > 0) {
	            	// Adding 8 skips "Cookie:" (7 characters) plus the following space. Example:
	            	// "...\r\nCookie: sid=42\r\n\r\n" gives cookieString "sid=42".
	            	tempCommand = videoRequest.substring(index1 + 8, videoRequest.length() - 1);
	            	int index2 = tempCommand.indexOf("\r\n");
	            	// The cookie counts only when a CRLF follows its value; otherwise
	            	// isVideoCookie stays false and cookieString stays null.
	            	if (index2 > 0) {
	            		isVideoCookie = true;
	            		cookieString = tempCommand.substring(0, index2);
	            		Debug.logmsg(3, "cookieString found");
	            	}
	            }
	            
				// connectType 1 and 2 are mutually exclusive. Any other value leaves both flags
				// false.
				if (_camInfo.connectType == 1) imageKeepConnect = true;
				else imageKeepConnect = false;
				
				if(_camInfo.connectType == 2) isNewFoscamVideo = true;
				else isNewFoscamVideo = false;
				
				isSizeRequired = _camInfo.sizeRequired;
				sizeIdentifier = _camInfo.sizeIdentifier;
	
				sizeOffset1 = _camInfo.sizeOffset1;
				sizeOffset2 = _camInfo.sizeOffset2;
	             
				imageStartOffset = _camInfo.imageStartOffset;
				imageEndOffset = _camInfo.imageEndOffset;
	                
				isConnectionSuccess = false;
		        imageBitmap = null;

		        // Allocated once per session at a fixed 400000 bytes.
		        imageBuffer = new byte[400000];
		             
		        curTime = 0;
		        prevTime = 0;
	
				// Uses the outer activity's dbHandler, which must be set before any CamSession is
				// built.
				isServerPush = dbHandler.isServerPush(modelId);
		    	if (isServerPush) Debug.logmsg(3, "[CamView] serverPush is true");
				else Debug.logmsg(3, "[CamView] serverPush is false");
		        boundaryId = _camInfo.boundaryId;
				
				String tempAudioCommand = _camInfo.audioCommand;
		        // Audio is set up only when the camera supports it and has a command. Otherwise
		        // every audio field keeps its default.
		        if (tempAudioCommand != null && isAudio) {
		        	Debug.logmsg(3, "audio command: " + tempAudioCommand);
		        
		        	if (tempAudioCommand.indexOf("__ip__") >= 0)  {
		        		tempString = tempAudioCommand.replaceFirst("__ip__", ip);
		        	} else {
		        		tempString = tempAudioCommand;
		        	}
		         
		            if (tempString.indexOf("__auth__") >= 0) {
		            	tempAudioCommand = tempString.replaceFirst("__auth__", authString);
		            } else {
		            	tempAudioCommand = tempString;
		            }
		         
		            if (tempAudioCommand.indexOf("__name__") >= 0) {
		            	tempString = tempAudioCommand.replaceFirst("__name__", Uri.encode(userName));
		            } else {
		            	tempString = tempAudioCommand;
		            }
		            if (tempString.indexOf("__password__") >= 0) {
		            	tempAudioCommand = tempString.replaceFirst("__password__", Uri.encode(password));
		            } else {
		              	tempAudioCommand = tempString;
		            }
		                
			        if (tempAudioCommand.indexOf("__name__") >= 0) {
			            tempString = tempAudioCommand.replaceFirst("__name__", Uri.encode(userName));
			            } else {
			                tempString = tempAudioCommand;
			         }
			         
			         if (tempString.indexOf("__password__") >= 0) {
			            tempAudioCommand = tempString.replaceFirst("__password__", Uri.encode(password));
			            } else {
			                tempAudioCommand = tempString;
			         }
		                
			         audioRequest = tempAudioCommand.replace("\\r", "\r").replace("\\n", "\n");
			         audioConnectType = _camInfo.audioConnectType;
		        	 audioCodecType = _camInfo.audioCodecType;
		        	 
		        	 isAudioSizeRequired = _camInfo.audioSizeRequired;
		        	 audioSizeIdentifier = _camInfo.audioSizeIdentifier;
		        	 audioSizeOffset1 = _camInfo.audioSizeOffset1;
		        	 audioSizeOffset2 = _camInfo.audioSizeOffset2;
		        	 
		        	 audioStartOffset = _camInfo.audioStartOffset;
		        	 audioEndOffset = _camInfo.audioEndOffset;
		        	 
		        	 // connect types 4, 7 and 9 need no HTTP audio request
		        	 if (audioConnectType == 4 || audioConnectType == 7 || audioConnectType == 9) return;
		              	
			         /* check if the command requires authentication */
		        	 tempAudioCommand = _camInfo.audioCommand;
		            // Reached only for connect types other than 4, 7 and 9. For those three,
		            // isAudioBasicAuth and isAudioDigest stay false and httpAudioRequest stays
		            // null.
		            if (tempAudioCommand.indexOf("__auth__") >= 0) {
		            	isAudioBasicAuth = true;
		            } else {
		               	isAudioBasicAuth = false;
		            }
		                
		            if (tempAudioCommand.indexOf("__digest__") >= 0) {
		               	isAudioDigest = true;
		            } else {
		               	isAudioDigest = false;
		            }
		                
		            // Unlike the video URL, no __size__ substitution is made here.
		            tempAudioCommand = tempAudioCommand.replaceFirst("GET ", "");
		                                	                
		            if (tempAudioCommand.indexOf("__name__") >= 0) {
		                tempString = tempAudioCommand.replaceFirst("__name__", Uri.encode(userName));
		            } else {
		                  tempString = tempAudioCommand;
		            }
		                   
		            if (tempString.indexOf("__password__") >= 0) {
		                  tempAudioCommand = tempString.replaceFirst("__password__", Uri.encode(password));
		            } else {
		                  tempAudioCommand = tempString;
		            }
		        
		            // As with video, the template must contain "HTTP", or substring throws.
		            tempAudioCommand = tempAudioCommand.substring(0, tempAudioCommand.indexOf("HTTP")-1);            
		                	                
		            if (tempAudioCommand.indexOf("__name__") >= 0) {
		                tempString = tempAudioCommand.replaceFirst("__name__", Uri.encode(userName));
		            } else {
		                  tempString = tempAudioCommand;
		            }
		                   
		            if (tempString.indexOf("__password__") >= 0) {
		                  tempAudioCommand = tempString.replaceFirst("__password__", Uri.encode(password));
		            } else {
		                  tempAudioCommand = tempString;
		            }
		        
		            if (port <= 0) {
		               if (isHttp)
		                   httpAudioRequest = String.valueOf(new StringBuffer("http://").append(ip).append(tempAudioCommand));
		               else
		                   httpAudioRequest = String.valueOf(new StringBuffer("https://").append(ip).append(tempAudioCommand));
		            }  else {
		               if (isHttp)
		                   httpAudioRequest = String.valueOf(new StringBuffer("http://").append(ip).append(":").append(port).append(tempAudioCommand));
		               else
		                   httpAudioRequest = String.valueOf(new StringBuffer("https://").append(ip).append(":").append(port).append(tempAudioCommand));
		            }
		        
		            Debug.logmsg(3, "httpAudioCommand : " + httpAudioRequest);		        	
		        }
		}
		
		public void closeVideoStream() {
			// Status becomes Disconnecting before any close, so it is set even when a close
			// throws.
			sessionStatus = ClientSessionStatus.Disconnecting;
			try {
				// For digest sessions the client's connection manager is shut down before the
				// streams are closed.
				if (isVideoDigest == true && videoHttpClient != null)
					videoHttpClient.getConnectionManager().shutdown();
				// All closes share one try block, so an exception from one skips the closes after
				// it.
				if (videoReadStream != null) videoReadStream.close();
				if (videoWriteStream != null) videoWriteStream.close();
				if (videoIn != null) videoIn.close();
				if (videoOut != null) videoOut.close();
				if (videoSocket != null) videoSocket.close();
				if (videoConn != null) videoConn.disconnect();
				if (videoHttpClient != null) videoHttpClient.close();
			} catch (UnknownHostException e) {
				Debug.logmsg(1, "[closeVideoStream] closeStream fail");
				CommonUtil.Exception(e, MultiView.this.getClass().getName());
			} catch (IOException e) {
				Debug.logmsg(1, "[closeVideoStream] closeStream fail");
				CommonUtil.Exception(e, MultiView.this.getClass().getName());
			}
		}
		
		public void closeAudioStream() {
			// Unlike closeVideoStream, this leaves sessionStatus unchanged.
			try {
				if(isAudioDigest == true && audioHttpClient != null) audioHttpClient.getConnectionManager().shutdown();
				if (audioReadStream != null) audioReadStream.close();
				if (audioWriteStream != null) audioWriteStream.close();
				if (audioIn != null) audioIn.close();
				if (audioOut != null) audioOut.close();
				if (audioSocket != null) audioSocket.close();
				if (audioConn != null) audioConn.disconnect();
				if (audioHttpClient != null) audioHttpClient.close();
			} catch (UnknownHostException e) {
				Debug.logmsg(1, "[closeAudioStream] closeStream fail");
				CommonUtil.Exception(e, MultiView.this.getClass().getName());
			} catch (IOException e) {
				Debug.logmsg(1, "[closeAudioStream] closeStream fail");
				CommonUtil.Exception(e, MultiView.this.getClass().getName());
			}
		}
		
		public void saveImage() {
			if (imageBitmap != null) {
		        // Only bitmaps wider than 100 pixels replace the stored image. Smaller ones leave
		        // it as it is.
		        if (imageBitmap.getWidth() > 100) {
		        	/* replace the stored image of this camera with the given bitmap */
		        	dbHandler.deleteCamImage(camNo);
		        	dbHandler.setCamImage(camNo, imageBitmap);
				}
		      }
		}
	}
}
