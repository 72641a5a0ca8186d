package com.pelvazo.stub

import com.corundumstudio.socketio.AuthTokenResult
import com.corundumstudio.socketio.Configuration
import com.corundumstudio.socketio.SocketIOChannelInitializer
import com.corundumstudio.socketio.SocketIOClient
import com.corundumstudio.socketio.SocketIOServer
import com.corundumstudio.socketio.Transport
import com.corundumstudio.socketio.namespace.Namespace
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import io.netty.buffer.Unpooled
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.ChannelPipeline
import io.netty.channel.SimpleChannelInboundHandler
import io.netty.handler.codec.http.DefaultFullHttpResponse
import io.netty.handler.codec.http.FullHttpRequest
import io.netty.handler.codec.http.HttpHeaderNames
import io.netty.handler.codec.http.HttpResponseStatus
import io.netty.handler.codec.http.HttpVersion
import io.netty.handler.codec.http.QueryStringDecoder
import java.io.Closeable
import java.net.ServerSocket
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Stand-in for the MDM server, a program that can't be had here: the REST endpoints that Api
 * declares and the socket.io endpoint at /api/socket.io/, on one localhost port. It enrolls the
 * device ids given at start, issuing a fresh token for each, records what each device reports
 * (refusing a request whose token it did not issue), serves the profile instances it was given
 * per IMEI, and can push an event to a connected device.
 */
class MdmServerStandIn(knownDeviceIds: Collection<String>) : Closeable {

    data class Received(val deviceId: String, val kind: String, val body: JsonElement)

    private val knownDeviceIds = knownDeviceIds.toSet()
    private val deviceByToken = ConcurrentHashMap<String, String>()
    private val received = CopyOnWriteArrayList<Received>()
    private val emitted = CopyOnWriteArrayList<Received>()
    private val clients = ConcurrentHashMap<String, SocketIOClient>()
    private val port = ServerSocket(0).use { it.localPort }

    /** Raw JSON bodies of GET profile-instances, by IMEI. */
    val profileInstances: MutableMap<String, String> = ConcurrentHashMap()

    val url = "http://127.0.0.1:$port/"

    private val server = SocketIOServer(Configuration().also {
        it.hostname = "127.0.0.1"
        it.port = port
        it.context = "/api/socket.io"
        it.setTransports(Transport.WEBSOCKET)
    })

    fun start(): MdmServerStandIn = apply {
        server.setPipelineFactory(object : SocketIOChannelInitializer() {
            override fun addSocketioHandlers(pipeline: ChannelPipeline) {
                super.addSocketioHandlers(pipeline)
                pipeline.addAfter(HTTP_ENCODER, "rest", RestHandler())
            }
        })
        server.getNamespace(Namespace.DEFAULT_NAME).addAuthTokenListener { auth, client ->
            val deviceId = deviceByToken[(auth as? Map<*, *>)?.get("token")]
                ?: return@addAuthTokenListener AuthTokenResult(false, mapOf("message" to "unknown token"))
            client.set(DEVICE_ID, deviceId)
            clients[deviceId] = client
            AuthTokenResult.AuthTokenResultSuccess
        }
        server.addDisconnectListener { client -> clients.remove(client.get<String>(DEVICE_ID), client) }
        for (event in DEVICE_EVENTS) {
            server.addEventListener(event, String::class.java) { client, data, _ ->
                emitted += Received(client.get(DEVICE_ID), event, JsonParser.parseString(data))
            }
        }
        server.start()
    }

    fun deviceOf(token: String): String? = deviceByToken[token]

    fun received(kind: String): List<Received> = received.filter { it.kind == kind }

    fun emitted(deviceId: String): List<Received> = emitted.filter { it.deviceId == deviceId }

    /** Sends [payload] as a JSON object under [event] to the device's socket, if it is connected. */
    fun push(deviceId: String, event: String, payload: Map<String, Any?>) {
        clients[deviceId]?.sendEvent(event, payload)
    }

    fun awaitConnection(deviceId: String, timeoutMillis: Long): Boolean {
        val end = System.currentTimeMillis() + timeoutMillis
        while (!clients.containsKey(deviceId) && System.currentTimeMillis() < end) Thread.sleep(20)
        return clients.containsKey(deviceId)
    }

    override fun close() = server.stop()

    /** Answers a REST request with a status and a JSON body. */
    private fun handle(method: String, path: String, authorization: String?, body: String): Pair<Int, String> {
        if (method == "POST" && path == "enroll") {
            val id = JsonParser.parseString(body).asJsonObject["id"]?.asString
            if (id !in knownDeviceIds) return 404 to """{"error":"unknown device"}"""
            val token = UUID.randomUUID().toString()
            deviceByToken[token] = id!!
            return 200 to """{"token":"$token"}"""
        }
        val deviceId = deviceByToken[authorization?.removePrefix("Bearer ")] ?: return 401 to """{"error":"unknown token"}"""
        val segments = path.split("/")
        val kind = when {
            method == "POST" && (path.startsWith("data/") || path == "app-installation-states") -> path
            method == "GET" && segments.getOrNull(1) == "profile-instances" && segments.size == 2 ->
                return 200 to (profileInstances[segments[0]] ?: """{"deviceProfileInstances":[]}""")
            method == "PUT" && segments.getOrNull(1) == "profile-instances" -> segments.drop(1).joinToString("/")
            else -> return 404 to """{"error":"no such endpoint"}"""
        }
        received += Received(deviceId, kind, JsonParser.parseString(body))
        return 200 to "{}"
    }

    private inner class RestHandler : SimpleChannelInboundHandler<FullHttpRequest>(false) {
        override fun channelRead0(ctx: ChannelHandlerContext, request: FullHttpRequest) {
            val path = QueryStringDecoder(request.uri()).path()
            if (!path.startsWith(REST_PREFIX)) {
                ctx.fireChannelRead(request)
                return
            }
            val (status, body) = try {
                handle(request.method().name(), path.removePrefix(REST_PREFIX),
                    request.headers()[HttpHeaderNames.AUTHORIZATION], request.content().toString(Charsets.UTF_8))
            } finally {
                request.release()
            }
            val content = Unpooled.copiedBuffer(body, Charsets.UTF_8)
            val response = DefaultFullHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.valueOf(status), content)
            response.headers()[HttpHeaderNames.CONTENT_TYPE] = "application/json"
            response.headers()[HttpHeaderNames.CONTENT_LENGTH] = content.readableBytes()
            ctx.writeAndFlush(response)
        }
    }

    private companion object {
        const val REST_PREFIX = "/api/devices/"
        const val DEVICE_ID = "deviceId"
        val DEVICE_EVENTS = listOf("v1:remoteControl:declined", "v1:remoteControl:answer", "v1:remoteControl:iceCandidate")
    }
}
