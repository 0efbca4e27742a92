/*
 * Wraps an answer's body stream and turns it into a string in the requested charset.
 */
package evvirel.commons.net.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The body of an HTTP answer, read once.
 */
public class HttpResponseResultStream {

	private final InputStream stream;

	/**
	 * Package-private, so only HttpConnectionManager creates these.
	 */
	HttpResponseResultStream(InputStream stream) {
		this.stream = stream;
	}

	/**
	 * Reads the whole body and closes it.
	 */
	public String getDataString(String charset) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			HttpConnectionManager.copy(stream, out);
		} finally {
			stream.close();
		}
		// An unknown charset name throws UnsupportedEncodingException after the body has been
		// consumed.
		return out.toString(charset);
	}
}
