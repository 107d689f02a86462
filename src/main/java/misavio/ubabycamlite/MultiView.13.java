package misavio.ubabycamlite;
import android.app.Activity;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.os.Handler;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.ByteOrder;
import java.util.ArrayList;

import misavio.ubabycamlite.adpcm.DviInputStream;
import misavio.ubabycamlite.util.CircularByteBuffer;
import misavio.ubabycamlite.util.CommonUtil;
import misavio.ubabycamlite.util.Debug;
import misavio.ubabycamlite.util.FoscamNetHandler;

/**
 * Activity that shows several cameras. Audio and video worker threads share the fields below and
 * report back only through mHandler messages.
 */
public class MultiView extends Activity {
	//Handler
	Handler mHandler = null;
	
	//Control boolean for each thread
	boolean isStop = false;
	boolean isAudioStop = false;
	
	//Camera & Audio
	ArrayList<CamSession> camSessionList = null;
	AudioTrack player = null;
	/**
	 * Scratch buffer for one received packet. It is cleared at the start of every run and reused
	 * by each audio thread.
	 */
	byte[] audioBuffer = new byte[4096];
	/**
	 * Decremented once on every exit of the video-connection thread.
	 */
	int newFoscamVideoCount = 0;
	/**
	 * Packets decoded since the last reconnect. It drives the rebuild of the decoder streams every
	 * 100 packets.
	 */
	int foscamAudioCount = 0;
	/**
	 * foscamOHandler carries the login, verify and start commands. foscamVHandler is opened with
	 * the returned connection id and delivers audio data. foscamNVHandler holds the video
	 * connection.
	 */
	FoscamNetHandler foscamOHandler = null;
	FoscamNetHandler foscamVHandler = null;
	FoscamNetHandler foscamNVHandler = null;
	/**
	 * Compressed audio is written into this buffer. fosCodecStream decodes it from the buffer's
	 * input side as little-endian samples.
	 */
	CircularByteBuffer fosAudioStream = null;
	DviInputStream fosCodecStream = null;
	boolean isAudioPlayed = false;
	
	//Other
	Thread audioThread = null;
	PointF start = new PointF();
	
