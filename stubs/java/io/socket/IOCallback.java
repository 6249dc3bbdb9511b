// Stand-in for the old Gottox socket.io client's IOCallback as changed by the app's fork (not served): connection events and incoming messages/events.
package io.socket;

import org.json.JSONObject;

public interface IOCallback {
	void onDisconnect();
	void onConnect();
	void onMessage(String action, String data, IOAcknowledge ack);
	void onMessage(JSONObject json, IOAcknowledge ack);
	void on(String event, IOAcknowledge ack, Object... args);
	void onError(SocketIOException socketIOException);
}
