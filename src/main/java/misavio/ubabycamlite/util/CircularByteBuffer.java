package misavio.ubabycamlite.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A memory pipe: bytes written to getOutputStream() are read back from getInputStream() in the
 * same order. The buffer grows as needed, so a writer never waits; a read waits only while the
 * buffer is empty, and a read right after a write on the same thread returns at once.
 */
public class CircularByteBuffer {
	private byte[] buffer = new byte[4096];
	private int readPosition = 0;
	private int available = 0;
	private boolean inputClosed = false;

	private final InputStream in = new CircularByteBufferInputStream();
	private final OutputStream out = new CircularByteBufferOutputStream();

	public InputStream getInputStream() {
		return in;
	}

	public OutputStream getOutputStream() {
		return out;
	}

	/**
	 * Drops every byte not read yet.
	 */
	public synchronized void clear() {
		readPosition = 0;
		available = 0;
	}

	private synchronized void put(byte[] b, int off, int len) {
		if (available + len > buffer.length) {
			byte[] bigger = new byte[Math.max(buffer.length * 2, available + len)];
			for (int i = 0; i < available; i++)
				bigger[i] = buffer[(readPosition + i) % buffer.length];
			buffer = bigger;
			readPosition = 0;
		}
		for (int i = 0; i < len; i++)
			buffer[(readPosition + available + i) % buffer.length] = b[off + i];
		available += len;
		notifyAll();
	}

	private synchronized int take(byte[] b, int off, int len) throws IOException {
		if (len == 0)
			return 0;
		while (available == 0) {
			if (inputClosed)
				throw new IOException("CircularByteBuffer closed");
			try {
				wait();
			} catch (InterruptedException e) {
				throw new IOException("interrupted");
			}
		}
		int n = Math.min(len, available);
		for (int i = 0; i < n; i++)
			b[off + i] = buffer[(readPosition + i) % buffer.length];
		readPosition = (readPosition + n) % buffer.length;
		available -= n;
		return n;
	}

	private synchronized int count() {
		return available;
	}

	private synchronized void closeInput() {
		inputClosed = true;
		notifyAll();
	}

	private class CircularByteBufferInputStream extends InputStream {
		@Override
		public int read() throws IOException {
			byte[] one = new byte[1];
			return take(one, 0, 1) == 1 ? one[0] & 0xff : -1;
		}

		@Override
		public int read(byte[] b, int off, int len) throws IOException {
			return take(b, off, len);
		}

		@Override
		public int available() {
			return count();
		}

		@Override
		public void close() {
			closeInput();
		}
	}

	private class CircularByteBufferOutputStream extends OutputStream {
		@Override
		public void write(int b) throws IOException {
			put(new byte[] { (byte) b }, 0, 1);
		}

		@Override
		public void write(byte[] b, int off, int len) throws IOException {
			put(b, off, len);
		}
	}
}
