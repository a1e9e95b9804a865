// Stand-in for the OpenVPN library: the one shared stand-in tunnel behind OpenVpnApi,
// OpenVPNThread, OpenVPNService and VpnStatus. It reports its states as local "connectionState"
// broadcasts, as the real service does, and appends them to the log folder when one was given.
package de.blinkt.openvpn.core;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public final class StandInTunnel {
    private static Context context;
    private static boolean running;
    private static String status;
    private static File logDir;

    private StandInTunnel() {
    }

    public static synchronized void start(Context appContext) {
        context = appContext;
        running = true;
        report("WAIT");
        report("AUTH");
        report("CONNECTED");
    }

    static synchronized void stop() {
        if (!running) return;
        running = false;
        report("DISCONNECTED");
    }

    static synchronized String getStatus() {
        return status;
    }

    static synchronized void setDefaultStatus() {
        status = null;
    }

    static synchronized void setLogDir(File dir) {
        logDir = dir;
    }

    private static void report(String state) {
        status = state;
        if (logDir != null) {
            try (FileWriter writer = new FileWriter(new File(logDir, "openvpn-status.log"), true)) {
                writer.write(state + "\n");
            } catch (IOException e) {
                Log.w("OpenVPN", "cannot write the status log", e);
            }
        }
        if (context != null) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("connectionState").putExtra("state", state));
        }
    }
}
