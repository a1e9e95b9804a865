// Stand-in for the OpenVPN library: stop() ends the stand-in tunnel if one is running.
package de.blinkt.openvpn.core;

public class OpenVPNThread {

    public OpenVPNThread() {
    }

    public static void stop() {
        StandInTunnel.stop();
    }
}
