/*
 * Tests makeRequest, which turns a Retrofit call into a Result. A successful body is mapped
 * through the given block, an HTTP error fails with its HttpException, and a connection error
 * fails with an IOException.
 */
package com.pelvazo.domain.data.network

import com.pelvazo.domain.data.network.dto.EnrollmentRequestDto
import com.pelvazo.stub.MdmServerStandIn
import java.io.IOException
import java.net.ServerSocket
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class MakeRequestTest {
    /**
     * The server knows only device-1, so registering any other id gets a 404.
     */
    private val server = MdmServerStandIn(listOf("device-1")).start()

    @After
    fun tearDown() = server.close()

    private fun register(url: String, id: String) = Retrofit.Builder().baseUrl(url)
        .addConverterFactory(GsonConverterFactory.create()).build().create(Api::class.java)
        .registerDevice(EnrollmentRequestDto(id))

    @Test
    fun aSuccessfulResponseBodyGoesThroughTheBlock() = runBlocking {
        val token = register(server.url, "device-1").makeRequest { it.token }.getOrThrow()
        assertEquals("device-1", server.deviceOf(token))
    }

    @Test
    fun anHttpErrorIsAFailure() = runBlocking {
        val error = register(server.url, "unknown").makeRequest { it.token }.exceptionOrNull()
        assertEquals(404, (error as HttpException).code())
    }

    @Test
    fun anExceptionIsAFailure() = runBlocking {
        // The socket is closed as soon as its port is read, so nothing listens there and the
        // connection is refused.
        val closedPort = ServerSocket(0).use { it.localPort }
        val error = register("http://127.0.0.1:$closedPort/", "device-1").makeRequest { it.token }.exceptionOrNull()
        assertTrue(error is IOException)
    }
}
