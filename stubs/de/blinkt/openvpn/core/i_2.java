// Stand-in for the OpenVPN library's connection control: d() disconnects the VPN (see OpenVPNService).
package de.blinkt.openvpn.core;

public class i_2 {

    public static void d() {
        OpenVPNService.stop();
    }
}
