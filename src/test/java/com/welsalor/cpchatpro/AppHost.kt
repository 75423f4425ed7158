/*
 * Shared helpers for the Robolectric tests: one test server per JVM, started lazily, and a polling
 * wait that drives the main looper.
 */
package com.welsalor.cpchatpro

import com.welsalor.cpchatpro.server.StubServer
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The host's part for the tests: the stand-in server on 127.0.0.1, and waiting for the app. */
object AppHost {
    val server: StubServer by lazy {
        // Port 0 lets the system pick a free port.
        StubServer.start(0).also {
            // Both base-URL properties point at the server once it starts, so touching server
            // before any activity is built is what sets them.
            System.setProperty("api.base.url", it.baseUrl())
            System.setProperty("web.base.url", it.baseUrl())
        }
    }

    /** Runs the main looper until [done] holds (network answers arrive from other threads). */
    fun waitFor(what: String, done: () -> Boolean) {
        // Gives up after 10 seconds, and the final check then fails the test with the waited-for
        // description.
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            Thread.sleep(10)
        }
        assertTrue("timed out waiting for $what", done())
    }
}
