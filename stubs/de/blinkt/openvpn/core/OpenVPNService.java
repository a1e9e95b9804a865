// Stand-in for the OpenVPN library: a plain class giving the last state the stand-in tunnel reported.
package de.blinkt.openvpn.core;

public class OpenVPNService {

    public OpenVPNService() {
    }

    public String getStatus() {
        return StandInTunnel.getStatus();
    }

    public void setDefaultStatus() {
        StandInTunnel.setDefaultStatus();
    }
}
