// Stand-in for the OpenVPN library: starts the stand-in tunnel for a config that names a remote.
package de.blinkt.openvpn;

import android.content.Context;
import android.os.RemoteException;

import de.blinkt.openvpn.core.StandInTunnel;

public class OpenVpnApi {

    public static void startVpn(Context context, String config, String country, String user, String password) throws RemoteException {
        boolean hasRemote = false;
        if (config != null) {
            for (String line : config.split("\n")) {
                if (line.startsWith("remote ")) hasRemote = true;
            }
        }
        if (!hasRemote) throw new RemoteException("The config has no remote line");
        Context appContext = context.getApplicationContext();
        StandInTunnel.start(appContext != null ? appContext : context);
    }
}