	/**
	 * Each run handles at most one audio packet and then posts a success or fail message. The
	 * login handshake runs only while isAudioFirstConnection is set. Fail messages carry camIndex,
	 * viewIndex and a code: 1 for a connect or read error, 2 for a playback error.
	 */
	private void procGetHttpAudioType9Thread(final int camIndex, final int viewIndex) {
		audioThread = new Thread(new Runnable() {
			@Override
			public void run()
			{
				CamSession camSession = camSessionList.get(viewIndex);
		        ArrayList<String> paramList = new ArrayList<String>();
		        paramList.add(Integer.toString(camIndex));
		        paramList.add(Integer.toString(viewIndex));
		        int resReadSize = 0;
		        if(camSession.isAudioFirstConnection)
		        {
            		if(!foscamOHandler.openStream(camSession.ip, camSession.port)) {
            			Debug.logmsg(1, "camAudio connect error");
            			if(isAudioStop)return;
            			camSession.isAudioFirstError = false;
            			paramList.add(Integer.toString(1));
            			CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_fail", paramList);
            			return;
            		}
            		if(!foscamOHandler.loginReq()) {
            			Debug.logmsg(1, "camAudio loginReq error");
            			if(!isAudioStop) {
	            			camSession.isAudioFirstError = false;
	            			paramList.add(Integer.toString(1));
	            			CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_fail", paramList);
            			}
            			return;
            		}
            		if(!foscamOHandler.loginRes()) {
            			Debug.logmsg(1, "camAudio loginRes error");
            			if(!isAudioStop) {
	            			camSession.isAudioFirstError = false;
	            			paramList.add(Integer.toString(1));
	            			CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_fail", paramList);
            			}
            			return;
            		}
            		if(!foscamOHandler.verifyReq(camSession.userName, camSession.password)) {
            			Debug.logmsg(1, "camAudio verifyReq error");
            			if(!isAudioStop) {
	            			camSession.isAudioFirstError = false;
	            			paramList.add(Integer.toString(1));
	            			CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_fail", paramList);
            			}
            			return;
            		}
            		if(!foscamOHandler.verifyRes()) {
            			Debug.logmsg(1, "camAudio verifyRes error");
            			if(!isAudioStop) {
	            			camSession.isAudioFirstError = false;
	            			paramList.add(Integer.toString(1));
	            			CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_fail", paramList);
            			}
            			return;
            		}
            		if(!foscamOHandler.videoEndReq()) {
            			Debug.logmsg(1, "camAudio videoEndReq error");
            			if(!isAudioStop) {
	            			camSession.isAudioFirstError = false;
	            			paramList.add(Integer.toString(1));
	            			CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_fail", paramList);
            			}
            			return;
            		}
            		if(!foscamOHandler.audioStartReq()) {
            			Debug.logmsg(1, "camAudio audioStartReq error");
            			if(!isAudioStop) {
            			camSession.isAudioFirstError = false;
            			paramList.add(Integer.toString(1));
            			CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_fail", paramList);
            			}
            			return;
            		}
            		// A result of 0 means failure. Any other value is the connection id that
            		// foscamVHandler needs for vLoginReq below, so this must come before the
            		// second stream is opened.
            		int res = foscamOHandler.commonStartRes();
            		if(res == 0) {
            			Debug.logmsg(1, "camAudio commonRes error");
            			if(!isAudioStop) {
	            			camSession.isAudioFirstError = false;
	            			paramList.add(Integer.toString(1));
	            			CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_fail", paramList);
            			}
            			return;
            		}
            		Debug.logmsg(1, "connectionId is " + res);
            		if(!foscamVHandler.openStream(camSession.ip, camSession.port))
            		{
            			Debug.logmsg(1, "camAudioV openStream error");
            			if(!isAudioStop) {
	            			camSession.isAudioFirstError = false;
	            			paramList.add(Integer.toString(1));
	            			CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_fail", paramList);
            			}
            			return;
            		}
            		if(!foscamVHandler.vLoginReq(res))
            		{
            			Debug.logmsg(1, "camAudioV vLoginReq error");
            			if(!isAudioStop) {
	            			camSession.isAudioFirstError = false;
	            			paramList.add(Integer.toString(1));
	            			CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_fail", paramList);
            			}
            			return;
            		}
            		else
            		{
            			// Cleared only after the whole handshake succeeds, so a failure at any
            			// earlier step repeats the full login on the next run.
            			camSession.isAudioFirstConnection = false;
            			
            			//restart the count so the decoder is recreated with the next packet
            			foscamAudioCount = 0;
            		}
		        }
        		
        		byte[] codecBuffer;
        		for(int i=0;i<4096;i++){
        			audioBuffer[i] = 0x00;
        		}
        		
        		try
        		{
            		resReadSize = foscamVHandler.msgAudioData(audioBuffer);
            		// The stop flag is checked again after the blocking read, so no message is
            		// posted once audio is stopped.
            		if(isAudioStop) return;
            		if(resReadSize <= 0)
              		{
            			// An empty read is retried once. The first one sets isAudioFirstError,
            			// forces a fresh handshake and still reports success. A second empty read
            			// in a row reports failure. Any good read clears the flag.
            			if(!camSession.isAudioFirstError)
            			{
            				Debug.logmsg(1, "Audio read error. audio size is 0(first)"); // force re-connect
            				if(!isAudioStop) {
	            				camSession.isAudioFirstError = true;
	            				camSession.isAudioFirstConnection = true;
	            				camSession.closeAudioStream();
	            				CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_success", paramList);
            				}
                			return;
            			}
            			else
            			{
            				Debug.logmsg(1, "Audio read error. audio size is 0(first)"); //fail
            				if(!isAudioStop) {
	            				camSession.isAudioFirstError = false;
	            				camSession.closeAudioStream();
	                			paramList.add(Integer.toString(1));
	                			CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_fail", paramList);
            				}
                			return;
            			}
              		}
            		if(isAudioStop) return;
            		camSession.isAudioConnected = true;
            		camSession.isAudioFirstError = false;
            		if(isAudioStop) return;
            		// The decoded output is sized at four bytes per compressed byte. For example,
            		// 512 bytes read gives a 2048-byte buffer.
            		codecBuffer = new byte[resReadSize*4];
            		for(int i=0;i<resReadSize*4;i++){
            			codecBuffer[i] = 0x00;
            		}
            		// The compressed bytes go into the circular buffer first, so the decoder has
            		// input to read from its input side.
            		fosAudioStream.getOutputStream().write(audioBuffer, 0, resReadSize);
            		fosCodecStream.read(codecBuffer, 0, codecBuffer.length);
            		// recreate the decoder streams every 100 packets
            		if( foscamAudioCount % 100 == 0 )
            		{
            			// Both fields must be non-null here. The new decoder reads from the new
            			// buffer, so they are always replaced as a pair.
            			fosCodecStream.close();
            			fosAudioStream.clear();
            			fosAudioStream = null;
            			fosCodecStream = null;
                		fosAudioStream = new CircularByteBuffer();
                		fosCodecStream = new DviInputStream(fosAudioStream.getInputStream(),
                                			      ByteOrder.LITTLE_ENDIAN);
            		}
            		// The check comes before the increment, so the streams are rebuilt after
            		// packets 0, 100, 200 and so on. Because the count is reset on reconnect, the
            		// first packet of a new connection also triggers a rebuild after it is
            		// decoded.
            		++foscamAudioCount;
            		// When playback is off or there is no player, the packet is still decoded and
            		// the counter still advances. The data is then dropped.
            		if(camSession.isAudioPlayed && player != null) {
            			if(!procAudioPlayForMultiView(codecBuffer, codecBuffer.length, viewIndex))
            			{
            				paramList.add(Integer.toString(2));
	            			CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_fail", paramList);
	            			return;
            			}
            		}
            		if(isAudioStop) return;
            		CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_success", paramList);
		        }
        		catch(IOException e)
        		{
        			Debug.logmsg(1, "IOException occurred");
        			if(!isAudioStop) {
        				// An exception always ends the run with code 1, and the next empty read
        				// counts as a first one again.
        				CommonUtil.Exception(e, MultiView.this.getClass().getName());
        				camSession.isAudioFirstError = false;
            			paramList.add(Integer.toString(1));
            			CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_fail", paramList);        				
        			}
        		}
			}
		});
		audioThread.setPriority(Thread.NORM_PRIORITY);
		audioThread.start();
	}
	
