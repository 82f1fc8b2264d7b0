package KIRA;

import java.net.InetAddress;

/**
 * The module's command and IR port, Globals.sendPort as it is at each send. It works as
 * CommDiscovery does, with the same module.host setting; replies that are not empty are passed on
 * as "IRData" property changes. The module answers to the address and port a packet came from, so
 * learned codes arrive here after "cmdI".
 */
public class CommIRData extends CommDiscovery {

    @Override
    protected int port() {
        // Read at each send, so a changed Globals.sendPort takes effect at once.
        return Globals.sendPort;
    }

    @Override
    protected void received(String data, InetAddress from) {
        // Empty datagrams are dropped and reach no listener.
        if (!data.isEmpty()) {
            fire("IRData", data);
        }
    }
}
