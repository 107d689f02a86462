package misavio.ubabycamlite;

import android.content.Context;

import misavio.ubabycamlite.util.CommonUtil;
import misavio.ubabycamlite.util.DBHandler;
import misavio.ubabycamlite.util.Debug;

/**
 * Holds one camera's settings, capabilities and command details as public fields. The DBHandler
 * load methods fill them in and saveCameraInfo writes them back.
 */
public class CamInfo {
	private Context mContext;
	
	/**
	 * camNo starts at -1 and stays so until a loader or caller sets it. Fields not set here keep
	 * Java defaults: 0 for the model and command ints, false for the size flags, null for their
	 * strings.
	 */
	public CamInfo(Context c)
	{
		mContext = c;
		
		//set default values
		camNo = -1;
		protocol = 0;
		modelIndex = 0;
		imageMode = 1;
		// 2 selects QQVGA, the smallest of the three sizes listed on the resolution field.
		resolution = 2;			// Resolution low default
		upsideDown = 0;		// not keep upsideDown
        mirror = 0;			// not keep mirror
        invertPan = 0;		// not keep invertPan
        invertTilt = 0;		// not keep invertTilt

        motionDetect = 0;				// motion detection
        // Both detection levels start at 5, inside the 0 to 14 range noted on their fields.
        motionDetectLevel = 5;      // motion detection level is 5
        faceDetect = 0;		 	 	// non-checked face detection
        audioDetect = 0; 	  		// audio detection
        audioDetectLevel = 5;  	    // audio detection level is 5

        detectSound = 0;			// non-checked detect sound
        detectAction = 0; 	 	 	// non-checked detect action
        detectOn = 0;
        audioOn = 0;

        camOrder = 0;			// not keep camera order
        enabled = 1;		// default enabled
        
	    vendor = null;
	    model = null;

	    supportPantilt = 0;
	    supportPtStopRequired = 0;
	    supportOpticalZoom = 0;
	    supportPreset = 0;
	    supportCustomPresetPos = 0;
	    supportSetPreset = 0;
	    supportPatrol = 0;
	    supportResolution = 0;
	    supportNightMode = 0;
	    supportAudio = 0;
	    supportMic = 0;
	    supportDigitalIo = 0;
	    isFoscam = 0;        // not Foscam
	}
	
	//camera information
	public int camNo;
	public String cameraName;
	public String ip;
	public int port;
	public String userName;
	public String password;
	public int protocol;
	public int modelIndex;			// model index used by application not modelid
	public int imageMode;         //image mode  1:normal, 2:MotionJPEG
	public int resolution;		// Resolution 0:VGA, 1:QVGA, 2:QQVGA
    public int upsideDown; 		// upsideDown 0:normal 1:upsideDown
    public int mirror; 			// mirror 0:normal 1:mirror
	public int invertPan;		// invertPan 0: not invertPan 1: invertPan
	public int invertTilt;		// invertTilt 0: not invertTilt 1: invertTilt

	public int motionDetect;  				// motion detection
	public int motionDetectLevel;      		// motion detection level 0(low) - 14(high)
	public int faceDetect; 	  		 	 	// face detection
	public int audioDetect; 	  			// audio detection
	public int audioDetectLevel;  	 	 	// audio detection level 0(low) - 14(high)

	public int detectSound;			// detect sound, then enable detection
	public int detectAction; 	 	 	// detect action, then enable detection
	public int detectOn;            	// detect action
	public int audioOn;               	// detect sound          
	
	public int camOrder;			// keep camOrder
	public int enabled;				// active / non-active ipcam
	
	public String vendor;
	public String model;
	
	public int supportPantilt; // 0:no support, 1:support
	public int supportPtStopRequired; // 0:no support, 1:need stop before pt operation
	public int supportOpticalZoom; // 0:no support, 1:support
	public int supportPreset; // 0:no support, 1:support
	public int supportCustomPresetPos; // 0:no support, 1:support
	public int supportSetPreset; // 0:no support, 1:support
	public int supportPatrol; // 0:no support, 1:support
	public int supportResolution; // 0:no support, 1:support
	public int supportNightMode; // 0:no support, 1:support, 2:support manual
	public int supportAudio; // 0:no support, 1:support
	public int supportMic; // 0:no support, 1:support
	public int supportDigitalIo; // 0:no support, 1:support
	public int isFoscam;           // 0: not Foscam, 1: Foscam
	