	/**
	 * Same per-packet contract as the Type9 thread, but over a plain socket. It sends audioRequest
	 * once and then reads a 32-byte header and a 512-byte payload per run.
	 */
	private void procGetHttpAudioType10Thread(final int camIndex, final int viewIndex) {
		audioThread = new Thread(new Runnable() {
			@Override
			public void run()
			{
				CamSession camSession = camSessionList.get(viewIndex);
		        ArrayList<String> paramList = new ArrayList<String>();
		        paramList.add(Integer.toString(camIndex));
		        paramList.add(Integer.toString(viewIndex));
		        int resReadSize = 0;
		        if(camSession.isAudioFirstConnection)
		        {
		        	// Cleared before the connect attempt, so a failure below leaves the flag
		        	// false.
		        	camSession.isAudioFirstConnection = false;
		            try
		            {
		            	camSession.audioSocket = new Socket(camSession.ip, camSession.port);
		            	camSession.audioIn = camSession.audioSocket.getInputStream();
		            	camSession.audioOut = camSession.audioSocket.getOutputStream(); 
		            	camSession.audioReadStream = new DataInputStream(camSession.audioIn);
		            	camSession.audioWriteStream = new DataOutputStream(camSession.audioOut);
		            	camSession.audioWriteStream.writeBytes(camSession.audioRequest);
		            	if(isStop) return;
		            } 
		            catch (UnknownHostException e) {
            			Debug.logmsg(1, "Http Audio Request send Error");
            			if(!isAudioStop) {
	        				CommonUtil.Exception(e, MultiView.this.getClass().getName());
	        				camSession.isAudioFirstError = false;
	            			paramList.add(Integer.toString(1));
	            			CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_fail", paramList);
            			}
            			return;
		            } 
		            catch (IOException e) {
            			Debug.logmsg(1, "Http Audio Request send Error");
            			if(!isAudioStop) {
	        				CommonUtil.Exception(e, MultiView.this.getClass().getName());
	        				camSession.isAudioFirstError = false;
	            			paramList.add(Integer.toString(1));
	            			CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_fail", paramList);
            			}
            			return;
		            }
		        }
        		
        		byte[] codecBuffer;
        		for(int i=0;i<4096;i++){
        			audioBuffer[i] = 0x00;
        		}
        		
        		try
        		{
        			// 32-byte header before the audio payload
					resReadSize = CommonUtil.readn(camSession.audioReadStream, audioBuffer, 0, 32);
					Debug.logbytes(audioBuffer, 32);
            		if(resReadSize <= 0)
              		{
            			if(!camSession.isAudioFirstError)
            			{
            				Debug.logmsg(1, "Audio read error. audio size is 0(first)"); // force re-connect
            				if(!isAudioStop) {
		         				camSession.isAudioFirstError = true;
		         				camSession.isAudioFirstConnection = true;
		         				camSession.closeAudioStream();
		         				CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_success", paramList);
            				}
                			return;
            			}
            			else
            			{
            				Debug.logmsg(1, "Audio read error. audio size is 0(first)"); //fail
            				if(isAudioStop) return;
        					camSession.isAudioFirstError = false;
        					camSession.closeAudioStream();
                			paramList.add(Integer.toString(1));
                			CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_fail", paramList);
                			return;
            			}
              		}
            		
            		if(!isAudioStop) {
            			// The payload overwrites the header in audioBuffer. Only resReadSize
            			// bytes, at most 512, are passed to the decoder.
            			resReadSize = CommonUtil.readn(camSession.audioReadStream, audioBuffer, 0, 512);
                		if(resReadSize <= 0)
                  		{
                			if(!camSession.isAudioFirstError)
                			{
                				Debug.logmsg(1, "Audio read error. audio size is 0(first)"); // force re-connect
                				if(!isAudioStop) {
    		         				camSession.isAudioFirstError = true;
    		         				camSession.isAudioFirstConnection = true;
    		         				camSession.closeAudioStream();
    		         				CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_success", paramList);
                				}
                    			return;
                			}
                			else
                			{
                				Debug.logmsg(1, "Audio read error. audio size is 0(first)"); //fail
                				if(isAudioStop) return;
            					camSession.isAudioFirstError = false;
            					camSession.closeAudioStream();
                    			paramList.add(Integer.toString(1));
                    			CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_fail", paramList);
                    			return;
                			}
                  		}
            		}
            		else return;
            		
            		if(isAudioStop) return;
            		camSession.isAudioConnected = true;
            		camSession.isAudioFirstError = false;
            		if(isAudioStop) return;
            		codecBuffer = new byte[resReadSize*4];
            		for(int i=0;i<resReadSize*4;i++){
            			codecBuffer[i] = 0x00;
            		}
            		fosAudioStream.getOutputStream().write(audioBuffer, 0, resReadSize);
            		fosCodecStream.read(codecBuffer, 0, codecBuffer.length);
            		// recreate the decoder streams every 100 packets
            		if( foscamAudioCount % 100 == 0 )
                	{
            			fosCodecStream.close();
            			fosAudioStream.clear();
                		fosAudioStream = null;
                		fosCodecStream = null;
                		fosAudioStream = new CircularByteBuffer();
                		fosCodecStream = new DviInputStream(fosAudioStream.getInputStream(),
                                			      ByteOrder.LITTLE_ENDIAN);
                	}
            		++foscamAudioCount;
            		if(camSession.isAudioPlayed && player != null) {
            			if(!procAudioPlayForMultiView(codecBuffer, codecBuffer.length, viewIndex))
            			{
            				paramList.add(Integer.toString(2));
	            			CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_fail", paramList);
	            			return;
            			}
            		}
            		if(isAudioStop) return;
            		CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_success", paramList);
        		}
        		catch(IOException e)
        		{
        			Debug.logmsg(1, "IOException occurred");
        			if(!isAudioStop) {
        				CommonUtil.Exception(e, MultiView.this.getClass().getName());
        				camSession.isAudioFirstError = false;
            			paramList.add(Integer.toString(1));
            			CommonUtil.sendHandlerMessage_StringArrayList(mHandler, "procGetHttpAudioThread_fail", paramList);
        			}
        		}
			}
		});
		audioThread.setPriority(Thread.NORM_PRIORITY);
		audioThread.start();
	}
	
