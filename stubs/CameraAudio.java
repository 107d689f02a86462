/*
 * Stand-in for an IP camera's audio side (part of the camera stand-in, see Camera.java). The
 * camera's sound is the first of its files that ends in ".wav" (8000 Hz, mono, 16-bit PCM). It is
 * sent over and over at its real pace (a quarter second ahead), encoded and framed the way each
 * kind of camera sends it:
 *
 * HTTP: GET /audio.cgi?codec=C&framing=F[&head=H][&chunk=N][&http=0], with Basic auth (else 401;
 * 404 when the camera has no sound).
 *   codec    pcm (16-bit little endian), ulaw, g721 (G.721) or dvi (IMA ADPCM); the 4-bit codes
 *            go low nibble first.
 *   framing  parts: multipart parts "--b", Content-Type, "Content-Length: N", a blank line, N
 *                   bytes and CR LF (N = chunk, 1024 by default);
 *            blank: a blank line, then 4096 bytes;
 *            head:  an H-byte header (sequence number, length, time stamp), then N bytes;
 *            text:  text lines up to a blank line, then the stream in N-byte pieces;
 *            raw:   the stream in N-byte pieces.
 *   http=0   no status line and header (a raw socket camera); a refused request is just closed.
 *
 * The binary protocol of util.FoscamNetHandler, from the camera's side: the older cameras on the
 * web port ("OPER" operation and "AVDT" AV data channels; DVI ADPCM, 160 bytes a message); the
 * newer ones ("MDIA") on the media port (Camera.mediaPort()) or after "POST /media" on the web
 * port: PCM, 640 bytes a message, and the video stream (the camera's first ".jpg" file, 5 a
 * second) that the app holds open while it plays audio. The end of an audio connection (refused
 * or closed) ends that user's video streams.
 *
 * The DVI encoder starts afresh at the start of a stream, at its second packet and at every 100th
 * packet from there (1, 101, 201, ...), where the app's decoder starts afresh too.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class CameraAudio {

	static final int RATE = 8000;

	/** connection ids given by the older cameras' start response */
	static final Map<Integer, Camera> ids = new ConcurrentHashMap<>();
	static int nextId = 1000;

	/** the newer cameras' video streams, per camera and user */
	static final Map<List<Object>, Set<Socket>> videoStreams = new ConcurrentHashMap<>();

	/** Answers the request when it is one of the camera's audio requests. */
	static boolean handle(Camera camera, Camera.Request r) throws IOException {
		if (r.path.equals("/media") && r.method.equals("POST")) {
			media(camera, r.socket, r.in, r.out);
			return true;
		}
		if (!r.path.equals("/audio.cgi"))
			return false;
		boolean http = !"0".equals(r.params.get("http"));
		short[] sound = sound(camera);
		if (sound == null || !CameraVideo.basicAuth(camera, r)) {
			if (http)
				Camera.reply(r.out, sound == null ? "404 Not Found" : "401 Unauthorized", "text/plain", "no audio".getBytes());
			return true;
		}
		String codec = r.params.getOrDefault("codec", "pcm");
		String framing = r.params.getOrDefault("framing", "raw");
		int head = Integer.parseInt(r.params.getOrDefault("head", "40"));
		int chunk = framing.equals("blank") ? 4096 : Integer.parseInt(r.params.getOrDefault("chunk", "1024"));
		Encoder encoder = new Encoder(codec);
		Pacer pacer = new Pacer(sound);
		OutputStream out = r.out;
		if (http)
			out.write(("HTTP/1.0 200 OK\r\nContent-Type: " + (framing.equals("parts") ? "multipart/x-mixed-replace;boundary=b" : "application/octet-stream") + "\r\n\r\n").getBytes());
		if (framing.equals("text"))
			out.write(("Audio-Codec: " + codec + "\r\nSample-Rate: " + RATE + "\r\n\r\n").getBytes());
		for (int seq = 0;; seq++) {
			byte[] data = encoder.encode(pacer.next(encoder.samples(chunk)));
			if (framing.equals("parts")) {
				out.write(("--b\r\nContent-Type: audio/" + codec + "\r\nContent-Length: " + data.length + "\r\n\r\n").getBytes());
				out.write(data);
				out.write("\r\n".getBytes());
			} else if (framing.equals("blank")) {
				out.write("\r\n".getBytes());
				out.write(data);
			} else if (framing.equals("head")) {
				ByteBuffer header = ByteBuffer.allocate(head).order(ByteOrder.LITTLE_ENDIAN);
				header.putInt(seq).putInt(data.length).putInt((int) pacer.millis());
				out.write(header.array());
				out.write(data);
			} else {
				out.write(data);
			}
			out.flush();
		}
	}

	/** The samples of the camera's sound; null when it has none. */
	static short[] sound(Camera camera) throws IOException {
		for (String file : camera.files) {
			if (!file.toLowerCase().endsWith(".wav"))
				continue;
			ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(Paths.get(file))).order(ByteOrder.LITTLE_ENDIAN);
			wav.position(12);
			boolean pcm16mono = false;
			while (wav.remaining() >= 8) {
				String id = new String(new byte[] { wav.get(), wav.get(), wav.get(), wav.get() }, StandardCharsets.ISO_8859_1);
				int size = wav.getInt();
				if (id.equals("fmt "))
					pcm16mono = wav.getShort(wav.position()) == 1 && wav.getShort(wav.position() + 2) == 1 && wav.getShort(wav.position() + 14) == 16;
				if (id.equals("data") && pcm16mono) {
					short[] samples = new short[Math.min(size, wav.remaining()) / 2];
					wav.asShortBuffer().get(samples);
					return samples.length > 0 ? samples : null;
				}
				wav.position(wav.position() + size + (size & 1));
			}
		}
		return null;
	}

	/** The sound over and over, handed out no faster than it plays. */
	static class Pacer {
		final short[] sound;
		final long start = System.currentTimeMillis();
		long sent = 0;

		Pacer(short[] sound) {
			this.sound = sound;
		}

		short[] next(int n) throws IOException {
			short[] samples = new short[n];
			for (int i = 0; i < n; i++)
				samples[i] = sound[(int) ((sent + i) % sound.length)];
			long due = start + (sent - RATE / 4) * 1000 / RATE;
			sent += n;
			try {
				Thread.sleep(Math.max(0, due - System.currentTimeMillis()));
			} catch (InterruptedException e) {
				throw new IOException("interrupted");
			}
			return samples;
		}

		long millis() {
			return sent * 1000 / RATE;
		}
	}

	/** Encodes samples to one codec; 4-bit codes are packed low nibble first. */
	static class Encoder {
		final String codec;
		final G721 g721 = new G721();
		int packet = 0, predicted = 0, index = 0;

		Encoder(String codec) {
			this.codec = codec;
		}

		/** samples in n encoded bytes */
		int samples(int bytes) {
			return codec.equals("pcm") ? bytes / 2 : codec.equals("ulaw") ? bytes : bytes * 2;
		}

		byte[] encode(short[] s) {
			byte[] out;
			if (codec.equals("pcm")) {
				out = new byte[s.length * 2];
				ByteBuffer.wrap(out).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(s);
			} else if (codec.equals("ulaw")) {
				out = new byte[s.length];
				for (int i = 0; i < s.length; i++)
					out[i] = ulaw(s[i]);
			} else {
				if (codec.equals("dvi") && (packet == 0 || packet % 100 == 1))
					predicted = index = 0;
				out = new byte[s.length / 2];
				for (int i = 0; i < out.length; i++) {
					int low = codec.equals("dvi") ? dvi(s[2 * i]) : g721.encode(s[2 * i]);
					int high = codec.equals("dvi") ? dvi(s[2 * i + 1]) : g721.encode(s[2 * i + 1]);
					out[i] = (byte) (low | (high << 4));
				}
			}
			packet++;
			return out;
		}

		static byte ulaw(int sample) {
			int sign = sample < 0 ? 0x80 : 0;
			int magnitude = Math.min(Math.abs(sample), 32635) + 0x84;
			int exponent = 7;
			for (int mask = 0x4000; (magnitude & mask) == 0 && exponent > 0; mask >>= 1)
				exponent--;
			int mantissa = (magnitude >> (exponent + 3)) & 0x0f;
			return (byte) ~(sign | (exponent << 4) | mantissa);
		}

		static final int[] indexTable = { -1, -1, -1, -1, 2, 4, 6, 8 };
		static final int[] stepTable = { 7, 8, 9, 10, 11, 12, 13, 14, 16, 17, 19, 21, 23, 25, 28, 31, 34, 37, 41,
				45, 50, 55, 60, 66, 73, 80, 88, 97, 107, 118, 130, 143, 157, 173, 190, 209, 230, 253, 279, 307, 337,
				371, 408, 449, 494, 544, 598, 658, 724, 796, 876, 963, 1060, 1166, 1282, 1411, 1552, 1707, 1878,
				2066, 2272, 2499, 2749, 3024, 3327, 3660, 4026, 4428, 4871, 5358, 5894, 6484, 7132, 7845, 8630,
				9493, 10442, 11487, 12635, 13899, 15289, 16818, 18500, 20350, 22385, 24623, 27086, 29794, 32767 };

		/** IMA ADPCM: one sample to a 4-bit code */
		int dvi(int sample) {
			int step = stepTable[index];
			int diff = sample - predicted;
			int code = diff < 0 ? 8 : 0;
			diff = Math.abs(diff);
			int dq = step >> 3;
			for (int bit = 4; bit > 0; bit >>= 1, step >>= 1) {
				if (diff >= step) {
					code |= bit;
					diff -= step;
					dq += step;
				}
			}
			predicted = Math.max(-32768, Math.min(32767, predicted + ((code & 8) != 0 ? -dq : dq)));
			index = Math.max(0, Math.min(88, index + indexTable[code & 7]));
			return code;
		}
	}

	/** ITU-T G.721 encoder (linear input) */
	static class G721 {
		static final int[] power2 = { 1, 2, 4, 8, 0x10, 0x20, 0x40, 0x80, 0x100, 0x200, 0x400, 0x800, 0x1000, 0x2000, 0x4000 };
		static final int[] qtab = { -124, 80, 178, 246, 300, 349, 400, 0x7FFF };
		static final int[] dqlntab = { -2048, 4, 135, 213, 273, 323, 373, 425, 425, 373, 323, 273, 213, 135, 4, -2048 };
		static final int[] witab = { -12, 18, 41, 64, 112, 198, 355, 1122, 1122, 355, 198, 112, 64, 41, 18, -12 };
		static final int[] fitab = { 0, 0, 0, 0x200, 0x200, 0x200, 0x600, 0xE00, 0xE00, 0x600, 0x200, 0x200, 0x200, 0, 0, 0 };
		int yl = 34816, yu = 544, dms, dml, ap, td;
		int[] a = new int[2], b = new int[6], pk = new int[2], dq = { 32, 32, 32, 32, 32, 32 }, sr = { 32, 32 };

		static int quan(int val, int[] table, int size) {
			int i = 0;
			while (i < size && val >= table[i])
				i++;
			return i;
		}

		static int fmult(int an, int srn) {
			int anmag = an > 0 ? an : (-an) & 0x1FFF;
			int anexp = quan(anmag, power2, 15) - 6;
			int anmant = anmag == 0 ? 32 : anexp >= 0 ? anmag >> anexp : anmag << -anexp;
			int wanexp = anexp + ((srn >> 6) & 0xF) - 13;
			int wanmant = (anmant * (srn & 63) + 0x30) >> 4;
			int ret = wanexp >= 0 ? (wanmant << wanexp) & 0x7FFF : wanmant >> -wanexp;
			return (an ^ srn) < 0 ? -ret : ret;
		}

		static int toFloat(int v) {
			int mag = Math.abs(v);
			if (mag == 0)
				return v < 0 ? -992 : 0x20;
			int exp = quan(mag, power2, 15);
			return (exp << 6) + ((mag << 6) >> exp) - (v < 0 ? 0x400 : 0);
		}

		int encode(int sample) {
			int sl = sample >> 2;
			int sezi = 0;
			for (int i = 0; i < 6; i++)
				sezi += fmult(b[i] >> 2, dq[i]);
			sezi = (short) sezi;
			int sez = sezi >> 1;
			int se = (short) (sezi + fmult(a[1] >> 2, sr[1]) + fmult(a[0] >> 2, sr[0])) >> 1;
			int y = yu;
			if (ap < 256) {
				y = yl >> 6;
				int dif = yu - y, al = ap >> 2;
				if (dif > 0)
					y += (dif * al) >> 6;
				else if (dif < 0)
					y += (dif * al + 0x3F) >> 6;
			}
			// adaptive quantizer
			int d = sl - se;
			int dqm = Math.abs(d);
			int exp = quan(dqm >> 1, power2, 15);
			int dln = (exp << 7) + (((dqm << 7) >> exp) & 0x7F) - (y >> 2);
			int i = quan(dln, qtab, 7);
			int code = d < 0 ? 15 - i : i == 0 ? 15 : i;
			// inverse quantizer and reconstruction, as the decoder does
			int dql = dqlntab[code] + (y >> 2);
			int dqd;
			if (dql < 0)
				dqd = (code & 8) != 0 ? -0x8000 : 0;
			else {
				int m = ((128 + (dql & 127)) << 7) >> (14 - ((dql >> 7) & 15));
				dqd = (code & 8) != 0 ? m - 0x8000 : m;
			}
			int srd = (short) (dqd < 0 ? se - (dqd & 0x3FFF) : se + dqd);
			int dqsez = (short) (srd + sez - se);
			update(y, witab[code] << 5, fitab[code], dqd, srd, dqsez);
			return code;
		}

		void update(int y, int wi, int fi, int dqd, int srd, int dqsez) {
			int pk0 = dqsez < 0 ? 1 : 0;
			int mag = dqd & 0x7FFF;
			int ylint = yl >> 15, ylfrac = (yl >> 10) & 0x1F;
			int thr1 = (32 + ylfrac) << ylint;
			int thr2 = ylint > 9 ? 31 << 10 : thr1;
			boolean tr = td != 0 && mag > (thr2 + (thr2 >> 1)) >> 1;
			yu = Math.max(544, Math.min(5120, y + ((wi - y) >> 5)));
			yl += yu + ((-yl) >> 6);
			int a2p = 0;
			if (tr) {
				a[0] = a[1] = 0;
				b = new int[6];
			} else {
				int pks1 = pk0 ^ pk[0];
				a2p = a[1] - (a[1] >> 7);
				if (dqsez != 0) {
					int fa1 = pks1 != 0 ? a[0] : -a[0];
					a2p += fa1 < -8191 ? -0x100 : fa1 > 8191 ? 0xFF : fa1 >> 5;
					if ((pk0 ^ pk[1]) != 0)
						a2p = a2p <= -12160 ? -12288 : a2p >= 12416 ? 12288 : a2p - 0x80;
					else
						a2p = a2p <= -12416 ? -12288 : a2p >= 12160 ? 12288 : a2p + 0x80;
				}
				a[1] = (short) a2p;
				a[0] -= a[0] >> 8;
				if (dqsez != 0)
					a[0] += pks1 == 0 ? 192 : -192;
				int a1ul = 15360 - a2p;
				a[0] = (short) Math.max(-a1ul, Math.min(a1ul, a[0]));
				for (int i = 0; i < 6; i++) {
					b[i] -= b[i] >> 8;
					if (mag != 0)
						b[i] += (dqd ^ dq[i]) >= 0 ? 128 : -128;
					b[i] = (short) b[i];
				}
			}
			for (int i = 5; i > 0; i--)
				dq[i] = dq[i - 1];
			dq[0] = mag == 0 ? (dqd >= 0 ? 0x20 : -992) : toFloat(dqd >= 0 ? mag : -mag);
			sr[1] = sr[0];
			sr[0] = srd <= -32768 ? -992 : toFloat(srd);
			pk[1] = pk[0];
			pk[0] = pk0;
			td = !tr && a2p < -11776 ? 1 : 0;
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

	/* binary protocol */

	/** One message: magic, op code, payload. */
	static class Message {
		String magic;
		int op;
		byte[] body;

		static Message read(InputStream in) throws IOException {
			byte[] header = in.readNBytes(10);
			if (header.length < 10)
				return null;
			ByteBuffer h = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
			Message m = new Message();
			m.magic = new String(header, 0, 4, StandardCharsets.ISO_8859_1);
			m.op = h.getShort(4) & 0xffff;
			int len = h.getInt(6);
			if (len < 0 || len > 1000000)
				return null;
			m.body = in.readNBytes(len);
			return m.body.length == len ? m : null;
		}

		/** the two strings of a request: user and password */
		String[] strings() {
			int a = body.length > 0 ? body[0] & 0xff : 0;
			if (1 + a >= body.length)
				return new String[] { "", "" };
			int b = Math.min(body[1 + a] & 0xff, body.length - 2 - a);
			return new String[] { new String(body, 1, a), new String(body, 2 + a, b) };
		}

		static void write(OutputStream out, String magic, int op, byte[] body) throws IOException {
			ByteBuffer m = ByteBuffer.allocate(10 + body.length).order(ByteOrder.LITTLE_ENDIAN);
			m.put(magic.getBytes(StandardCharsets.ISO_8859_1)).putShort((short) op).putInt(body.length).put(body);
			out.write(m.array());
			out.flush();
		}
	}

	/**
	 * Serves a web port connection that speaks the older binary protocol; false (with nothing
	 * read) for any other. in must support mark.
	 */
	static boolean serveBinary(Camera camera, Socket socket, InputStream in) throws IOException {
		in.mark(4);
		String magic = new String(in.readNBytes(4), StandardCharsets.ISO_8859_1);
		in.reset();
		if (magic.equals("OPER"))
			operation(camera, in, socket.getOutputStream());
		else if (magic.equals("AVDT"))
			avData(camera, in, socket.getOutputStream());
		else
			return false;
		return true;
	}

	/** the older cameras' operation channel */
	static void operation(Camera camera, InputStream in, OutputStream out) throws IOException {
		boolean verified = false;
		int id = 0;
		try {
			Message m;
			while ((m = Message.read(in)) != null) {
				if (m.op == 0) {
					Message.write(out, "OPER", 1, new byte[] { 0 });
				} else if (m.op == 2) {
					String[] login = m.strings();
					verified = camera.user.equals(login[0]) && camera.password.equals(login[1]);
					Message.write(out, "OPER", 3, new byte[] { (byte) (verified ? 0 : 1) });
					if (!verified)
						return;
					Message.write(out, "OPER", 0x1C, new byte[] { 0, 0, 0, 0 });
				} else if (m.op == 8) {
					if (verified && sound(camera) != null) {
						synchronized (ids) {
							id = nextId++;
						}
						ids.put(id, camera);
					}
					ByteBuffer res = ByteBuffer.allocate(5).order(ByteOrder.LITTLE_ENDIAN);
					res.put((byte) (id != 0 ? 0 : 1)).putInt(id);
					Message.write(out, "OPER", 9, res.array());
				}
				// op 4 (video end): this stand-in sends no video on the AV data channel
			}
		} finally {
			ids.remove(id);
		}
	}

	/** the older cameras' AV data channel: audio for a connection id given on the operation channel */
	static void avData(Camera camera, InputStream in, OutputStream out) throws IOException {
		Message login = Message.read(in);
		if (login == null || login.op != 0 || login.body.length < 4)
			return;
		int id = ByteBuffer.wrap(login.body).order(ByteOrder.LITTLE_ENDIAN).getInt();
		if (ids.get(id) != camera)
			return;
		Encoder encoder = new Encoder("dvi");
		Pacer pacer = new Pacer(sound(camera));
		for (int seq = 0; ids.get(id) == camera; seq++) {
			int time = (int) pacer.millis();
			byte[] data = encoder.encode(pacer.next(320));
			ByteBuffer m = ByteBuffer.allocate(8 + data.length).order(ByteOrder.LITTLE_ENDIAN);
			m.putInt(time).putInt(seq).put(data);
			Message.write(out, "AVDT", 0x1A, m.array());
		}
	}

	/** Listens on the newer cameras' media port (0: any free port). */
	static ServerSocket listenMedia(Camera camera, int port) throws IOException {
		ServerSocket media = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread accept = new Thread(() -> Camera.acceptLoop(media, socket -> {
			try (Socket s = socket) {
				media(camera, s, s.getInputStream(), s.getOutputStream());
			} catch (IOException e) {
				// the app closed the connection
			}
		}), "camera-media-" + media.getLocalPort());
		accept.setDaemon(true);
		accept.start();
		return media;
	}

	/** a newer camera's media connection: one audio or one video stream */
	static void media(Camera camera, Socket socket, InputStream in, OutputStream out) throws IOException {
		Message m = Message.read(in);
		if (m == null || !m.magic.equals("MDIA"))
			return;
		String[] login = m.strings();
		boolean known = camera.user.equals(login[0]) && camera.password.equals(login[1]);
		List<Object> session = List.of(camera, login[0]);
		if (m.op == 0x10) {
			try {
				short[] sound = sound(camera);
				Message.write(out, "MDIA", 0x11, new byte[] { (byte) (known && sound != null ? 0 : 1) });
				if (!known || sound == null)
					return;
				Encoder encoder = new Encoder("pcm");
				Pacer pacer = new Pacer(sound);
				while (true)
					Message.write(out, "MDIA", 0x12, encoder.encode(pacer.next(320)));
			} finally {
				Set<Socket> videos = videoStreams.remove(session);
				if (videos != null)
					for (Socket video : videos)
						video.close();
			}
		} else if (m.op == 0x20) {
			byte[] picture = null;
			for (String file : camera.files)
				if (picture == null && file.toLowerCase().endsWith(".jpg"))
					picture = Files.readAllBytes(Paths.get(file));
			Message.write(out, "MDIA", 0x21, new byte[] { (byte) (known && picture != null ? 0 : 1) });
			if (!known || picture == null)
				return;
			videoStreams.computeIfAbsent(session, k -> ConcurrentHashMap.newKeySet()).add(socket);
			try {
				while (true) {
					Message.write(out, "MDIA", 0x22, picture);
					Thread.sleep(200);
				}
			} catch (InterruptedException e) {
				return;
			} finally {
				Set<Socket> videos = videoStreams.get(session);
				if (videos != null)
					videos.remove(socket);
			}
		}
	}
}
