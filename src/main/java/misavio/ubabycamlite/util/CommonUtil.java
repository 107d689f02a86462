/*
 * Static helpers shared across the app: modal notice dialogs guarded by a shared flag, a toast
 * that replaces itself, text cleanup and truncation, splitting seconds into two-digit clock parts,
 * single-value Handler messages, blocking stream reads, bitmap rotation and drag geometry. Both
 * showPopup overloads read and write StaticSet.isShowPopup, so only one notice is up at a time
 * until its OK button is pressed. The toast helper keeps its last Toast in a static field so each
 * call can cancel the one before. The stream readers block on DataInputStream.read and return how
 * many bytes they placed in the caller's buffer.
 */
package misavio.ubabycamlite.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class CommonUtil
{


    /**
     * Last toast shown by toastShort, kept so the next call can cancel it.
     */
    static Toast mToast;

    /**
     * Popup creation
     *
     * @param _context Calling class context
     * @param _message Message
     */
    public static void showPopup(Context _context, String _message) {
        try {
            // While a notice is showing, further calls return at once and their message is
            // dropped, not queued.
            if (!StaticSet.isShowPopup) {
                StaticSet.isShowPopup = true;
                AlertDialog.Builder alt_bld = new AlertDialog.Builder(_context);
                alt_bld.setMessage(_message).setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                StaticSet.isShowPopup = false;
                            }
                        });
                AlertDialog alert = alt_bld.create();
                // Not cancelable, so the OK button is the only way to close it, and once it shows
                // that button is the only place the flag is cleared.
                alert.setCancelable(false);
                alert.setTitle("Notice");
                alert.show();
            }
        } catch (Exception e) {
            // Clear the flag so a failed show does not block every later popup.
            StaticSet.isShowPopup = false;
            Exception(e, _context.getClass().getName());
        }
    }//end function


    /**
     * Popup creation
     *
     * @param _context Calling class context
     * @param _message Message
     * @param isfinish Finish the activity when the popup is closed
     */
    public static void showPopup(final Activity _context, String _message, final boolean isfinish) {
        try {
            // Same guard as the Context overload; both use the one shared flag.
            if (!StaticSet.isShowPopup) {
                StaticSet.isShowPopup = true;
                AlertDialog.Builder alt_bld = new AlertDialog.Builder(_context);
                alt_bld.setMessage(_message).setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                StaticSet.isShowPopup = false;
                                // Finishing only after OK lets the user read the message before
                                // the calling screen closes.
                                if(isfinish)
                                    _context.finish();
                            }
                        });
                AlertDialog alert = alt_bld.create();
                alert.setCancelable(false);
                alert.setTitle("Notice");
                alert.show();
            }
        } catch (Exception e) {
            StaticSet.isShowPopup = false;
            Exception(e, _context.getClass().getName());
        }
    }

    public static void Exception(Exception exception, String className) {
    }

    //text special character conversion
    public static String convertHtml(String htmlText)
    {
        // &amp; is decoded last so that an escaped entity such as "&amp;lt;" becomes the text
        // "&lt;" and not "<".
        return htmlText.replaceAll("&nbsp;", " ")
                .replaceAll("&lt;", "<")
                .replaceAll("&gt;", ">")
                .replaceAll("&quot;", "\"")
                .replaceAll("&#039;", "'")
                .replaceAll("&amp;", "&");
    }

    //HTML TAG DELETE
    public static String textWithoutTag(String value){
        // Removes opening, closing and self-closing tags whose name is letters only, with optional
        // name=value attributes, e.g. "<b>hi</b><br/>" gives "hi"; text between tags is kept.
        return value.replaceAll("<(/)?([a-zA-Z]*)(\\s[a-zA-Z]*=[^>]*)?(\\s)*(/)?>", "");
    }

    /**
     * Keeps whole space-separated words from the start while the text so far plus the next word is
     * shorter than size, adding one space after each. Example: "hello big world" with size 10
     * gives "hello big " ("hello big" is 9 characters, adding "world" would make 15). A first word
     * of size characters or more gives an empty string.
     */
    public static String cutText(String value, int size)
    {
        String subjectTemp = "";
        StringTokenizer tokens = new StringTokenizer(value, " ");
        while (tokens.hasMoreElements())
        {
            String temp2 = tokens.nextToken();
            if((subjectTemp +temp2).length() < size)
            {
                subjectTemp += temp2 + " ";
            } else {
                break;
            }
        }
        return subjectTemp;
    }

    /**
     * Whole hours in a count of seconds, zero-padded to two digits and not wrapped at 24, so
     * 360000 gives "100". With getMin and getSec, 3725 seconds gives "01", "02" and "05".
     */
    public static String getHour(int time) {
        int hour = time / 3600;
        String hour_string = String.valueOf(hour);
        if (hour < 10) {
            hour_string = "0" + hour_string;
        }
        return hour_string;

    }

    public static String getMin(int time) {
        // Minutes left after whole hours: 3725 % 3600 = 125, and 125 / 60 = 2.
        int min = (time % 3600) / 60;
        String min_string = String.valueOf(min);
        if (min < 10) {
            min_string = "0" + min_string;
        }
        return min_string;

    }

    public static String getSec(int time) {
        int sec = time % 60;
        String sec_string = String.valueOf(sec);
        if (sec < 10) {
            sec_string = "0" + sec_string;
        }
        return sec_string;

    }

    /**
     * Logs the package name and activity class name of each launcher activity that the package
     * manager reports.
     */
    static public void showAppInfo(Context context){
        ProcessLog();
        Debug.logmsg(Debug.DEBUG, "-------showAppInfo-------");
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> mApps = context.getPackageManager().queryIntentActivities(mainIntent, 0);

        int nCount = mApps.size();
        ActivityInfo aInfo;
        for ( int i = 0; i < nCount; i++ ) {
            ResolveInfo info = mApps.get(i);
            aInfo = info.activityInfo;

            Debug.logmsg(Debug.DEBUG, aInfo.applicationInfo.packageName);
            Debug.logmsg(Debug.DEBUG, aInfo.name);
        }
    }

    public static void ProcessLog() {
    }

    public static void ProcessLog(String value) {
    }

    public static void ProcessLog(boolean value) {
    }

    public static void toastShort(Context mContext, String text) {
        // Cancel first so rapid calls replace the visible toast instead of queuing behind it.
        if (mToast != null)
            mToast.cancel();
        mToast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
        mToast.setText(text);
        mToast.show();
    }

    /**
     * Posts a message whose data bundle holds one boolean under _key; the handler reads it back
     * with getData(). The methods below do the same for other value types.
     */
    public static void sendHandlerMessage_Boolean(Handler _mHandler, String _key, boolean _value) {
        // obtainMessage takes a Message from the pool with this handler already set as its target.
        Message msg = _mHandler.obtainMessage();
        final Bundle extras = new Bundle();
        extras.putBoolean(_key, _value);
        msg.setData(extras);
        _mHandler.sendMessage(msg);
    }//end function


    public static void sendHandlerMessage_Int(Handler _mHandler, String _key, int _value) {
        Message msg = _mHandler.obtainMessage();
        final Bundle extras = new Bundle();
        extras.putInt(_key, _value);
        msg.setData(extras);
        _mHandler.sendMessage(msg);
    }//end function

    public static void sendHandlerMessage_Double(Handler _mHandler, String _key, double _value) {
        Message msg = _mHandler.obtainMessage();
        final Bundle extras = new Bundle();
        extras.putDouble(_key, _value);
        msg.setData(extras);
        _mHandler.sendMessage(msg);
    }//end function

    public static void sendHandlerMessage_String(Handler _mHandler, String _key, String _value) {
        Message msg = _mHandler.obtainMessage();
        final Bundle extras = new Bundle();
        extras.putString(_key, _value);
        msg.setData(extras);
        _mHandler.sendMessage(msg);
    }//end function

    public static void sendHandlerMessage_StringArrayList(Handler _mHandler, String _key, ArrayList<String> _value) {
        Message msg = _mHandler.obtainMessage();
        final Bundle extras = new Bundle();
        extras.putStringArrayList(_key, _value);
        msg.setData(extras);
        _mHandler.sendMessage(msg);
    }//end function

    public static void sendHandlerMessage_Boolean_Delay(Handler _mHandler, String _key, boolean _value, int delay) {
        Message msg = _mHandler.obtainMessage();
        final Bundle extras = new Bundle();
        extras.putBoolean(_key, _value);
        msg.setData(extras);
        // delay is in milliseconds before the message is delivered.
        _mHandler.sendMessageDelayed(msg, delay);
    }//end function

    /**
     * Reads until _length bytes have arrived or the stream returns 0 or -1, asking for at most
     * 2048 bytes per read. The result is below _length only if the stream ended early; a null
     * stream gives 0.
     */
    public static int readn(DataInputStream readStream, byte[] buffer, int offset, int _length) throws IOException {

        int nleft, nread, count = 0;
        if (readStream != null) {
            nleft = _length;
            while (nleft > 0) {
                if (nleft > 2048) {
                    nread = readStream.read(buffer, count, 2048);
                } else {
                    nread = readStream.read(buffer, count, nleft);
                }
                // -1 means end of stream; stop and report what has been read so far.
                if (nread <= 0) {
                    break;
                }
                nleft -= nread;
                count += nread;
            }
            return (count);
        }
        return 0;
    }//end function


    // Reads one byte at a time until a '\n' has been read
    public static int readline(DataInputStream readStream, byte[] readBuffer) throws IOException {

        int n;
        int readCount = 0;
        do {
            n = readStream.read(readBuffer, readCount, 1);
            // At end of stream the caller gets 0 or -1, not the count of any partial line already
            // stored in the buffer.
            if (n <= 0) {
                return n;
            }

            readCount += n;

        } while (readBuffer[readCount - 1] != '\n');

        // The count includes the trailing '\n'.
        return readCount;

    }//end function

	/**
	 * Returns a rotated copy and recycles the input when a new bitmap was made, so callers must
	 * use the returned bitmap and not the one they passed in. A zero angle or null image returns
	 * the argument unchanged, and so does a failed createBitmap.
	 */
	public static Bitmap rotate(Bitmap image, int degrees, Context _context) {
       
        if ( degrees != 0 && image != null) {
                Matrix m = new Matrix();
            m.setRotate(degrees, image.getWidth(), image.getHeight());
            try {
                Bitmap b = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), m, true);
                // createBitmap can hand back the same object; recycling it then would destroy the
                // result.
                if (image != b) {
                    image.recycle();
                    image = b;
                }
                
           } catch(Exception ex) {
			    Exception(ex, _context.getClass().getName());
		   }
        }
	      
        return image;
	}
	
	/**
	 * Straight-line length of a drag, e.g. (3, 4) gives 5.
	 */
	public static double distanceOfMove(float diffX, float diffY ) {
		return Math.sqrt(diffX*diffX + diffY*diffY);
	}

	public static double angleOfMove(float diffX, float diffY ) {
		// The sign is flipped, so a drag up and right on screen (diffX 1, diffY -1) gives 45. atan
		// covers only -90 to 90, so a left drag and a right drag along the same line give the same
		// angle. diffX 0 with diffY positive gives -90, and (0, 0) gives NaN.
		double rads = -Math.atan(diffY/diffX);
		return (180 * rads) / 3.141592;
	}
	
	/**
	 * Honeycomb is API level 11.
	 */
	public static boolean isHoneycombOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

}
