package misavio.ubabycamlite.util;

import android.content.Context;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Client side of the cameras' binary protocol, one connection per instance.
 *
 * Every message, both ways: 4-byte magic, 2-byte op code, 4-byte payload length (both little
 * endian), then the payload. Strings are one length byte and then the bytes.
 *
 * Older cameras, on the web port. Operation channel (magic "OPER"): LOGIN_REQ 0 -> LOGIN_RES 1
 * (result byte, 0 = ok); VERIFY_REQ 2 (user, password) -> VERIFY_RES 3 (result byte), after a
 * good one also STATUS 0x1C (camera status); VIDEO_END_REQ 4; AUDIO_START_REQ 8 -> START_RES 9
 * (result byte, 4-byte connection id). AV data channel (magic "AVDT"): DATA_LOGIN_REQ 0 (4-byte
 * connection id), then the camera sends AUDIO_DATA 0x1A (4-byte time stamp in ms, 4-byte sequence
 * number, IMA/DVI ADPCM bytes); an unknown id closes the connection.
 *
 * Newer cameras (magic "MDIA"), on the media port or, after a "POST /media" request, on the web
 * port: AUDIO_REQ 0x10 (user, password) -> AUDIO_RES 0x11 (result byte), then AUDIO_DATA 0x12
 * (16-bit PCM, 8000 Hz mono); VIDEO_REQ 0x20 (user, password) -> VIDEO_RES 0x21 (result byte),
 * then VIDEO_DATA 0x22 (a JPEG picture).
 */
public class FoscamNetHandler {
	static final byte[] OPER = { 'O', 'P', 'E', 'R' };
	static final byte[] AVDT = { 'A', 'V', 'D', 'T' };
	static final byte[] MDIA = { 'M', 'D', 'I', 'A' };

	static final int LOGIN_REQ = 0, LOGIN_RES = 1, VERIFY_REQ = 2, VERIFY_RES = 3, VIDEO_END_REQ = 4,
			AUDIO_START_REQ = 8, START_RES = 9, STATUS = 0x1C;
	static final int DATA_LOGIN_REQ = 0, AUDIO_DATA = 0x1A;
	static final int NEW_AUDIO_REQ = 0x10, NEW_AUDIO_RES = 0x11, NEW_AUDIO_DATA = 0x12, NEW_VIDEO_REQ = 0x20,
			NEW_VIDEO_RES = 0x21;

	private Context mContext;
	private Socket socket = null;
	private DataInputStream in = null;
	private OutputStream out = null;

	/** op code and payload of the last message read */
	private int op = -1;
	private byte[] payload = new byte[0];

	public FoscamNetHandler(Context context) {
		mContext = context;
	}

	public boolean openStream(String ip, int port) {
		closeStream();
		try {
			Socket s = new Socket();
			s.connect(new InetSocketAddress(ip, port), 10000);
			socket = s;
			in = new DataInputStream(s.getInputStream());
			out = s.getOutputStream();
			return true;
		} catch (IOException e) {
			CommonUtil.Exception(e, mContext.getClass().getName());
			return false;
		}
	}

	public void closeStream() {
		try {
			if (socket != null)
				socket.close();
		} catch (IOException e) {
			CommonUtil.Exception(e, mContext.getClass().getName());
		}
		socket = null;
		in = null;
		out = null;
	}

	/* older cameras: operation channel */

	public boolean loginReq() {
		return send(OPER, LOGIN_REQ, new byte[0]);
	}

	public boolean loginRes() {
		return receive(LOGIN_RES) && payload.length > 0 && payload[0] == 0;
	}

	public boolean verifyReq(String user, String pass) {
		return send(OPER, VERIFY_REQ, strings(user, pass));
	}

	public boolean verifyRes() {
		return receive(VERIFY_RES) && payload.length > 0 && payload[0] == 0;
	}

	/** Reads the status message that follows a good verify. */
	public boolean unknown1CRes() {
		return receive(STATUS);
	}

	public boolean videoEndReq() {
		return send(OPER, VIDEO_END_REQ, new byte[0]);
	}

	public boolean audioStartReq() {
		return send(OPER, AUDIO_START_REQ, new byte[] { 1 });
	}

	/**
	 * Reads up to the start response, passing over other messages (such as the status).
	 * @return the connection id for the AV data channel, 0 when refused or on error
	 */
	public int commonStartRes() {
		do {
			if (!receive(-1))
				return 0;
		} while (op != START_RES);
		if (payload.length < 5 || payload[0] != 0)
			return 0;
		return int32(payload, 1);
	}

	/* older cameras: AV data channel */

