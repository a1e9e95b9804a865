// Stand-in for the OpenVPN library: keeps the folder the stand-in tunnel logs its states to.
package de.blinkt.openvpn.core;

import java.io.File;

public class VpnStatus {

    public static void initLogCache(File dir) {
        StandInTunnel.setLogDir(dir);
    }
}
