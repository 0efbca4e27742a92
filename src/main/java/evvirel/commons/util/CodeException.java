package evvirel.commons.util;

/**
 * A failure with a code: a server's error code and text, or a local code for an I/O failure.
 */
public class CodeException extends Exception {

	private final String code;
	/** The parsed reply that carried the error, so callers can read its other fields. */
	private final Object result;

	public CodeException(String code, String msg) {
		super(msg);
		this.code = code;
		this.result = null;
	}

	public CodeException(String code, String msg, Object result) {
		super(msg);
		this.code = code;
		this.result = result;
	}

	public CodeException(String code, String msg, Throwable cause) {
		super(msg, cause);
		this.code = code;
		this.result = null;
	}

	public String getCode() {
		return code;
	}

	public Object getResult() {
		return result;
	}
}
