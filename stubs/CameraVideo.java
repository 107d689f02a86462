/*
 * Stand-in for an IP camera's video side (part of the camera stand-in, see Camera.java).
 */
import java.io.IOException;

public class CameraVideo {

	/** Answers the request when it is one of the camera's video requests. */
	static boolean handle(Camera camera, Camera.Request r) throws IOException {
		return false;
	}
}
