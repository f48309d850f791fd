package app.multicast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.game.core.GameBean;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import scene.MessageListener;

/** A host's node and a client's node on this machine, broadcasting to 127.255.255.255. */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryTest {
    static void start(MulticastNode node) throws InterruptedException {
        node.initUdpSocket();
        new Thread(node).start();
        node.startThread(node);
        for (int i = 0; i < 100 && node.getHandler() == null; i++) Thread.sleep(20);
    }

    @Test
    public void aClientNodeFindsTheHostAndHearsItClose() throws Exception {
        assertEquals("127.255.255.255", System.getProperty("wifimahjong.broadcast"));
        GameBean hostBean = new GameBean();
        hostBean.deviceModel = "Host";
        hostBean.seed = 0xff336699;
        MulticastNode host = new MulticastNode(hostBean);
        start(host);
        LinkedBlockingQueue<ProtocolMessage> heard = new LinkedBlockingQueue<>();
        MulticastNode client = new MulticastNode();
        client.target = (MessageListener) (msg, ip) -> {
            if (msg.sequence != 6 && ip.equals("127.0.0.1")) heard.add(msg);
        };
        start(client);
        try {
            client.getHandler().sendEmptyMessage(1);
            ProtocolMessage reply = heard.poll(5, TimeUnit.SECONDS);
            assertNotNull("no reply to the search", reply);
            assertEquals(7, reply.sequence);
            assertEquals("Host", reply.name);
            assertEquals(0xff336699, reply.mode);
            host.getHandler().sendEmptyMessage(3);
            assertEquals(9, heard.poll(5, TimeUnit.SECONDS).sequence);
        } finally {
            host.stop();
            client.stop();
        }
    }
}
