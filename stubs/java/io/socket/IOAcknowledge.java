// Stand-in for the old Gottox socket.io client's IOAcknowledge (fork used by the app, not served): answers an event that asked for an ack.
package io.socket;

public interface IOAcknowledge {
	void ack(Object... args);
}
