package scene;

import app.multicast.ProtocolMessage;

/**
 * Takes the messages a MulticastNode receives by UDP, with the sender's IP address; called on the
 * node's receive thread.
 */
public interface MessageListener {
    /**
     * Runs off the UI thread, so changes to the UI must be posted.
     */
    void onMessage(ProtocolMessage msg, String senderIp);
}
