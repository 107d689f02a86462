/*
 * Wraps an input stream of 8-bit companded audio samples and converts each byte on the fly through
 * one of two 256-entry lookup tables, A-law to u-law or u-law to A-law, picked once in the
 * constructor. Both tables are filled in static initializers when the class loads and are only
 * read afterwards, so every instance shares them. Each byte that the single-byte or the array read
 * pulls from the wrapped stream is turned into an unsigned index and replaced by the table entry,
 * while end of stream passes through as -1. Byte counts never change, since one input byte yields
 * exactly one output byte.
 */
package misavio.ubabycamlite.util;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Conversion happens only in the two read methods overridden here. The inherited
 * FilterInputStream.read(byte[]) forwards to read(b, 0, b.length) and so also converts, while
 * methods such as skip and available act on the wrapped stream's raw bytes.
 */
public class ConvertInputStream extends FilterInputStream {
	
	/**
	 * Points at one of the two static tables once construction finishes. The null start is
	 * replaced in the constructor before any read can run, and the array itself is shared between
	 * instances, not copied.
	 */
	private byte table[] = null;
	
	
	// A-law to u-law lookup, indexed by the unsigned A-law byte
	private static byte[] alaw2ulawtable;
    static {
        // 256 entries, so any unsigned byte 0x00 to 0xFF is a valid index. Each value goes through
        // a byte cast, so entries whose value is 0x80 or more hold negative Java bytes until they
        // are masked on the way out.
        alaw2ulawtable = new byte[0x100];

        alaw2ulawtable[0x00] = (byte)0x29;
        alaw2ulawtable[0x01] = (byte)0x2A;
        alaw2ulawtable[0x02] = (byte)0x27;
        alaw2ulawtable[0x03] = (byte)0x28;
        alaw2ulawtable[0x04] = (byte)0x2D;
        alaw2ulawtable[0x05] = (byte)0x2E;
        alaw2ulawtable[0x06] = (byte)0x2B;
        alaw2ulawtable[0x07] = (byte)0x2C;
        alaw2ulawtable[0x08] = (byte)0x21;
        alaw2ulawtable[0x09] = (byte)0x22;
        alaw2ulawtable[0x0A] = (byte)0x1F;
        alaw2ulawtable[0x0B] = (byte)0x20;
        alaw2ulawtable[0x0C] = (byte)0x25;
        alaw2ulawtable[0x0D] = (byte)0x26;
        alaw2ulawtable[0x0E] = (byte)0x23;
        alaw2ulawtable[0x0F] = (byte)0x24;
        alaw2ulawtable[0x10] = (byte)0x39;
        alaw2ulawtable[0x11] = (byte)0x3A;
        alaw2ulawtable[0x12] = (byte)0x37;
        alaw2ulawtable[0x13] = (byte)0x38;
        alaw2ulawtable[0x14] = (byte)0x3D;
        alaw2ulawtable[0x15] = (byte)0x3E;
        alaw2ulawtable[0x16] = (byte)0x3B;
        alaw2ulawtable[0x17] = (byte)0x3C;
        alaw2ulawtable[0x18] = (byte)0x31;
        alaw2ulawtable[0x19] = (byte)0x32;
        alaw2ulawtable[0x1A] = (byte)0x2F;
        alaw2ulawtable[0x1B] = (byte)0x30;
        alaw2ulawtable[0x1C] = (byte)0x35;
        alaw2ulawtable[0x1D] = (byte)0x36;
        alaw2ulawtable[0x1E] = (byte)0x33;
        alaw2ulawtable[0x1F] = (byte)0x34;
        alaw2ulawtable[0x20] = (byte)0x0A;
        alaw2ulawtable[0x21] = (byte)0x0B;
        alaw2ulawtable[0x22] = (byte)0x08;
        alaw2ulawtable[0x23] = (byte)0x09;
        alaw2ulawtable[0x24] = (byte)0x0E;
        alaw2ulawtable[0x25] = (byte)0x0F;
        alaw2ulawtable[0x26] = (byte)0x0C;
        alaw2ulawtable[0x27] = (byte)0x0D;
        alaw2ulawtable[0x28] = (byte)0x02;
        alaw2ulawtable[0x29] = (byte)0x03;
        alaw2ulawtable[0x2B] = (byte)0x01;
        alaw2ulawtable[0x2C] = (byte)0x06;
        alaw2ulawtable[0x2D] = (byte)0x07;
        alaw2ulawtable[0x2E] = (byte)0x04;
        alaw2ulawtable[0x2F] = (byte)0x05;
        alaw2ulawtable[0x30] = (byte)0x1A;
        alaw2ulawtable[0x31] = (byte)0x1B;
        alaw2ulawtable[0x32] = (byte)0x18;
        alaw2ulawtable[0x33] = (byte)0x19;
        alaw2ulawtable[0x34] = (byte)0x1E;
        alaw2ulawtable[0x35] = (byte)0x1F;
        alaw2ulawtable[0x36] = (byte)0x1C;
        alaw2ulawtable[0x37] = (byte)0x1D;
        alaw2ulawtable[0x38] = (byte)0x12;
        alaw2ulawtable[0x39] = (byte)0x13;
        alaw2ulawtable[0x3A] = (byte)0x10;
        alaw2ulawtable[0x3B] = (byte)0x11;
        alaw2ulawtable[0x3C] = (byte)0x16;
        alaw2ulawtable[0x3D] = (byte)0x17;
        alaw2ulawtable[0x3E] = (byte)0x14;
        alaw2ulawtable[0x3F] = (byte)0x15;
        alaw2ulawtable[0x40] = (byte)0x62;
        alaw2ulawtable[0x41] = (byte)0x63;
        alaw2ulawtable[0x42] = (byte)0x60;
        alaw2ulawtable[0x43] = (byte)0x61;
        alaw2ulawtable[0x44] = (byte)0x66;
        alaw2ulawtable[0x45] = (byte)0x67;
        alaw2ulawtable[0x46] = (byte)0x64;
        alaw2ulawtable[0x47] = (byte)0x65;
        // Two neighbouring inputs share one output here, so the conversion drops a distinction.
        // 0x48 and 0x49 both give 0x5D, and the reverse table turns 0x5D into 73 (0x49), so 0x48
        // does not come back after a round trip.
        alaw2ulawtable[0x48] = (byte)0x5D;
        alaw2ulawtable[0x49] = (byte)0x5D;
        alaw2ulawtable[0x4A] = (byte)0x5C;
        alaw2ulawtable[0x4B] = (byte)0x5C;
        alaw2ulawtable[0x4C] = (byte)0x5F;
        alaw2ulawtable[0x4D] = (byte)0x5F;
        alaw2ulawtable[0x4E] = (byte)0x5E;
        alaw2ulawtable[0x4F] = (byte)0x5E;
        alaw2ulawtable[0x50] = (byte)0x74;
        alaw2ulawtable[0x51] = (byte)0x76;
        alaw2ulawtable[0x52] = (byte)0x70;
        alaw2ulawtable[0x53] = (byte)0x72;
        alaw2ulawtable[0x54] = (byte)0x7C;
        alaw2ulawtable[0x55] = (byte)0x7E;
        alaw2ulawtable[0x56] = (byte)0x78;
        alaw2ulawtable[0x57] = (byte)0x7A;
        alaw2ulawtable[0x58] = (byte)0x6A;
        alaw2ulawtable[0x59] = (byte)0x6B;
        alaw2ulawtable[0x5A] = (byte)0x68;
        alaw2ulawtable[0x5B] = (byte)0x69;
        alaw2ulawtable[0x5C] = (byte)0x6E;
        alaw2ulawtable[0x5D] = (byte)0x6F;
        alaw2ulawtable[0x5E] = (byte)0x6C;
        alaw2ulawtable[0x5F] = (byte)0x6D;
        alaw2ulawtable[0x60] = (byte)0x48;
        alaw2ulawtable[0x61] = (byte)0x49;
        alaw2ulawtable[0x62] = (byte)0x46;
        alaw2ulawtable[0x63] = (byte)0x47;
        alaw2ulawtable[0x64] = (byte)0x4C;
        alaw2ulawtable[0x65] = (byte)0x4D;
        alaw2ulawtable[0x66] = (byte)0x4A;
        alaw2ulawtable[0x67] = (byte)0x4B;
        alaw2ulawtable[0x68] = (byte)0x40;
        alaw2ulawtable[0x69] = (byte)0x41;
        // Another shared output: 0x6A and 0x6B both map to 0x3F, and the reverse table sends 0x3F
        // to 107 (0x6B).
        alaw2ulawtable[0x6A] = (byte)0x3F;
        alaw2ulawtable[0x6B] = (byte)0x3F;
        alaw2ulawtable[0x6C] = (byte)0x44;
        alaw2ulawtable[0x6D] = (byte)0x45;
        alaw2ulawtable[0x6E] = (byte)0x42;
        alaw2ulawtable[0x6F] = (byte)0x43;
        alaw2ulawtable[0x70] = (byte)0x56;
        alaw2ulawtable[0x71] = (byte)0x57;
        alaw2ulawtable[0x72] = (byte)0x54;
        alaw2ulawtable[0x73] = (byte)0x55;
        alaw2ulawtable[0x74] = (byte)0x5A;
        alaw2ulawtable[0x75] = (byte)0x5B;
        alaw2ulawtable[0x76] = (byte)0x58;
        alaw2ulawtable[0x77] = (byte)0x59;
        alaw2ulawtable[0x78] = (byte)0x4F;
        alaw2ulawtable[0x79] = (byte)0x4F;
        alaw2ulawtable[0x7A] = (byte)0x4E;
        alaw2ulawtable[0x7B] = (byte)0x4E;
        alaw2ulawtable[0x7C] = (byte)0x52;
        alaw2ulawtable[0x7D] = (byte)0x53;
        alaw2ulawtable[0x7E] = (byte)0x50;
        alaw2ulawtable[0x7F] = (byte)0x51;
        // From here on the indices have the top bit set. For example, 0x00 gives 0x29 while 0x80
        // gives 0xA9, which is stored as -87 and comes out of read() as 169.
        alaw2ulawtable[0x80] = (byte)0xA9;
        alaw2ulawtable[0x81] = (byte)0xAA;
        alaw2ulawtable[0x82] = (byte)0xA7;
        alaw2ulawtable[0x83] = (byte)0xA8;
        alaw2ulawtable[0x84] = (byte)0xAD;
        alaw2ulawtable[0x85] = (byte)0xAE;
        alaw2ulawtable[0x86] = (byte)0xAB;
        alaw2ulawtable[0x87] = (byte)0xAC;
        alaw2ulawtable[0x88] = (byte)0xA1;
        alaw2ulawtable[0x89] = (byte)0xA2;
        alaw2ulawtable[0x8A] = (byte)0x9F;
        alaw2ulawtable[0x8B] = (byte)0xA0;
        alaw2ulawtable[0x8C] = (byte)0xA5;
        alaw2ulawtable[0x8D] = (byte)0xA6;
        alaw2ulawtable[0x8E] = (byte)0xA3;
        alaw2ulawtable[0x8F] = (byte)0xA4;
        alaw2ulawtable[0x90] = (byte)0xB9;
        alaw2ulawtable[0x91] = (byte)0xBA;
        alaw2ulawtable[0x92] = (byte)0xB7;
        alaw2ulawtable[0x93] = (byte)0xB8;
        alaw2ulawtable[0x94] = (byte)0xBD;
        alaw2ulawtable[0x95] = (byte)0xBE;
        alaw2ulawtable[0x96] = (byte)0xBB;
        alaw2ulawtable[0x97] = (byte)0xBC;
        alaw2ulawtable[0x98] = (byte)0xB1;
        alaw2ulawtable[0x99] = (byte)0xB2;
        alaw2ulawtable[0x9A] = (byte)0xAF;
        alaw2ulawtable[0x9B] = (byte)0xB0;
        alaw2ulawtable[0x9C] = (byte)0xB5;
        alaw2ulawtable[0x9D] = (byte)0xB6;
        alaw2ulawtable[0x9E] = (byte)0xB3;
        alaw2ulawtable[0x9F] = (byte)0xB4;
        alaw2ulawtable[0xA0] = (byte)0x8A;
        alaw2ulawtable[0xA1] = (byte)0x8B;
        alaw2ulawtable[0xA2] = (byte)0x88;
        alaw2ulawtable[0xA3] = (byte)0x89;
        alaw2ulawtable[0xA4] = (byte)0x8E;
        alaw2ulawtable[0xA5] = (byte)0x8F;
        alaw2ulawtable[0xA6] = (byte)0x8C;
        alaw2ulawtable[0xA7] = (byte)0x8D;
        alaw2ulawtable[0xA8] = (byte)0x82;
        alaw2ulawtable[0xA9] = (byte)0x83;
        alaw2ulawtable[0xAA] = (byte)0x80;
        alaw2ulawtable[0xAB] = (byte)0x81;
        alaw2ulawtable[0xAC] = (byte)0x86;
        alaw2ulawtable[0xAD] = (byte)0x87;
        alaw2ulawtable[0xAE] = (byte)0x84;
        alaw2ulawtable[0xAF] = (byte)0x85;
        alaw2ulawtable[0xB0] = (byte)0x9A;
        alaw2ulawtable[0xB1] = (byte)0x9B;
        alaw2ulawtable[0xB2] = (byte)0x98;
        alaw2ulawtable[0xB3] = (byte)0x99;
        alaw2ulawtable[0xB4] = (byte)0x9E;
        alaw2ulawtable[0xB5] = (byte)0x9F;
        alaw2ulawtable[0xB6] = (byte)0x9C;
        alaw2ulawtable[0xB7] = (byte)0x9D;
        alaw2ulawtable[0xB8] = (byte)0x92;
        alaw2ulawtable[0xB9] = (byte)0x93;
        alaw2ulawtable[0xBA] = (byte)0x90;
        alaw2ulawtable[0xBB] = (byte)0x91;
        alaw2ulawtable[0xBC] = (byte)0x96;
        alaw2ulawtable[0xBD] = (byte)0x97;
        alaw2ulawtable[0xBE] = (byte)0x94;
        alaw2ulawtable[0xBF] = (byte)0x95;
        alaw2ulawtable[0xC0] = (byte)0xE2;
        alaw2ulawtable[0xC1] = (byte)0xE3;
        alaw2ulawtable[0xC2] = (byte)0xE0;
        alaw2ulawtable[0xC3] = (byte)0xE1;
        alaw2ulawtable[0xC4] = (byte)0xE6;
        alaw2ulawtable[0xC5] = (byte)0xE7;
        alaw2ulawtable[0xC6] = (byte)0xE4;
        alaw2ulawtable[0xC7] = (byte)0xE5;
        alaw2ulawtable[0xC8] = (byte)0xDD;
        alaw2ulawtable[0xC9] = (byte)0xDD;
        alaw2ulawtable[0xCA] = (byte)0xDC;
        alaw2ulawtable[0xCB] = (byte)0xDC;
        alaw2ulawtable[0xCC] = (byte)0xDF;
        alaw2ulawtable[0xCD] = (byte)0xDF;
        alaw2ulawtable[0xCE] = (byte)0xDE;
        alaw2ulawtable[0xCF] = (byte)0xDE;
        alaw2ulawtable[0xD0] = (byte)0xF4;
        alaw2ulawtable[0xD1] = (byte)0xF6;
        alaw2ulawtable[0xD2] = (byte)0xF0;
        alaw2ulawtable[0xD3] = (byte)0xF2;
        alaw2ulawtable[0xD4] = (byte)0xFC;
        alaw2ulawtable[0xD5] = (byte)0xFE;
        alaw2ulawtable[0xD6] = (byte)0xF8;
        alaw2ulawtable[0xD7] = (byte)0xFA;
        alaw2ulawtable[0xD8] = (byte)0xEA;
        alaw2ulawtable[0xD9] = (byte)0xEB;
        alaw2ulawtable[0xDA] = (byte)0xE8;
        alaw2ulawtable[0xDB] = (byte)0xE9;
        alaw2ulawtable[0xDC] = (byte)0xEE;
        alaw2ulawtable[0xDD] = (byte)0xEF;
        alaw2ulawtable[0xDE] = (byte)0xEC;
        alaw2ulawtable[0xDF] = (byte)0xED;
        alaw2ulawtable[0xE0] = (byte)0xC8;
        alaw2ulawtable[0xE1] = (byte)0xC9;
        alaw2ulawtable[0xE2] = (byte)0xC6;
        alaw2ulawtable[0xE3] = (byte)0xC7;
        alaw2ulawtable[0xE4] = (byte)0xCC;
        alaw2ulawtable[0xE5] = (byte)0xCD;
        alaw2ulawtable[0xE6] = (byte)0xCA;
        alaw2ulawtable[0xE7] = (byte)0xCB;
        alaw2ulawtable[0xE8] = (byte)0xC0;
        alaw2ulawtable[0xE9] = (byte)0xC1;
        alaw2ulawtable[0xEA] = (byte)0xBF;
        alaw2ulawtable[0xEB] = (byte)0xBF;
        alaw2ulawtable[0xEC] = (byte)0xC4;
        alaw2ulawtable[0xED] = (byte)0xC5;
        alaw2ulawtable[0xEE] = (byte)0xC2;
        alaw2ulawtable[0xEF] = (byte)0xC3;
        alaw2ulawtable[0xF0] = (byte)0xD6;
        alaw2ulawtable[0xF1] = (byte)0xD7;
        alaw2ulawtable[0xF2] = (byte)0xD4;
        alaw2ulawtable[0xF3] = (byte)0xD5;
        alaw2ulawtable[0xF4] = (byte)0xDA;
        alaw2ulawtable[0xF5] = (byte)0xDB;
        alaw2ulawtable[0xF6] = (byte)0xD8;
        alaw2ulawtable[0xF7] = (byte)0xD9;
        alaw2ulawtable[0xF8] = (byte)0xCF;
        alaw2ulawtable[0xF9] = (byte)0xCF;
        alaw2ulawtable[0xFA] = (byte)0xCE;
        alaw2ulawtable[0xFB] = (byte)0xCE;
        alaw2ulawtable[0xFC] = (byte)0xD2;
        alaw2ulawtable[0xFD] = (byte)0xD3;
        alaw2ulawtable[0xFE] = (byte)0xD0;
        alaw2ulawtable[0xFF] = (byte)0xD1;
    }
    // u-law to A-law lookup, indexed by the unsigned u-law byte
    private static byte[] ulaw2alawtable;
    static {
        // Same indexing and size as the table above. The values below stay under 128 and fit a
        // byte directly, up to index 0x7F; the later entries switch to hex literals that wrap
        // through the cast.
        ulaw2alawtable = new byte[0x100];

        ulaw2alawtable[0x00] = (byte)42;
        // Round-trip check: 0x01 maps to 43 (0x2B), and the A-law to u-law table sends 0x2B back
        // to 0x01.
        ulaw2alawtable[0x01] = (byte)43;
        ulaw2alawtable[0x02] = (byte)40;
        ulaw2alawtable[0x03] = (byte)41;
        ulaw2alawtable[0x04] = (byte)46;
        ulaw2alawtable[0x05] = (byte)47;
        ulaw2alawtable[0x06] = (byte)44;
        ulaw2alawtable[0x07] = (byte)45;
        ulaw2alawtable[0x08] = (byte)34;
        ulaw2alawtable[0x09] = (byte)35;
        ulaw2alawtable[0x0A] = (byte)32;
        ulaw2alawtable[0x0B] = (byte)33;
        ulaw2alawtable[0x0C] = (byte)38;
        ulaw2alawtable[0x0D] = (byte)39;
        ulaw2alawtable[0x0E] = (byte)36;
        ulaw2alawtable[0x0F] = (byte)37;
        ulaw2alawtable[0x10] = (byte)58;
        ulaw2alawtable[0x11] = (byte)59;
        ulaw2alawtable[0x12] = (byte)56;
        ulaw2alawtable[0x13] = (byte)57;
        ulaw2alawtable[0x14] = (byte)62;
        ulaw2alawtable[0x15] = (byte)63;
        ulaw2alawtable[0x16] = (byte)60;
        ulaw2alawtable[0x17] = (byte)61;
        ulaw2alawtable[0x18] = (byte)50;
        ulaw2alawtable[0x19] = (byte)51;
        ulaw2alawtable[0x1A] = (byte)48;
        ulaw2alawtable[0x1B] = (byte)49;
        ulaw2alawtable[0x1C] = (byte)54;
        ulaw2alawtable[0x1D] = (byte)55;
        ulaw2alawtable[0x1E] = (byte)52;
        ulaw2alawtable[0x1F] = (byte)53;
        // 0x20 gives 11 (0x0B), and the other table sends 0x0B to 0x20, so this pair survives a
        // round trip in both directions.
        ulaw2alawtable[0x20] = (byte)11;
        ulaw2alawtable[0x21] = (byte)8;
        ulaw2alawtable[0x22] = (byte)9;
        ulaw2alawtable[0x23] = (byte)14;
        ulaw2alawtable[0x24] = (byte)15;
        ulaw2alawtable[0x25] = (byte)12;
        ulaw2alawtable[0x26] = (byte)13;
        ulaw2alawtable[0x27] = (byte)2;
        ulaw2alawtable[0x28] = (byte)3;
        ulaw2alawtable[0x2A] = (byte)1;
        ulaw2alawtable[0x2B] = (byte)6;
        ulaw2alawtable[0x2C] = (byte)7;
        ulaw2alawtable[0x2D] = (byte)4;
        ulaw2alawtable[0x2E] = (byte)5;
        ulaw2alawtable[0x2F] = (byte)26;
        ulaw2alawtable[0x30] = (byte)27;
        ulaw2alawtable[0x31] = (byte)24;
        ulaw2alawtable[0x32] = (byte)25;
        ulaw2alawtable[0x33] = (byte)30;
        ulaw2alawtable[0x34] = (byte)31;
        ulaw2alawtable[0x35] = (byte)28;
        ulaw2alawtable[0x36] = (byte)29;
        ulaw2alawtable[0x37] = (byte)18;
        ulaw2alawtable[0x38] = (byte)19;
        ulaw2alawtable[0x39] = (byte)16;
        ulaw2alawtable[0x3A] = (byte)17;
        ulaw2alawtable[0x3B] = (byte)22;
        ulaw2alawtable[0x3C] = (byte)23;
        ulaw2alawtable[0x3D] = (byte)20;
        ulaw2alawtable[0x3E] = (byte)21;
        ulaw2alawtable[0x3F] = (byte)107;
        ulaw2alawtable[0x40] = (byte)104;
        ulaw2alawtable[0x41] = (byte)105;
        ulaw2alawtable[0x42] = (byte)110;
        ulaw2alawtable[0x43] = (byte)111;
        ulaw2alawtable[0x44] = (byte)108;
        ulaw2alawtable[0x45] = (byte)109;
        ulaw2alawtable[0x46] = (byte)98;
        ulaw2alawtable[0x47] = (byte)99;
        ulaw2alawtable[0x48] = (byte)96;
        ulaw2alawtable[0x49] = (byte)97;
        ulaw2alawtable[0x4A] = (byte)102;
        ulaw2alawtable[0x4B] = (byte)103;
        ulaw2alawtable[0x4C] = (byte)100;
        ulaw2alawtable[0x4D] = (byte)101;
        ulaw2alawtable[0x4E] = (byte)123;
        ulaw2alawtable[0x4F] = (byte)121;
        ulaw2alawtable[0x50] = (byte)126;
        ulaw2alawtable[0x51] = (byte)127;
        ulaw2alawtable[0x52] = (byte)124;
        ulaw2alawtable[0x53] = (byte)125;
        ulaw2alawtable[0x54] = (byte)114;
        ulaw2alawtable[0x55] = (byte)115;
        ulaw2alawtable[0x56] = (byte)112;
        ulaw2alawtable[0x57] = (byte)113;
        ulaw2alawtable[0x58] = (byte)118;
        ulaw2alawtable[0x59] = (byte)119;
        ulaw2alawtable[0x5A] = (byte)116;
        ulaw2alawtable[0x5B] = (byte)117;
        ulaw2alawtable[0x5C] = (byte)75;
        ulaw2alawtable[0x5D] = (byte)73;
        ulaw2alawtable[0x5E] = (byte)79;
        ulaw2alawtable[0x5F] = (byte)77;
        ulaw2alawtable[0x60] = (byte)66;
        ulaw2alawtable[0x61] = (byte)67;
        ulaw2alawtable[0x62] = (byte)64;
        ulaw2alawtable[0x63] = (byte)65;
        ulaw2alawtable[0x64] = (byte)70;
        ulaw2alawtable[0x65] = (byte)71;
        ulaw2alawtable[0x66] = (byte)68;
        ulaw2alawtable[0x67] = (byte)69;
        ulaw2alawtable[0x68] = (byte)90;
        ulaw2alawtable[0x69] = (byte)91;
        ulaw2alawtable[0x6A] = (byte)88;
        ulaw2alawtable[0x6B] = (byte)89;
        ulaw2alawtable[0x6C] = (byte)94;
        ulaw2alawtable[0x6D] = (byte)95;
        ulaw2alawtable[0x6E] = (byte)92;
        ulaw2alawtable[0x6F] = (byte)93;
        // 0x70 and 0x71 collapse onto 82 (0x52). The reverse table gives 0x52 back as 0x70, so
        // 0x71 returns as 0x70 after a round trip.
        ulaw2alawtable[0x70] = (byte)82;
        ulaw2alawtable[0x71] = (byte)82;
        ulaw2alawtable[0x72] = (byte)83;
        ulaw2alawtable[0x73] = (byte)83;
        ulaw2alawtable[0x74] = (byte)80;
        ulaw2alawtable[0x75] = (byte)80;
        ulaw2alawtable[0x76] = (byte)81;
        ulaw2alawtable[0x77] = (byte)81;
        ulaw2alawtable[0x78] = (byte)86;
        ulaw2alawtable[0x79] = (byte)86;
        ulaw2alawtable[0x7A] = (byte)87;
        ulaw2alawtable[0x7B] = (byte)87;
        ulaw2alawtable[0x7C] = (byte)84;
        ulaw2alawtable[0x7D] = (byte)84;
        ulaw2alawtable[0x7E] = (byte)85;
        ulaw2alawtable[0x7F] = (byte)85;

        // The upper half is written as hex literals. For example, 0xAA cast to byte is -86, which
        // read() masks back to 170.
        ulaw2alawtable[0x80] = (byte)0xAA;
        ulaw2alawtable[0x81] = (byte)0xAB;
        ulaw2alawtable[0x82] = (byte)0xA8;
        ulaw2alawtable[0x83] = (byte)0xA9;
        ulaw2alawtable[0x84] = (byte)0xAE;
        ulaw2alawtable[0x85] = (byte)0xAF;
        ulaw2alawtable[0x86] = (byte)0xAC;
        ulaw2alawtable[0x87] = (byte)0xAD;
        ulaw2alawtable[0x88] = (byte)0xA2;
        ulaw2alawtable[0x89] = (byte)0xA3;
        ulaw2alawtable[0x8A] = (byte)0xA0;
        ulaw2alawtable[0x8B] = (byte)0xA1;
        ulaw2alawtable[0x8C] = (byte)0xA6;
        ulaw2alawtable[0x8D] = (byte)0xA7;
        ulaw2alawtable[0x8E] = (byte)0xA4;
        ulaw2alawtable[0x8F] = (byte)0xA5;
        ulaw2alawtable[0x90] = (byte)0xBA;
        ulaw2alawtable[0x91] = (byte)0xBB;
        ulaw2alawtable[0x92] = (byte)0xB8;
        ulaw2alawtable[0x93] = (byte)0xB9;
        ulaw2alawtable[0x94] = (byte)0xBE;
        ulaw2alawtable[0x95] = (byte)0xBF;
        ulaw2alawtable[0x96] = (byte)0xBC;
        ulaw2alawtable[0x97] = (byte)0xBD;
        ulaw2alawtable[0x98] = (byte)0xB2;
        ulaw2alawtable[0x99] = (byte)0xB3;
        ulaw2alawtable[0x9A] = (byte)0xB0;
        ulaw2alawtable[0x9B] = (byte)0xB1;
        ulaw2alawtable[0x9C] = (byte)0xB6;
        ulaw2alawtable[0x9D] = (byte)0xB7;
        ulaw2alawtable[0x9E] = (byte)0xB4;
        ulaw2alawtable[0x9F] = (byte)0xB5;
        ulaw2alawtable[0xA0] = (byte)0x8B;
        ulaw2alawtable[0xA1] = (byte)0x88;
        ulaw2alawtable[0xA2] = (byte)0x89;
        ulaw2alawtable[0xA3] = (byte)0x8E;
        ulaw2alawtable[0xA4] = (byte)0x8F;
        ulaw2alawtable[0xA5] = (byte)0x8C;
        ulaw2alawtable[0xA6] = (byte)0x8D;
        ulaw2alawtable[0xA7] = (byte)0x82;
        ulaw2alawtable[0xA8] = (byte)0x83;
        ulaw2alawtable[0xA9] = (byte)0x80;
        ulaw2alawtable[0xAA] = (byte)0x81;
        ulaw2alawtable[0xAB] = (byte)0x86;
        ulaw2alawtable[0xAC] = (byte)0x87;
        ulaw2alawtable[0xAD] = (byte)0x84;
        ulaw2alawtable[0xAE] = (byte)0x85;
        ulaw2alawtable[0xAF] = (byte)0x9A;
        ulaw2alawtable[0xB0] = (byte)0x9B;
        ulaw2alawtable[0xB1] = (byte)0x98;
        ulaw2alawtable[0xB2] = (byte)0x99;
        ulaw2alawtable[0xB3] = (byte)0x9E;
        ulaw2alawtable[0xB4] = (byte)0x9F;
        ulaw2alawtable[0xB5] = (byte)0x9C;
        ulaw2alawtable[0xB6] = (byte)0x9D;
        ulaw2alawtable[0xB7] = (byte)0x92;
        ulaw2alawtable[0xB8] = (byte)0x93;
        ulaw2alawtable[0xB9] = (byte)0x90;
        ulaw2alawtable[0xBA] = (byte)0x91;
        ulaw2alawtable[0xBB] = (byte)0x96;
        ulaw2alawtable[0xBC] = (byte)0x97;
        ulaw2alawtable[0xBD] = (byte)0x94;
        ulaw2alawtable[0xBE] = (byte)0x95;
        ulaw2alawtable[0xBF] = (byte)0xEB;
        ulaw2alawtable[0xC0] = (byte)0xE8;
        ulaw2alawtable[0xC1] = (byte)0xE9;
        ulaw2alawtable[0xC2] = (byte)0xEE;
        ulaw2alawtable[0xC3] = (byte)0xEF;
        ulaw2alawtable[0xC4] = (byte)0xEC;
        ulaw2alawtable[0xC5] = (byte)0xED;
        ulaw2alawtable[0xC6] = (byte)0xE2;
        ulaw2alawtable[0xC7] = (byte)0xE3;
        ulaw2alawtable[0xC8] = (byte)0xE0;
        ulaw2alawtable[0xC9] = (byte)0xE1;
        ulaw2alawtable[0xCA] = (byte)0xE6;
        ulaw2alawtable[0xCB] = (byte)0xE7;
        ulaw2alawtable[0xCC] = (byte)0xE4;
        ulaw2alawtable[0xCD] = (byte)0xE5;
        ulaw2alawtable[0xCE] = (byte)0xFB;
        ulaw2alawtable[0xCF] = (byte)0xF9;
        ulaw2alawtable[0xD0] = (byte)0xFE;
        ulaw2alawtable[0xD1] = (byte)0xFF;
        ulaw2alawtable[0xD2] = (byte)0xFC;
        ulaw2alawtable[0xD3] = (byte)0xFD;
        ulaw2alawtable[0xD4] = (byte)0xF2;
        ulaw2alawtable[0xD5] = (byte)0xF3;
        ulaw2alawtable[0xD6] = (byte)0xF0;
        ulaw2alawtable[0xD7] = (byte)0xF1;
        ulaw2alawtable[0xD8] = (byte)0xF6;
        ulaw2alawtable[0xD9] = (byte)0xF7;
        ulaw2alawtable[0xDA] = (byte)0xF4;
        ulaw2alawtable[0xDB] = (byte)0xF5;
        ulaw2alawtable[0xDC] = (byte)0xCB;
        ulaw2alawtable[0xDD] = (byte)0xC9;
        ulaw2alawtable[0xDE] = (byte)0xCF;
        ulaw2alawtable[0xDF] = (byte)0xCD;
        ulaw2alawtable[0xE0] = (byte)0xC2;
        ulaw2alawtable[0xE1] = (byte)0xC3;
        ulaw2alawtable[0xE2] = (byte)0xC0;
        ulaw2alawtable[0xE3] = (byte)0xC1;
        ulaw2alawtable[0xE4] = (byte)0xC6;
        ulaw2alawtable[0xE5] = (byte)0xC7;
        ulaw2alawtable[0xE6] = (byte)0xC4;
        ulaw2alawtable[0xE7] = (byte)0xC5;
        ulaw2alawtable[0xE8] = (byte)0xDA;
        ulaw2alawtable[0xE9] = (byte)0xDB;
        ulaw2alawtable[0xEA] = (byte)0xD8;
        ulaw2alawtable[0xEB] = (byte)0xD9;
        ulaw2alawtable[0xEC] = (byte)0xDE;
        ulaw2alawtable[0xED] = (byte)0xDF;
        ulaw2alawtable[0xEE] = (byte)0xDC;
        ulaw2alawtable[0xEF] = (byte)0xDD;
        // Pairs collapse again: 0xF0 and 0xF1 both give 0xD2, and the A-law to u-law table sends
        // 0xD2 to 0xF0.
        ulaw2alawtable[0xF0] = (byte)0xD2;
        ulaw2alawtable[0xF1] = (byte)0xD2;
        ulaw2alawtable[0xF2] = (byte)0xD3;
        ulaw2alawtable[0xF3] = (byte)0xD3;
        ulaw2alawtable[0xF4] = (byte)0xD0;
        ulaw2alawtable[0xF5] = (byte)0xD0;
        ulaw2alawtable[0xF6] = (byte)0xD1;
        ulaw2alawtable[0xF7] = (byte)0xD1;
        ulaw2alawtable[0xF8] = (byte)0xD6;
        ulaw2alawtable[0xF9] = (byte)0xD6;
        ulaw2alawtable[0xFA] = (byte)0xD7;
        ulaw2alawtable[0xFB] = (byte)0xD7;
        ulaw2alawtable[0xFC] = (byte)0xD4;
        ulaw2alawtable[0xFD] = (byte)0xD4;
        ulaw2alawtable[0xFE] = (byte)0xD5;
        ulaw2alawtable[0xFF] = (byte)0xD5;
    }
	
