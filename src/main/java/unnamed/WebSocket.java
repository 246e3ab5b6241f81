package unnamed;

import java.net.InetSocketAddress;

/**
 * Represents one endpoint of a websocket connection.
 */
public interface WebSocket {

	/**
	 * Which side of the connection this endpoint plays.
	 */
	enum Role {
		CLIENT,
		SERVER
	}

	/**
	 * Connection lifecycle states, declared in order from before connecting to after closing.
	 */
	enum ReadyState {
		NOT_YET_CONNECTED,
		CONNECTING,
		OPEN,
		CLOSING,
		CLOSED
	}

	/**
	 * Sends data to the connected endpoint of this connection.
	 *
	 * @param frame The data to send to the other endpoint
	 */
	void send(Frame frame);

	/**
	 * Returns the address of the endpoint this socket is connected to, or null if it is unconnected.
	 */
	InetSocketAddress getRemoteSocketAddress();
}
