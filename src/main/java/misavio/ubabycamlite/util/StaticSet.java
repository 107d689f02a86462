/*
 * Holds app-wide constants for buffer sizes, error codes and level scaling, plus display metrics
 * in mutable static fields that setDisplayInfo fills from the default display. Until that method
 * runs, the display fields keep their zero defaults and isPortrait stays true.
 */
package misavio.ubabycamlite.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class StaticSet {

    public static final int LOG_LEVEL = 0;

    public static final int AUDIO_BUF_LENGTH = 4096;
    public static final int RES_BUF_LENGTH = 2048;
    public static final int G32_PACKET_SIZE = 512;
    public static final int IMAGE_BUF_LENGTH = 400000;

    // for error
    public static final int NETWORK_ERROR = 1;
    public static final int TIMEOUT = 20;

    public static final int USER_ERROR = 2;
    public static final int COMMAND_ERROR = 3;
    /**
     * Error codes overlap in value across groups: NETWORK_ERROR and AUDIO_NETWORK_ERROR are both
     * 1, so a code must be read together with its group.
     */
    public static final int AUDIO_NETWORK_ERROR = 1;
    public static final int AUDIO_CODEC_ERROR = 2;
    public static final int AUDIO_VIDEO_ERROR = 3;

    public static final int IMAGE_ERROR = 4;
    public static final int DB_ERROR = 5;
    public static final int IMAGE_SIZE_ERROR = 6;

    // for dB of wave lever

    public final static float LOWPASSFILTERTIMESLICE = 0.0001f;
    public final static float DBOFFSET = -26.0f;

    public static boolean isShowPopup = false;

    public static int displayWidth = 0;
    public static int displayHeight = 0;
    public static float xDpi = 0;
    public static float yDpi = 0;
    public static float dpiScale = 0f;
    public static boolean isPortrait = true;

    public static String pushToken = null;

    public static void setDisplayInfo(Context context){
        CommonUtil.ProcessLog();
        final DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);

        displayHeight = dm.heightPixels;
        displayWidth = dm.widthPixels;
        // Only a strictly taller than wide display counts as portrait: 1080 by 1920 gives true,
        // while a square display counts as landscape.
        if (displayHeight > displayWidth) {
            isPortrait = true;
        } else {
            isPortrait = false;
        }
        xDpi = dm.xdpi;
        yDpi = dm.ydpi;

        // density is the pixels-per-dp factor, so a value of 2.0 makes 10 dp span 20 pixels.
        dpiScale = context.getResources().getDisplayMetrics().density;

        Debug.logmsg(Debug.DEBUG,"displayWidth = " + displayWidth + ", displayHeight = " + displayHeight + ", dpiScale = " + dpiScale + ", xDpi = " + xDpi + ", yDpi = " + yDpi);
    }

}
