// Stand-in for the vendor's HTTP DNS service: resolves through the resolver this machine has, once initialized.
package com.vivo.httpdns;

import android.content.Context;
import java.net.InetAddress;

public class HttpDnsService {
    private static Context context;

    public static void init(Context ctx) { context = ctx; }

    public static String[] getIpsByHostSync(String host) {
        if (context == null) return null;
        try {
            InetAddress[] all = InetAddress.getAllByName(host);
            String[] ips = new String[all.length];
            for (int i = 0; i < all.length; i++) ips[i] = all[i].getHostAddress();
            return ips;
        } catch (Exception e) {
            return null;
        }
    }
}
