// Stand-in for the app's backend, written from the client's calls: the push channel. An embedded
// Moquette broker; a publish on topic "<uid>" only tells that user's app to fetch get_message.php.
package backend;

import io.moquette.broker.ClientDescriptor;
import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

final class Push {
    private final Server broker = new Server();

    Push(String host, int port) throws IOException {
        Properties p = new Properties();
        p.setProperty("host", host);
        p.setProperty("port", String.valueOf(port));
        p.setProperty("websocket_port", "disabled");
        p.setProperty("allow_anonymous", "true");
        p.setProperty("persistence_enabled", "false");
        p.setProperty("telemetry_enabled", "false");
        broker.startServer(new MemoryConfig(p));
    }

    /** Tells the app of user uid that it has something new (the app ignores the payload). */
    void notify(long uid) {
        broker.internalPublish(MqttMessageBuilders.publish()
                .topicName(String.valueOf(uid))
                .qos(MqttQoS.AT_LEAST_ONCE)
                .retained(false)
                .payload(Unpooled.copiedBuffer("NEW", StandardCharsets.UTF_8))
                .build(), "backend");
    }

    /** The ids of the clients connected now (the app connects as its user's uid). */
    List<String> connectedClients() {
        List<String> ids = new ArrayList<>();
        for (ClientDescriptor client : broker.listConnectedClients()) {
            ids.add(client.getClientID());
        }
        return ids;
    }

    void stop() {
        broker.stopServer();
    }
}
