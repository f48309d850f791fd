package tasks;

import android.os.Handler;
import android.os.Looper;

import app.multicast.MulticastNode;

/**
 * The looper thread of a MulticastNode: gives the node a handler whose messages the node handles,
 * and loops until stop() quits it. The tag tells the host's thread (8) from a client's (7).
 */
public final class TaggedTask implements Runnable {
    public final int tag;
    public final MulticastNode node;
    public final MulticastNode callback;

    public TaggedTask(int tag, MulticastNode node, MulticastNode callback) {
        this.tag = tag;
        this.node = node;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // Must come before the handler is made, since a Handler needs this thread's looper.
        Looper.prepare();
        // node.handler is set only once this thread has started.
        node.handler = new Handler(Looper.myLooper(), callback);
        // Blocks until the looper quits; the handler's messages run on this thread.
        Looper.loop();
    }
}
