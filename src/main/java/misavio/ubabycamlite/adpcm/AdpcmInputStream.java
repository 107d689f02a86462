package misavio.ubabycamlite.adpcm;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteOrder;

/**
 * Decodes a stream of 4-bit ADPCM codes, two per input byte, into 16-bit little-endian PCM, so
 * every input byte gives four output bytes. The byte order names the order of the two codes in a
 * byte: LITTLE_ENDIAN takes the low nibble first, BIG_ENDIAN the high nibble first.
 */
abstract class AdpcmInputStream extends FilterInputStream {
	private final boolean lowNibbleFirst;
	private final byte[] pending = new byte[4];
	private int pendingPos = 4;

	AdpcmInputStream(InputStream in, ByteOrder order) {
		super(in);
		lowNibbleFirst = (order == ByteOrder.LITTLE_ENDIAN);
	}

	/** Decodes one 4-bit code to one 16-bit sample, advancing the decoder state. */
	abstract int decode(int code);

	@Override
	public int read() throws IOException {
		byte[] one = new byte[1];
		return read(one, 0, 1) == 1 ? one[0] & 0xff : -1;
	}

	/**
	 * Fills len bytes when the input holds len / 4 bytes; waits for input only while nothing has
	 * been decoded yet.
	 */
	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		int n = 0;
		while (n < len) {
			if (pendingPos < 4) {
				b[off + n++] = pending[pendingPos++];
				continue;
			}
			if (n > 0 && in.available() <= 0)
				break;
			int c = in.read();
			if (c < 0)
				return n > 0 ? n : -1;
			int first = decode(lowNibbleFirst ? c & 0x0f : c >> 4);
			int second = decode(lowNibbleFirst ? c >> 4 : c & 0x0f);
			pending[0] = (byte) first;
			pending[1] = (byte) (first >> 8);
			pending[2] = (byte) second;
			pending[3] = (byte) (second >> 8);
			pendingPos = 0;
		}
		return n;
	}
}
