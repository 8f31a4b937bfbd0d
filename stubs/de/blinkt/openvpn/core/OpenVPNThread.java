// Stand-in for the OpenVPN library's connection thread: stop() disconnects the VPN (see OpenVPNService).
package de.blinkt.openvpn.core;

public class OpenVPNThread {

    public static void stop() {
        OpenVPNService.stop();
    }
}
