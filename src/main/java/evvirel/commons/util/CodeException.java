/*
 * Pairs a code string with the message; getResult is null unless the three-argument constructor
 * taking an Object was used.
 */
package evvirel.commons.util;

/**
 * A failure with a code: a server's error code and text, or a local code for an I/O failure.
 */
public class CodeException extends Exception {

	private final String code;
	private Object result;

	public CodeException(String code, String msg) {
		super(msg);
		this.code = code;
	}

	/** Keeps the parsed reply that carried the error, for its other fields. */
	public CodeException(String code, String msg, Object result) {
		this(code, msg);
		this.result = result;
	}

	/**
	 * Keeps the underlying exception as the cause for stack traces and logs; result stays null
	 * here.
	 */
	public CodeException(String code, String msg, Throwable cause) {
		super(msg, cause);
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	public Object getResult() {
		return result;
	}
}
