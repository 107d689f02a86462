package misavio.ubabycamlite.adpcm;

import java.io.InputStream;
import java.nio.ByteOrder;

/**
 * ITU-T G.721 (32 kbit/s ADPCM) decoder: 4-bit codes to 16-bit PCM (see AdpcmInputStream for the
 * layout). It follows the blocks of the Recommendation: the adaptive predictor (two poles, six
 * zeros), the inverse adaptive quantizer, the quantizer scale factor adaptation with its speed
 * control, and the tone and transition detector. The decoder keeps its state from read to read.
 */
public class G721InputStream extends AdpcmInputStream {
	private static final int[] power2 = { 1, 2, 4, 8, 0x10, 0x20, 0x40, 0x80, 0x100, 0x200, 0x400, 0x800, 0x1000,
			0x2000, 0x4000 };
	/** log2 of the quantized difference for each code */
	private static final int[] dqlntab = { -2048, 4, 135, 213, 273, 323, 373, 425, 425, 373, 323, 273, 213, 135, 4,
			-2048 };
	/** scale factor multipliers */
	private static final int[] witab = { -12, 18, 41, 64, 112, 198, 355, 1122, 1122, 355, 198, 112, 64, 41, 18, -12 };
	/** rate of change of the code, for the speed control */
	private static final int[] fitab = { 0, 0, 0, 0x200, 0x200, 0x200, 0x600, 0xE00, 0xE00, 0x600, 0x200, 0x200,
			0x200, 0, 0, 0 };

	private int yl = 34816; // locked (slow) quantizer scale factor
	private int yu = 544; // unlocked (fast) quantizer scale factor
	private int dms = 0; // short term average of F[I]
	private int dml = 0; // long term average of F[I]
	private int ap = 0; // speed control parameter
	private final int[] a = new int[2]; // pole coefficients
	private final int[] b = new int[6]; // zero coefficients
	private final int[] pk = new int[2]; // signs of the last two dq + sez
	private final int[] dq = { 32, 32, 32, 32, 32, 32 }; // last six quantized differences (float format)
	private final int[] sr = { 32, 32 }; // last two reconstructed signals (float format)
	private int td = 0; // tone detect

	public G721InputStream(InputStream in, ByteOrder order) {
		super(in, order);
	}

	private static int quan(int val, int[] table) {
		int i = 0;
		while (i < table.length && val >= table[i])
			i++;
		return i;
	}

	/** Multiplies a predictor coefficient by a float-format signal value. */
	private static int fmult(int an, int srn) {
		int anmag = (an > 0) ? an : ((-an) & 0x1FFF);
		int anexp = quan(anmag, power2) - 6;
		int anmant = (anmag == 0) ? 32 : (anexp >= 0) ? anmag >> anexp : anmag << -anexp;
		int wanexp = anexp + ((srn >> 6) & 0xF) - 13;
		int wanmant = (anmant * (srn & 077) + 0x30) >> 4;
		int retval = (wanexp >= 0) ? ((wanmant << wanexp) & 0x7FFF) : (wanmant >> -wanexp);
		return ((an ^ srn) < 0) ? -retval : retval;
	}

	/** Converts a magnitude and sign to the 4-bit exponent, 6-bit mantissa format. */
	private static int toFloat(int value) {
		int mag = value < 0 ? -value : value;
		if (mag == 0)
			return value < 0 ? (short) 0xFC20 : 0x20;
		int exp = quan(mag, power2);
		int f = (exp << 6) + ((mag << 6) >> exp);
		return value < 0 ? f - 0x400 : f;
	}

