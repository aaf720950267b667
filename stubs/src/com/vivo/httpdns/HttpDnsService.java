// Stand-in for the vendor's HTTP DNS client (com.vivo.httpdns): resolves through this machine's resolver.
package com.vivo.httpdns;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class HttpDnsService {
    /** The host's addresses as text, or null when it does not resolve. */
    public static String[] getIpsByHostSync(String host) {
        try {
            InetAddress[] addresses = InetAddress.getAllByName(host);
            String[] ips = new String[addresses.length];
            for (int i = 0; i < ips.length; i++) {
                ips[i] = addresses[i].getHostAddress();
            }
            return ips;
        } catch (UnknownHostException e) {
            return null;
        }
    }
}
