/*
 * Stand-in for an IP camera's audio side (part of the camera stand-in, see Camera.java).
 */
import java.io.IOException;

public class CameraAudio {

	/** Answers the request when it is one of the camera's audio requests. */
	static boolean handle(Camera camera, Camera.Request r) throws IOException {
		return false;
	}
}
