/*
 * OkHttp Dns that asks HttpDnsService first and turns only the first returned IP into addresses. A
 * null or empty result, or an UnknownHostException, falls through to Dns.SYSTEM. getInstance
 * returns a single shared instance.
 */
package com.vivo.remoteassistant.core.network;

import com.vivo.httpdns.HttpDnsService;
import com.vivo.remoteassistant.utils.LogUtil;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;

// Resolves hosts via HttpDns first and falls back to the system resolver.
public class HttpDnsResolver implements Dns {
    private static final String LOG_TAG = "OkHttpDns";
    public static final Dns SYSTEM_DNS = Dns.SYSTEM;

    /**
     * INSTANCE is created when the holder class is first touched, and JVM class initialization
     * makes that creation thread-safe.
     */
    public static final class InstanceHolder {
        public static final HttpDnsResolver INSTANCE = new HttpDnsResolver();

        public static HttpDnsResolver get() {
            return INSTANCE;
        }
    }

    public static HttpDnsResolver getInstance() {
        return InstanceHolder.get();
    }

    @Override // okhttp3.Dns
    public List<InetAddress> lookup(String str) throws UnknownHostException {
        String[] ipsByHostSync = HttpDnsService.getIpsByHostSync(str);
        LogUtil.logDebug(LOG_TAG, "OkHttpDns lookup");
        if (ipsByHostSync != null && ipsByHostSync.length > 0) {
            try {
                // Only index 0 is used, so two IPs from HttpDns still yield a list holding one
                // address. getAllByName parses an IP literal without a DNS query, and
                // Arrays.asList gives a fixed-size list.
                List<InetAddress> arrayList = Arrays.asList(InetAddress.getAllByName(ipsByHostSync[0]));
                LogUtil.logDebug(LOG_TAG, "OkHttpDns lookup " + ipsByHostSync.length + ",inetAddresses.size = " + arrayList.size());
                for (InetAddress inetAddress : arrayList) {
                    LogUtil.logVerbose(LOG_TAG, "hostname:" + str + ", inet address:" + inetAddress);
                }
                return arrayList;
            } catch (UnknownHostException e) {
                LogUtil.logInfo(LOG_TAG, "UnknownHostException" + e.getMessage());
            }
        }
        // The system lookup throws UnknownHostException itself if the host cannot be resolved.
        return SYSTEM_DNS.lookup(str);
    }
}