	/**
	 * Keeps reading video responses on foscamNVHandler until a read fails, audio is stopped, or
	 * the session records a nonzero audioErrorCode. Every exit path decrements newFoscamVideoCount
	 * exactly once.
	 */
	private void procGetVideoConnectionForAudioThread(final int camIndex, final int viewIndex) {
		//Holds a video connection to the camera until an audio error is reported
		Thread videoThread = new Thread(new Runnable() {
			@Override
			public void run()
			{
				CamSession camSession = camSessionList.get(viewIndex);
		        ArrayList<String> paramList = new ArrayList<String>();
		        paramList.add(Integer.toString(camIndex));
		        paramList.add(Integer.toString(viewIndex));
		        // foscamType 2 connects on mediaPort with no HTTP post step. Other types use port
		        // and must send newHttpPostReq before the video request.
		        if(camSession.foscamType==2)
		        {
		        	if(!foscamNVHandler.openStream(camSession.ip, camSession.mediaPort))
		        	{
		        		Debug.logmsg(1, "procGetVideoConnectionForAudioThread openStream error");
		        		newFoscamVideoCount--;
		        		return;
		        	}
		        }
		        else
		        {
		        	if(!foscamNVHandler.openStream(camSession.ip, camSession.port))
		        	{
		        		Debug.logmsg(1, "procGetVideoConnectionForAudioThread openStream error");
		        		newFoscamVideoCount--;
		        		return;
		        	}
		        	if(!foscamNVHandler.newHttpPostReq(camSession.ip, camSession.port))
		        	{
		        		Debug.logmsg(1, "procGetVideoConnectionForAudioThread openStream error");
		        		newFoscamVideoCount--;
		        		return;
		        	}
		        }
		        if(foscamNVHandler.newVideoReq(camSession.userName, camSession.password))
		        {
		        	while(true)
		        	{
		            	try
		        		{
	                		// This read blocks, so audioErrorCode and isAudioStop are only seen
	                		// after each response arrives.
	                		if(foscamNVHandler.newVideoRes() <= 0)
	                  		{
	                			Debug.logmsg(1, "procGetVideoConnectionForAudioThread newVideoRes error");
	                			foscamNVHandler.closeStream();
	                			newFoscamVideoCount--;
	                			return;
	                  		}
		        		}
		            	catch(Exception e)
		            	{
		            		Debug.logmsg(1, "foscamNVHandler Exception occurred");
		                	foscamNVHandler.closeStream();
		                	newFoscamVideoCount--;
		                	return;
		                }
		            	
		            	if(isAudioStop)
		            	{
		            		foscamNVHandler.closeStream();
		            		newFoscamVideoCount--;
		            		return;
		            	}
		            	
		                // Any nonzero audio error ends the loop and closes this connection.
		                if(camSession.audioErrorCode != 0) break;
		        	}
		        	Debug.logmsg(1, "procGetVideoConnectionForAudioThread newVideoRes error");
		        	foscamNVHandler.closeStream();
		        	newFoscamVideoCount--;
		        	return;
		        }
		        else
		        {
		        	Debug.logmsg(1, "procGetVideoConnectionForAudioThread newVideoReq error");
        			foscamNVHandler.closeStream();
        			newFoscamVideoCount--;
					return;
		        }
			}
		});
		videoThread.setPriority(Thread.NORM_PRIORITY);
		videoThread.start();
	}
}
