/*
 * Hooks Robolectric's per-test environment set-up and resets the shadow of the main looper's
 * message queue. It relies on the paused looper mode, since the queue shadow is taken as a
 * ShadowPausedMessageQueue.
 */
package com.welsalor.cpchatpro

import android.os.Looper
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowPausedMessageQueue

/**
 * An answer that reached the last test late can post its work to the main looper after Robolectric emptied it; that
 * work would run in the next test's set-up, before its Application exists. Before each set-up the queue is emptied
 * again.
 */
class LateAnswers : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        // The main looper can be null before it is prepared, in which case nothing is reset.
        Looper.getMainLooper()?.let { Shadow.extract<ShadowPausedMessageQueue>(it.queue).reset() }
    }
}