	// model information
	public int connectType;
	public String sizeIdentifier;
	public int sizeOffset1;
	public int sizeOffset2;
	public boolean sizeRequired;
	public int audioConnectType;
	public String audioSizeIdentifier;
	public int audioSizeOffset1;
	public int audioSizeOffset2;
	public boolean audioSizeRequired;
	public int micConnectType;
	public String micSizeIdentifier;
	public int micSizeOffset1;
	public int micSizeOffset2;
	public boolean micSizeRequired;
	public int mediaPort;

	// image command information
	public String modelId;
	public String highSize;
	public String normalSize;
	public String lowSize;
	public String imageCommand;
	public int imageStartOffset;
	public int imageEndOffset;
	public String boundaryId = null;
	
	// audio command information
	public String audioCommand; 
	
	// mic command information
	public String micCommand; 	
	
	//audio command information
	public int audioResponseType;
	public int audioStartOffset;
	public int audioEndOffset;
	public int audioCodecType;
	
	//mic command information
	public int micResponseType;
	public int micStartOffset;
	public int micEndOffset;
	public int micCodecType;
	
	
	/**
	 * A false result from the handler is only logged at level 1. Nothing is thrown, so callers
	 * cannot tell the load failed. The other load methods follow the same pattern.
	 */
	public void loadCameraInfo(DBHandler dbHandler) {
		boolean result;
		CommonUtil.ProcessLog();
		result = dbHandler.getCamInfo(this);
		if (result == true)
	    	Debug.logmsg(Debug.DEBUG, 
	    			"cameraInfo is : " + this.toString());
		else {
			Debug.logmsg(Debug.ERROR, 
	    	"loadCameraInfo fail");
		}
	}
	
	public void loadModelInfo(DBHandler dbHandler) {
		boolean result;
		CommonUtil.ProcessLog();
		result = dbHandler.getModelInfo(this);
		if (result == true)
	    	Debug.logmsg(Debug.DEBUG, 
	    			"cameraInfo is : " + this.toString());
		else {
			Debug.logmsg(Debug.ERROR, 
	    	"loadModelInfo fail");
		}
	}
	
	public void loadImageCommand(DBHandler dbHandler) {
		boolean result;
		CommonUtil.ProcessLog();
		result = dbHandler.getImageCommand(this);
		if (result == true)
	    	Debug.logmsg(Debug.DEBUG, 
	    			"imageCommand is : " + this.toString());
		else {
			Debug.logmsg(Debug.ERROR, 
	    	"loadImageCommand fail");
		}
	}
	
	public void loadAudioCommand(DBHandler dbHandler) {
		boolean result;
		CommonUtil.ProcessLog();
		result = dbHandler.getAudioCommand(this);
		if (result == true)
	    	Debug.logmsg(Debug.DEBUG, 
	    			"audioCommand is : " + this.toString());
		else {
			Debug.logmsg(Debug.ERROR, 
	    	"loadAudioCommand fail");
		}
	}
	
	public void loadMicCommand(DBHandler dbHandler) {
		boolean result;
		CommonUtil.ProcessLog();
		result = dbHandler.getMicCommand(this);
		if (result == true)
	    	Debug.logmsg(Debug.DEBUG, 
	    			"micCommand is : " + this.toString());
		else {
			Debug.logmsg(Debug.ERROR, 
	    	"loadMicCommand fail");
		}
	}
	
	/**
	 * Loads camera info, then the image, audio and mic commands. A failing step does not stop the
	 * next one. Model info is not loaded here, so call loadModelInfo when the connection and size
	 * fields are needed.
	 */
	public void loadAllInfo(DBHandler dbHandler) {
		this.loadCameraInfo(dbHandler);
		this.loadImageCommand(dbHandler);
		this.loadAudioCommand(dbHandler);
		this.loadMicCommand(dbHandler);
	}
	
	/**
	 * Only failure is logged, under the text "saveMyInfo fail". Success logs nothing.
	 */
	public void saveCameraInfo(DBHandler dbHandler) {
		boolean result;
		result = dbHandler.updateCamInfo(this);
		if (result != true) {
			Debug.logmsg(Debug.ERROR, 
			"saveMyInfo fail");
		}
	}

}
