/*
 * Checks the network layer against a local HttpServer whose handler records the token, source and
 * version headers and answers user info with empty, null and quoted fields that must still parse.
 * A token saved through UserStore must reach the next request. A second test checks that the DNS
 * resolver NetWorkApi sets on an OkHttp builder yields only IPv4 addresses for localhost.
 */
package com.eldatro.app

import com.eldatro.app.net.ApiService
import com.eldatro.app.net.NetWorkApi
import com.eldatro.app.util.UserStore
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.net.Inet4Address
import java.net.InetSocketAddress

/** The rules every request rests on: the headers, the lenient number and string fields, the IPv4 filter. */
class NetTest : AppTest() {
    @Test
    fun requestsCarryHeadersAndReadLenientFields() {
        val headers = mutableMapOf<String, String?>()
        // Port 0 lets the system choose a free port, which the URL below reads back from
        // server.address.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { ex ->
            listOf("token", "source", "version").forEach { headers[it] = ex.requestHeaders.getFirst(it) }
            val body = """{"code":200,"msg":"","data":{"user_id":"","level":null,"vip":"2","nickname":null}}""".toByteArray()
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        server.start()
        try {
            val api = NetWorkApi.instance.getApi(ApiService::class.java, "http://127.0.0.1:${server.address.port}/")
            val anonymous = runBlocking { api.userInfo() }.data!!
            assertEquals(null, headers["token"])
            // Empty user_id and null level become 0, the quoted "2" becomes 2, and the null
            // nickname becomes an empty string.
            assertEquals(listOf(0, 0, 2, ""), listOf(anonymous.user_id, anonymous.level, anonymous.vip, anonymous.nickname))
            UserStore.saveToken("t-1")
            runBlocking { api.userInfo() }
            assertEquals(mapOf("token" to "t-1", "source" to "android", "version" to app.packageManager.getPackageInfo(app.packageName, 0).versionName), headers)
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun dnsKeepsIpv4Addresses() {
        val dns = NetWorkApi.instance.setHttpClientBuilder(OkHttpClient.Builder()).build().dns
        val found = dns.lookup("localhost")
        assertTrue(found.isNotEmpty() && found.all { it is Inet4Address })
    }
}
