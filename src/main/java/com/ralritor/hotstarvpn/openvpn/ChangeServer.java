/*
 * Single-method callback that passes a Server object to its implementer.
 */
package com.ralritor.hotstarvpn.openvpn;

public interface ChangeServer {
    void newServer(Server server);
}
