package com.ralritor.hotstarvpn.event;

/**
 * Posted on EventBus when the tunnel comes up (true) or goes down (false).
 */
public class ConnectEevenMsg {
    private final boolean isConnect;

    public ConnectEevenMsg(boolean isConnect) {
        this.isConnect = isConnect;
    }

    public boolean getIsConnect() {
        return isConnect;
    }
}
