package app.multicast;

/**
 * A scene that takes the game's network traffic: each message with the peer it came from, and
 * onConnectionFailed when the connection could not be made.
 */
public interface GameListener {
    /**
     * Takes one decoded message and the id of the peer that sent it.
     */
    void onMessage(ProtocolMessage msg, int peerId);

    void onConnectionFailed();
}
