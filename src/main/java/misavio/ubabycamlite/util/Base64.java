package misavio.ubabycamlite.util;

/**
 * Base64 encoding for the Basic authorization headers of the camera requests.
 */
public class Base64 {

	// Encodes the bytes on one line, without line breaks.
	public static String encodeBytes(byte[] source) {
		return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
	}
}
