package com.vivo.remoteassistant.core.network

import android.content.Context
import app.webrtc.AppGlobals
import com.vivo.remoteassistant.utils.DeviceUtil
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The assist server's HTTP side. The setting `assist.server` ("host:port", a system property or
 * the key of that name in the "assist" preferences) points it, and the websocket, at a server;
 * unset, the code's placeholder host is used.
 */
object NetworkService {

    @JvmStatic
    fun server(): String? = System.getProperty("assist.server")
        ?: AppGlobals.context?.getSharedPreferences("assist", Context.MODE_PRIVATE)?.getString("assist.server", null)

    val okHttpClient = OkHttpClient.Builder().dns(DnsManager).build()

    /** Read at each call, so a changed setting takes effect on the next request. */
    @JvmStatic
    fun getHttpApi(): RemoteAssistantApi = Retrofit.Builder()
        .baseUrl(server()?.let { "http://$it/" } ?: "https://service.example/")
        .client(okHttpClient)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(RemoteAssistantApi::class.java)

    /** The device token the server hands this device, or null when it refuses; blocks. */
    @JvmStatic
    fun getToken(context: Context): String? {
        val body = getHttpApi().getAuthToken(DeviceUtil.getVaid()).execute().body()
        return if (body != null && body.code == 0) body.data else null
    }
}