	@Override
	int decode(int code) {
		// signal estimate from the six zeros and the two poles
		int sezi = 0;
		for (int i = 0; i < 6; i++)
			sezi += fmult(b[i] >> 2, dq[i]);
		sezi = (short) sezi;
		int sez = sezi >> 1;
		int se = (short) (sezi + fmult(a[1] >> 2, sr[1]) + fmult(a[0] >> 2, sr[0])) >> 1;

		// quantizer scale factor, mixing the fast and slow ones by the speed control
		int y;
		if (ap >= 256) {
			y = yu;
		} else {
			y = yl >> 6;
			int dif = yu - y;
			int al = ap >> 2;
			if (dif > 0)
				y += (dif * al) >> 6;
			else if (dif < 0)
				y += (dif * al + 0x3F) >> 6;
		}

		// inverse adaptive quantizer: dqd is the signed difference, -0x8000 for a negative zero
		int dql = dqlntab[code] + (y >> 2);
		int dqd;
		if (dql < 0) {
			dqd = (code & 8) != 0 ? -0x8000 : 0;
		} else {
			int dex = (dql >> 7) & 15;
			int dqt = 128 + (dql & 127);
			int mag = (dqt << 7) >> (14 - dex);
			dqd = (code & 8) != 0 ? mag - 0x8000 : mag;
		}
		int srd = (short) ((dqd < 0) ? se - (dqd & 0x3FFF) : se + dqd);
		int dqsez = (short) (srd - se + sez);

		update(y, witab[code] << 5, fitab[code], dqd, srd, dqsez);
		return srd << 2;
	}

	private void update(int y, int wi, int fi, int dqd, int srd, int dqsez) {
		int pk0 = (dqsez < 0) ? 1 : 0;
		int mag = dqd & 0x7FFF;

		// transition detector
		int ylint = yl >> 15;
		int ylfrac = (yl >> 10) & 0x1F;
		int thr1 = (32 + ylfrac) << ylint;
		int thr2 = (ylint > 9) ? 31 << 10 : thr1;
		int dqthr = (thr2 + (thr2 >> 1)) >> 1;
		boolean tr = td != 0 && mag > dqthr;

		// quantizer scale factor adaptation
		yu = y + ((wi - y) >> 5);
		if (yu < 544)
			yu = 544;
		else if (yu > 5120)
			yu = 5120;
		yl += yu + ((-yl) >> 6);

		// adaptive predictor coefficients
		int a2p = 0;
		if (tr) {
			a[0] = a[1] = 0;
			for (int i = 0; i < 6; i++)
				b[i] = 0;
		} else {
			int pks1 = pk0 ^ pk[0];
			a2p = a[1] - (a[1] >> 7);
			if (dqsez != 0) {
				int fa1 = (pks1 != 0) ? a[0] : -a[0];
				if (fa1 < -8191)
					a2p -= 0x100;
				else if (fa1 > 8191)
					a2p += 0xFF;
				else
					a2p += fa1 >> 5;
				if ((pk0 ^ pk[1]) != 0) {
					if (a2p <= -12160)
						a2p = -12288;
					else if (a2p >= 12416)
						a2p = 12288;
					else
						a2p -= 0x80;
				} else if (a2p <= -12416)
					a2p = -12288;
				else if (a2p >= 12160)
					a2p = 12288;
				else
					a2p += 0x80;
			}
			a[1] = (short) a2p;
			a[0] -= a[0] >> 8;
			if (dqsez != 0)
				a[0] += (pks1 == 0) ? 192 : -192;
			int a1ul = 15360 - a2p;
			if (a[0] < -a1ul)
				a[0] = -a1ul;
			else if (a[0] > a1ul)
				a[0] = a1ul;
			a[0] = (short) a[0];
			for (int i = 0; i < 6; i++) {
				b[i] -= b[i] >> 8;
				if (mag != 0)
					b[i] += ((dqd ^ dq[i]) >= 0) ? 128 : -128;
				b[i] = (short) b[i];
			}
		}

		for (int i = 5; i > 0; i--)
			dq[i] = dq[i - 1];
		dq[0] = (mag == 0) ? (dqd >= 0 ? 0x20 : (short) 0xFC20) : toFloat(dqd >= 0 ? mag : -mag);
		sr[1] = sr[0];
		sr[0] = (srd <= -32768) ? (short) 0xFC20 : toFloat(srd);
		pk[1] = pk[0];
		pk[0] = pk0;

		// tone detector
		td = (!tr && a2p < -11776) ? 1 : 0;

		// speed control
		dms += (fi - dms) >> 5;
		dml += ((fi << 2) - dml) >> 7;
		if (tr)
			ap = 256;
		else if (y < 1536 || td == 1 || Math.abs((dms << 2) - dml) >= (dml >> 3))
			ap += (0x200 - ap) >> 4;
		else
			ap += (-ap) >> 4;
	}
}
