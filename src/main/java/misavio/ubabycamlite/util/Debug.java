/*
 * Static logging helper: messages go to Android's log under the tag "debug" only when their level
 * is at or below a fixed log level, and byte dumps only at DEBUG.
 */
package misavio.ubabycamlite.util;

import android.util.Log;

public class Debug {
	
	public static final int NONE=0,ERROR=1,MESSAGE=2,DEBUG=3;
	public static boolean firstLoad=true;
	/**
	 * Fixed at 0 here, so isDebugMode returns false and nothing is logged.
	 */
	private static int logLevel=0;
	
	public static boolean isDebugMode(){
		if(logLevel > 0)
			return true;
		else
			return false;
	}
	
	public static void logmsg(int mode, String msg) {
		// For example, a level of 2 passes ERROR and MESSAGE but not DEBUG.
		if(mode <= logLevel) {
			if(mode==DEBUG)
				Log.d("debug","[DEBUG] "+msg);
			if(mode==MESSAGE)
				Log.d("debug","[MESSAGE] "+msg);
			if(mode==ERROR)
				Log.d("debug","[ERROR] "+msg);
		}
	}
		
	public static void logbytes(byte[] b, int len) {
		if(logLevel == DEBUG){
			// One log line per 16 bytes. Integer.toHexString sign-extends, so the byte 0x80 prints
			// as ffffff80.
			for(int i=0; i<len; i=i+16 ){
				Log.d("debug", 
					"[DEBUG] "
					+Integer.toHexString(b[i])+" "
					+Integer.toHexString(b[i+1])+" "
					+Integer.toHexString(b[i+2])+" "
					+Integer.toHexString(b[i+3])+" "
					+Integer.toHexString(b[i+4])+" "
					+Integer.toHexString(b[i+5])+" "
					+Integer.toHexString(b[i+6])+" "
					+Integer.toHexString(b[i+7])+" "
					+Integer.toHexString(b[i+8])+" "
					+Integer.toHexString(b[i+9])+" "
					+Integer.toHexString(b[i+10])+" "
					+Integer.toHexString(b[i+11])+" "
					+Integer.toHexString(b[i+12])+" "
					+Integer.toHexString(b[i+13])+" "
					+Integer.toHexString(b[i+14])+" "
					+Integer.toHexString(b[i+15]));
			}
		}	
	}
}
