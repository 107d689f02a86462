package misavio.ubabycamlite;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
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
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import misavio.ubabycamlite.util.CommonUtil;
import misavio.ubabycamlite.util.Debug;

public class MultiView extends Activity {

    Handler mHandler = null;
    boolean isStop = false;
    boolean isAudioStop = false;

    ArrayList<CamSession> camSessionList = null;
    PointF start = new PointF();
    
    // accepts every host name on https connections
    static final HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
    public boolean verify(String hostname, SSLSession session) {
    	return true;
    }};

    

    // Fetches one video frame for the given view in a background thread and reports the result to mHandler.
    private void procGetHttpVideo1Thread(final int camIndex, final int viewIndex, final long waitTime, final int _devideMode) {
    	
    	camSessionList.get(viewIndex).thread = new Thread(new Runnable() {
	        
	    	
	        public void run() {
	            int imageSize = 0;
	            CamSession camSession = camSessionList.get(viewIndex);
	    		
	    		ArrayList<String> resultList = new ArrayList<String>();
	            resultList.add(Integer.toString(camIndex));
	            resultList.add(Integer.toString(viewIndex));
	            resultList.add(Integer.toString(_devideMode));

	            try {
	            	if (waitTime > 0) {
	            		Thread.sleep(waitTime);
	            	}
	            } catch (InterruptedException e2) {
	            	CommonUtil.Exception(e2, MultiView.this.getClass().getName());
	            }
	            	
	        	if (camSession.isFirstConnection) {
	        		camSession.isFirstConnection = false;
	        		
	        		try {
	        			URL url = new URL(camSession.httpVideoRequest);
	        			
	        			if (camSession.isVideoDigest) {
	        				/***************** DIGEST **********************/
	        				camSession.videoHttpClient = null;
	        				camSession.videoHttpClient = AndroidHttpClient.newInstance("video user");
	        				
	        				HttpHost targetHost = new HttpHost(url.getHost(), url.getPort(), url.getProtocol());
	        				
	            		    AuthScope scope = new AuthScope(url.getHost(), url.getPort()); 
	            		    UsernamePasswordCredentials creds = new UsernamePasswordCredentials(camSession.userName,camSession.password);
	            		
	            		    CredentialsProvider cp = new BasicCredentialsProvider();
	            		    cp.setCredentials(scope, creds);
	            		    HttpContext credContext = new BasicHttpContext();
	            		    credContext.setAttribute("http.auth.credentials-provider", cp);
	            		     
	            		    HttpGet job = new HttpGet(camSession.httpVideoRequest);
	            		
	            			
	        				HttpResponse response = camSession.videoHttpClient.execute(targetHost, job, credContext);
	        				
	        	 			int status = response.getStatusLine().getStatusCode();
	        				
	        				if (status >= 300 || status <= 0) {
	        					Debug.logmsg(1, "Http Video Request send Error: " + status);
	        					if (isAudioStop) {
	        						return;
	        					}
	        					camSession.isAudioFirstError = false;
	        					resultList.add(Integer.toString(1));
	        				    CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpVideoThread_fail", resultList);				
	        					return;
	        				}
	        				if (isAudioStop) {
	    						return;
	    					}
	        				
	
	        				HttpEntity entity = response.getEntity();
	        				if (entity == null) {
	        					Debug.logmsg(1, "Audio Request get entity Error");
	        					if (!isAudioStop) {
		        					camSession.isAudioFirstError = false;
		        					resultList.add(Integer.toString(1));
		        				    CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpVideoThread_fail", resultList);				
	        					}
	        					return;
	        				}
		                
		                // Extracting from the entity read and convert to stream
		                camSession.videoIn = entity.getContent(); //DIGEST
		                camSession.videoReadStream = new DataInputStream(camSession.videoIn); //DIGEST
	        			} else {
	        				camSession.videoConn = null; //BASIC
		                    
		                    if (camSession.isHttp) {
		                    	camSession.videoConn = (HttpURLConnection) url.openConnection(); //HTTP
	                    	} else {
		                    	MultiView.trustAllHosts();
		                    	HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
		                    	Debug.logmsg(1, "HTTPS");
		                    	https.setHostnameVerifier(DO_NOT_VERIFY);
		                    	camSession.videoConn = https;
		                    	
		                    }
		                    if (camSession.videoConn == null) { //BASIC
		                    	Debug.logmsg(1, "Image Request send Error");
		                    	if (!isStop) {
		                    		camSession.isFirstError = false;
		                    		resultList.add(Integer.toString(1));
		                         	CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpVideoThread_fail", resultList);
		                    	}
		                    	return;
		                    }
		                    
		                    if (camSession.isVideoCookie) {
		                    	camSession.videoConn.setRequestProperty("Cookie", camSession.cookieString); //BASIC
		                    }
		                    
		                    
		                    if (camSession.isVideoBasicAuth && camSession.userName.length() > 0) {
		                		camSession.videoConn.setRequestProperty("Authorization", camSession.httpAuthString); //BASIC
		                    }
		                    camSession.videoConn.setConnectTimeout(10000); //BASIC		                    
		                    camSession.videoConn.setUseCaches(false);
		                    
		                    int res = camSession.videoConn.getResponseCode(); //BASIC
		                    
		                    if (res >= 300 || res <= 0) {
		                    	Debug.logmsg(1, "Http Video Request send Error: " + res);
		                    	if (!isStop) {
		                    		camSession.isFirstError = false;	
		                    		resultList.add(Integer.toString(1));
		                    		CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpVideoThread_fail", resultList);
		                    	}
		                    	return;
		                    }	            	
		                   
		                    if (camSession.isSizeRequired) {
		                    	imageSize = camSession.videoConn.getHeaderFieldInt(camSession.sizeIdentifier.replace(":","").trim(),0); //BASIC
		                    }	                    
							if (isStop) {
								return;
							}
		                    
		
		                    camSession.videoIn = camSession.videoConn.getInputStream();  //BASIC
		                    camSession.videoReadStream = new DataInputStream(camSession.videoIn); //BASIC
	        			} 					        			
	        			
						
					} catch (IOException e) { 
						Debug.logmsg(1, "Http Video Request send Error");
						if (!isStop) {
							CommonUtil.Exception(e, MultiView.this.getClass().getName());
							camSession.isFirstError = false;
							resultList.add(Integer.toString(1));
							CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpVideoThread_fail", resultList);
						}
						return;
					}
	        		
				}
	        	
				byte[] readBuffer = new byte[2048];
				int byteRead = 1;
				try {				
					if (camSession.isSizeRequired) {
						if (imageSize <= 0) {				
		                    int endHeader = 0;
		                    
		                    // read header lines until the size line and the following blank line are found
		                    do {
		            			for (int j = 0 ; j < 2048 ; j++) {
		            				readBuffer[j] = 0;
		            			}
		            					                    	
		                        byteRead = CommonUtil.readline(camSession.videoReadStream, readBuffer); 
		                        
		                        if (isStop) {
		                        	return;
		                        }
		                        
		                        if (byteRead <= 0) {
		                        	if (!camSession.isFirstError) {
		                        		Debug.logmsg(1, "Read error occured firstly in header");
		                        		if (!isStop) {
		                    				camSession.isFirstError = true;
		                    				camSession.isFirstConnection = true;
		                    				camSession.closeVideoStream();
		                    				
		    								CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpVideoThread_success", resultList);
		                        		}
		                        		return;
		                        	} else {
		                        		Debug.logmsg(1, "Read error occured secondly in header");
		                        		if (!isStop) {
			                    			camSession.isFirstError = false;
			                    			camSession.closeVideoStream();
		               					
			                    			resultList.add(Integer.toString(1));
			            					CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpVideoThread_fail", resultList);
		                        		}
		        						return;
		                        	}
		                        }
		                        	
		                        if (Debug.isDebugMode()) {
		                        	StringBuffer temp = new StringBuffer();
		     
		                        	temp.append(new String(readBuffer, 0, byteRead));
		                        }
		                        if (isStop) {
		                        	return;
		                        }
		                                      
		                        StringBuffer headerString = new StringBuffer();
		                        headerString.append(new String(readBuffer, 0, byteRead));
		                        
		                        if (headerString.toString().contains("401 Un") || headerString.toString().contains("401 un")) {                
			                      	Debug.logmsg(1, "login info error");
			                     	if (isStop) {
			                    		return;
			                     	}       
			                     	camSession.isFirstError = false;
			                    	camSession.closeVideoStream();
			    					resultList.add(Integer.toString(2));
			    					CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpVideoThread_fail", resultList);
			    					return;
		                        }          
		                        if (headerString.toString().contains("404 Not") || headerString.toString().contains("404 not")) {              
			                      	Debug.logmsg(1, "not found error");
		                     		if (isStop) {
			                  			return;
		                     		}       
		                     		camSession.isFirstError = false;
		                    		camSession.closeVideoStream();
			    					resultList.add(Integer.toString(3));
			    					CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpVideoThread_fail", resultList);
			    					return;
		                        }          
		                        
		                        if (headerString.toString().contains("400 Bad") || headerString.toString().contains("400 bad")) {              
			                      	Debug.logmsg(1, "bad request error");
		                     		if (isStop) {
			                  			return;
		                     		}       
		                      
		                     		camSession.isFirstError = false;
			                     	camSession.closeVideoStream();
			    					resultList.add(Integer.toString(3));
			    					CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpVideoThread_fail", resultList);
		                     		return;
		                        }    
		                    
	                            if (camSession.isSizeRequired) { //BASIC
	                            	if (headerString.toString().indexOf(camSession.sizeIdentifier) >= 0) {                                
	                            		Integer curIndex = headerString.toString().indexOf(camSession.sizeIdentifier);
			                            
			                            	endHeader = 1;
				                            
				                            if (headerString.toString().charAt(headerString.length() - 2) == '\r') { 
				                                imageSize = Integer.parseInt((headerString.toString().substring(curIndex + camSession.sizeOffset1, headerString.length() - 2)).trim());
				                            } else {	
				                                imageSize = Integer.parseInt((headerString.toString().substring(curIndex + camSession.sizeOffset1, headerString.length() - 1)).trim());
				                            }
				                            if (imageSize <= 0) { 
					                            imageSize = Integer.parseInt((headerString.toString().substring(curIndex + camSession.sizeOffset2, headerString.length() - 2)).trim());
				                            }
	                            	} 	                            
	                            } else {
	
		                            if (headerString.toString().charAt(0) == '\r' && headerString.toString().charAt(1) == '\n') {
		                            	endHeader = 1;
				                        imageSize = 400000;
		                            } else if (headerString.toString().charAt(0) == '\n') {
		                            	endHeader = 1;
		                            	imageSize = 400000;
			                        }                       
	                            }
		                            
	                            if (endHeader > 0 && headerString.toString().charAt(0) == '\r' && headerString.toString().charAt(1) == '\n') {
	                            	endHeader++;
	                            } else if (endHeader > 0 && headerString.toString().charAt(0) == '\n') {
	                            	endHeader++;		                            	
	                            }
	                            
		                        if (endHeader == 2) {   
		                                break;
		                        }
	            				if (isStop) {
	            					return;
	            				}
	                    	} while (true);
						}
					} else {
						imageSize = 400000;
					}
				} catch (IOException io) {
					Debug.logmsg(1, "IOException occurred");
					if (!isStop) {
						CommonUtil.Exception(io, MultiView.this.getClass().getName());
						camSession.isFirstError = false;
        				resultList.add(Integer.toString(1));
        				CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpVideoThread_fail", resultList);	
					} 
					return;
				}
				
				
				
				
				try {
					if (imageSize > 400000) {
						Debug.logmsg(1, "image size si too big1");
						if (!isStop) {
							camSession.isFirstError = false;
							camSession.closeVideoStream();
							
							resultList.add(Integer.toString(3));
							CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpVideoThread_fail", resultList);
						}
						return;
					}
					if (isStop) {
						return;
					}
					
					int readCount;
					
					for (int i=0; i < 400000 ; i++) {
						camSession.imageBuffer[i] = 0;
					}
					
					if (camSession.isServerPush) {
						readCount =  readPush(camSession.videoReadStream, camSession.imageBuffer, camSession.boundaryId);
						Debug.logmsg(3, "readPush image size: "+readCount);
					} else {			
						readCount = CommonUtil.readn(camSession.videoReadStream, camSession.imageBuffer,0,imageSize);
						Debug.logmsg(3, "readn image size: "+readCount);
					}
					if (isStop) {
						return;
					}
					
					if (readCount <= 0) {
						if (!camSession.isFirstError) {
							Debug.logmsg(1, "Image read error. image size is 0(first)");
							if (!isStop) {
			        			camSession.isFirstError = true;
			        			camSession.isFirstConnection = true;
			        			camSession.closeVideoStream();
			        		
			        			resultList.add(Integer.toString(4));
			        			CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpVideoThread_fail", resultList);
							}
							return;
						} else {
							Debug.logmsg(1, "Image read error. image size is 0(first)");
							if (!isStop) {
								camSession.isFirstError = false;
								camSession.closeVideoStream();
							
								resultList.add(Integer.toString(4));
								CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpVideoThread_fail", resultList);
							}
							
							return;							
						}
					}
					if (isStop) {
						return;
					}
					if (readCount == 400000) {
						Debug.logmsg(1, "image size is too big2");
						if (!isStop) {
							camSession.isFirstError = false;
							camSession.closeVideoStream();
							
							resultList.add(Integer.toString(6));
							CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpVideoThread_fail", resultList);
						}
						
						return;
					}
					
					
					camSession.isConnectionSuccess = true;
					camSession.isFirstError = false;
					
					if (isStop) {
						return;
					}
					
					if (!camSession.imageKeepConnect) {
						camSession.isFirstConnection = true;
						camSession.closeVideoStream();
					}
						             
					if (camSession.isUpsideDown) {
						if (camSession.isMirror) {
				            Bitmap temp = BitmapFactory.decodeByteArray(camSession.imageBuffer, camSession.imageStartOffset, readCount - camSession.imageStartOffset - camSession.imageEndOffset);
				            
				            camSession.imageBitmap = CommonUtil.rotate(temp, 180, MultiView.this);
						} else {
				            Bitmap temp = BitmapFactory.decodeByteArray(camSession.imageBuffer, camSession.imageStartOffset, readCount - camSession.imageStartOffset - camSession.imageEndOffset);
				            
				            Matrix flip=new Matrix();
				            flip.preScale(1f, -1f);              // Vertical flip
				            camSession.imageBitmap=Bitmap.createBitmap(temp,0,0,temp.getWidth(),temp.getHeight(), flip ,false);
						}
					} else {
						if (camSession.isMirror) {
				            Bitmap temp = BitmapFactory.decodeByteArray(camSession.imageBuffer, camSession.imageStartOffset, readCount - camSession.imageStartOffset - camSession.imageEndOffset);
				            
				            //create a matrix for the manipulation
				            Matrix h=new Matrix();
				            h.preScale(-1f, 1f);              // Horizontal flip
				            
				            //create a bitmap that uses the matrix to draw the
				            //image
				            camSession.imageBitmap=Bitmap.createBitmap(temp,0,0,temp.getWidth(),temp.getHeight(), h ,false);
						} else {
				            camSession.imageBitmap = BitmapFactory.decodeByteArray(camSession.imageBuffer, camSession.imageStartOffset, readCount - camSession.imageStartOffset - camSession.imageEndOffset);
						}
					}
					if (!isStop) {
						CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpVideoThread_success", resultList);
					}		   
					return;
				} catch (IOException io1) {
		            Debug.logmsg(1, "IOException occurred");
		            if (!isStop) {
		            	CommonUtil.Exception(io1, MultiView.this.getClass().getName());
		            	camSession.isFirstError = false;
		            	resultList.add(Integer.toString(1));
		            	CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpVideoThread_fail", resultList);
		            }
				}
	        }
	    });
    	
    	camSessionList.get(viewIndex).thread.setPriority(5);
    	
   	
    	camSessionList.get(viewIndex).thread.start();
    }    

    
	// Reads one part of a multipart server-push stream into readBuffer and returns its length.
	private int readPush(DataInputStream readStream, byte[] readBuffer, String _boundaryId) {
		int readCount = 0;
		byte[] boundarybuffer = new byte[2048];
		int curpos = 0;
		boolean checkboundary = false;
		
		byte[] boundary = _boundaryId.getBytes();
		int boundarylength = _boundaryId.length();
		
		int byteRead = 1;
		int boundaryread = 0;			
		
		try {
			do {
				boundaryread = readStream.read(readBuffer, readCount, byteRead);
				if (boundaryread <= 0) {
					return boundaryread;
				}

				// a leading '-' starts a part header: skip it up to the blank line
				if (readCount == 0 && readBuffer[0] == '-') {
					for (int j = 0 ; j < 2048 ; j++) {
						boundarybuffer[j] = 0;
					}
					
					int boundarycount = 0;
					do {
						boundaryread = readStream.read(boundarybuffer, boundarycount, byteRead);
						if (boundaryread <= 0) {
							return boundaryread;
						}
						if (++boundarycount > 3) {
							if ((boundarybuffer[boundarycount-2] == '\n' && boundarybuffer[boundarycount-1] == '\n') || (boundarybuffer[boundarycount-4] == '\r' && boundarybuffer[boundarycount-3] == '\n' && boundarybuffer[boundarycount-2] == '\r' && boundarybuffer[boundarycount-1] == '\n')) {
								break;
							}
						}
					} while (true);
					continue;
				} 
				
				readCount+=boundaryread;
				if (checkboundary) {
					if (readBuffer[readCount-1] == boundary[curpos]) {
						if (curpos == boundarylength-1) {
							// boundary found: clear it together with the leading "--"
							int removecount = boundarylength + 2;
							do {
								readBuffer[readCount-removecount] = 0;
							} while (--removecount > 0);
							readCount = readCount-boundarylength-2;
							readStream.read(boundary,0,byteRead);
							break;
						} else {
							curpos++;
						}
					} else {
						checkboundary = false;
						curpos = 0;
					}
				} else {
					if ((readBuffer[readCount-1] == '-') && (readBuffer[readCount-2] == '-')) {
						checkboundary = true;
						curpos = 0;
					}
				}
				
				if (isStop) {
					return 0;
				}
			} while (true);
		} catch (IOException io) {
			if (Debug.isDebugMode()) {
				Debug.logmsg(1, "Image Response read Error");
				io.printStackTrace();
			}
			if (isStop) {
				return 0;
			}
		}
		
		return readCount;
	}
}
