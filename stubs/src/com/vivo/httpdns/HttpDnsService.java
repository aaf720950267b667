// Stands for the vivo HTTP DNS SDK: no HTTP DNS server here, so it has no answer (callers use system DNS).
package com.vivo.httpdns;

public class HttpDnsService {
    public static String[] getIpsByHostSync(String host) {
        return null;
    }
}
