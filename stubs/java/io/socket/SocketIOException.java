// Stand-in for the old Gottox socket.io client's SocketIOException (fork used by the app, not served): a connection error given to IOCallback.onError.
package io.socket;

public class SocketIOException extends Exception {
	public SocketIOException(String message, Throwable cause) {
		super(message, cause);
	}
}
