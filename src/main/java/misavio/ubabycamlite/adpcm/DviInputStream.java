/*
 * Decodes IMA/DVI ADPCM: each code moves a running predictor by a difference built from the
 * current step. The base is step/8, bits 4, 2 and 1 add step, step/2 and step/4, and bit 8 makes
 * it negative. Example: at index 0 the step is 7, and code 5 gives 0+7+1 = 8, so the predictor
 * becomes 8 and the index moves up 4, to step 11.
 */
package misavio.ubabycamlite.adpcm;

import java.io.InputStream;
import java.nio.ByteOrder;

/**
 * IMA/DVI ADPCM decoder: 4-bit codes to 16-bit PCM (see AdpcmInputStream for the layout). The
 * decoder starts from predictor 0 and step index 0.
 */
public class DviInputStream extends AdpcmInputStream {
	/**
	 * Only the low three bits decide the index change; both halves of the table repeat, so the
	 * sign bit has no effect on it.
	 */
	private static final int[] indexTable = { -1, -1, -1, -1, 2, 4, 6, 8, -1, -1, -1, -1, 2, 4, 6, 8 };

	private static final int[] stepsizeTable = { 7, 8, 9, 10, 11, 12, 13, 14, 16, 17, 19, 21, 23, 25, 28, 31, 34,
			37, 41, 45, 50, 55, 60, 66, 73, 80, 88, 97, 107, 118, 130, 143, 157, 173, 190, 209, 230, 253, 279, 307,
			337, 371, 408, 449, 494, 544, 598, 658, 724, 796, 876, 963, 1060, 1166, 1282, 1411, 1552, 1707, 1878,
			2066, 2272, 2499, 2749, 3024, 3327, 3660, 4026, 4428, 4871, 5358, 5894, 6484, 7132, 7845, 8630, 9493,
			10442, 11487, 12635, 13899, 15289, 16818, 18500, 20350, 22385, 24623, 27086, 29794, 32767 };

	private int predicted = 0;
	private int index = 0;

	public DviInputStream(InputStream in, ByteOrder order) {
		super(in, order);
	}

	@Override
	int decode(int code) {
		int step = stepsizeTable[index];
		int diff = step >> 3;
		if ((code & 4) != 0)
			diff += step;
		if ((code & 2) != 0)
			diff += step >> 1;
		if ((code & 1) != 0)
			diff += step >> 2;
		predicted += ((code & 8) != 0) ? -diff : diff;
		// Kept within 16 bits so that the two bytes the base class stores hold the whole sample.
		if (predicted > 32767)
			predicted = 32767;
		else if (predicted < -32768)
			predicted = -32768;
		index += indexTable[code];
		// Clamped to 0..88, the 89 entries of stepsizeTable.
		if (index < 0)
			index = 0;
		else if (index > 88)
			index = 88;
		return predicted;
	}
}