	/**
	 * Chooses the direction once: true converts A-law input to u-law, and false converts u-law
	 * input to A-law. There is no way to switch later, and the throws clause is only declared,
	 * since nothing here does I/O.
	 */
	public ConvertInputStream(InputStream in, boolean alaw) throws IOException {
		// Stores the wrapped stream in the inherited in field, which both read methods then call
		// directly.
		super(in);
		table=alaw ? alaw2ulawtable : ulaw2alawtable;
	}
	
	/**
	 * Returns one converted byte as 0 to 255, or -1 at end of stream. For example, in A-law mode
	 * an input of 0x80 selects table[0x80], stored as -87, and returns 169.
	 */
	@Override
	public int read() throws IOException {
		// The wrapped read yields 0 to 255 or -1, so once -1 is handled, c can index the 256-entry
		// table without masking. Any IOException passes straight to the caller.
		int c= in.read();
		
		// Checked before the lookup because -1 as an index would throw
		// ArrayIndexOutOfBoundsException.
		if(c == -1)
			return -1;
		
		// mask so that a converted byte is never mistaken for end of stream
		return table[c] & 0xff;	
	}
	
	/**
	 * Fills b from off with up to len converted bytes and returns how many were stored, or -1 at
	 * end of stream. The caller's array must have room for off plus the returned count, or the
	 * copy loop throws ArrayIndexOutOfBoundsException partway through.
	 */
	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		// A fresh scratch array per call keeps raw input out of b. A negative len throws
		// NegativeArraySizeException here, and a len of 0 makes the read below return 0 without
		// touching b.
		byte[] buffer=new byte[len];
		// in.read(byte[]) may return fewer than len bytes, so only the first readLen entries of
		// the buffer are converted.
		int readLen= in.read(buffer);
		if(readLen != -1) {
			for(int i=0; i < readLen; i++) {	
				// Masking turns the signed byte into an index from 0 to 255. For example, a raw -1
				// becomes 255, which in u-law mode gives 0xD5. off is a local copy, so advancing
				// it does not affect the caller.
				b[off++]=table[0xff & buffer[i]];
			}
			// One output byte per input byte, so the count read is also the count written to b.
			return readLen;
		}
		else {
			return -1;				
		}
	}
	
}
