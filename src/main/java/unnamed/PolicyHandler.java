package unnamed;

import java.net.InetSocketAddress;

/**
 * Supplies default listener behaviour; the open, frame, close and handshake-complete callbacks do
 * nothing.
 */
public abstract class PolicyHandler implements WebSocketListener {

	public PolicyHandler() {

	}

	/**
	 * Returns a new default handshake.
	 *
	 * @param conn The <tt>WebSocket</tt> instance this event is occurring on.
	 * @return the handshake to send to the client
	 */
	@Override
	public Handshake acceptHandshake(WebSocket conn, ClientHandshake f, HandshakeRequest handshake) {
		// Every handshake is accepted without inspecting the client request.
		return new DefaultHandshake();
	}

	@Override
	public void onOpen(WebSocket conn, HandshakeRequest handshake) {
	}

	@Override
	public void onFrameReceived(WebSocket conn, Frame frame) {
	}

	@Override
	public void onCloseFrame(WebSocket conn, Frame frame) {

	}

	@Override
	public void onHandshakeComplete(WebSocket conn, HandshakeRequest f, HandshakeCompletion completion) {
	}

	// Answers the given frame with a PONG frame
	@Override
	public void respondToPing(WebSocket conn, Frame pingFrame) {
		OutgoingFrame pongFrame = new OutgoingFrame(pingFrame);
		pongFrame.setOpcode(Frame.Opcode.PONG);
		conn.send(pongFrame);
	}

	@Override
	public String getPolicyFile(WebSocket conn) throws InvalidDataException {
		InetSocketAddress remote = conn.getRemoteSocketAddress();

		// Without a remote address there is no port to put in the policy, so the request fails
		// instead.
		if (remote == null) {
			throw new InvalidDataException("socket not bound");
		}

		// Grants access to any domain, but only on the peer's own remote port. The 90 is just the
		// starting buffer capacity. The trailing \0 is part of the returned string.
		String xml = new StringBuffer(90).append("<cross-domain-policy><allow-access-from domain=\"*\" to-ports=\"")
				.append(remote.getPort()).append("\" /></cross-domain-policy>\0").toString();

		return xml;
	}
}