	public boolean vLoginReq(int connectionId) {
		byte[] id = new byte[4];
		putInt32(id, 0, connectionId);
		return send(AVDT, DATA_LOGIN_REQ, id);
	}

	/**
	 * Reads the next audio message.
	 * @return the number of ADPCM bytes put at buf[0], -1 at the end of the stream
	 */
	public int msgAudioData(byte[] buf) throws IOException {
		do {
			if (!read())
				return -1;
		} while (op != AUDIO_DATA);
		int len = Math.min(payload.length - 8, buf.length);
		if (len <= 0)
			return 0;
		System.arraycopy(payload, 8, buf, 0, len);
		return len;
	}

	/* newer cameras */

	/** Turns a web port connection into a media connection. */
	public boolean newHttpPostReq(String ip, int port) {
		String request = "POST /media HTTP/1.1\r\nHost: " + ip + ":" + port + "\r\nContent-Type: application/octet-stream\r\n\r\n";
		try {
			out.write(request.getBytes("ISO-8859-1"));
			out.flush();
			return true;
		} catch (Exception e) {
			CommonUtil.Exception(e, mContext.getClass().getName());
			return false;
		}
	}

	public boolean newAudioReq(String user, String pass) {
		return send(MDIA, NEW_AUDIO_REQ, strings(user, pass));
	}

	public boolean newAudioRes() {
		return receive(NEW_AUDIO_RES) && payload.length > 0 && payload[0] == 0;
	}

	/**
	 * Reads the next audio message.
	 * @return the number of PCM bytes put at buf[0], -1 on error or at the end of the stream
	 */
	public int msgNewAudioData(byte[] buf) {
		try {
			do {
				if (!read())
					return -1;
			} while (op != NEW_AUDIO_DATA);
		} catch (IOException e) {
			return -1;
		}
		int len = Math.min(payload.length, buf.length);
		System.arraycopy(payload, 0, buf, 0, len);
		return len;
	}

	public boolean newVideoReq(String user, String pass) {
		return send(MDIA, NEW_VIDEO_REQ, strings(user, pass));
	}

	/**
	 * Reads the next message of the video connection.
	 * @return its payload length, -1 when the camera refused or the stream ended
	 */
	public int newVideoRes() throws IOException {
		if (!read())
			return -1;
		if (op == NEW_VIDEO_RES && (payload.length == 0 || payload[0] != 0))
			return -1;
		return payload.length;
	}

	/* framing */

	private boolean send(byte[] magic, int opCode, byte[] body) {
		byte[] message = new byte[10 + body.length];
		System.arraycopy(magic, 0, message, 0, 4);
		message[4] = (byte) opCode;
		message[5] = (byte) (opCode >> 8);
		putInt32(message, 6, body.length);
		System.arraycopy(body, 0, message, 10, body.length);
		try {
			out.write(message);
			out.flush();
			return true;
		} catch (Exception e) {
			CommonUtil.Exception(e, mContext.getClass().getName());
			return false;
		}
	}

	/** Reads one message; false at the end of the stream. */
	private boolean read() throws IOException {
		DataInputStream stream = in;
		if (stream == null)
			return false;
		byte[] header = new byte[10];
		int n = CommonUtil.readn(stream, header, 0, 10);
		if (n < 10)
			return false;
		int len = int32(header, 6);
		if (len < 0 || len > 1000000)
			throw new IOException("bad message length " + len);
		op = (header[4] & 0xff) | ((header[5] & 0xff) << 8);
		payload = new byte[len];
		return CommonUtil.readn(stream, payload, 0, len) == len;
	}

	/** Reads one message and tells whether it is the expected one (-1: any). */
	private boolean receive(int expected) {
		try {
			return read() && (expected < 0 || op == expected);
		} catch (Exception e) {
			CommonUtil.Exception(e, mContext.getClass().getName());
			return false;
		}
	}

	private static byte[] strings(String first, String second) {
		byte[] a = first.getBytes();
		byte[] b = second.getBytes();
		byte[] body = new byte[2 + a.length + b.length];
		body[0] = (byte) a.length;
		System.arraycopy(a, 0, body, 1, a.length);
		body[1 + a.length] = (byte) b.length;
		System.arraycopy(b, 0, body, 2 + a.length, b.length);
		return body;
	}

	private static int int32(byte[] b, int off) {
		return (b[off] & 0xff) | ((b[off + 1] & 0xff) << 8) | ((b[off + 2] & 0xff) << 16) | ((b[off + 3] & 0xff) << 24);
	}

	private static void putInt32(byte[] b, int off, int value) {
		b[off] = (byte) value;
		b[off + 1] = (byte) (value >> 8);
		b[off + 2] = (byte) (value >> 16);
		b[off + 3] = (byte) (value >> 24);
	}
}
