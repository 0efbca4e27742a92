/*
 * Immutable carrier passed from a loader to its callbacks; all three fields are final and set only
 * in the constructor.
 */
package evvirel.commons.ui;

/**
 * What a loader hands back: its data, or the exception that stopped it, and whether the data
 * is fresh from the source (true) or kept from an earlier load (false).
 */
public class LoaderResult<T> {

	private final T data;
	private final Exception exception;
	private final boolean fromServer;

	/**
	 * PlatformLoader always leaves either data or exception null, and BaseLoaderCallbacks checks
	 * exception first.
	 */
	public LoaderResult(T data, Exception exception, boolean fromServer) {
		this.data = data;
		this.exception = exception;
		this.fromServer = fromServer;
	}

	public T getData() {
		return data;
	}

	public Exception getException() {
		return exception;
	}

	public boolean isFromServer() {
		return fromServer;
	}
}
