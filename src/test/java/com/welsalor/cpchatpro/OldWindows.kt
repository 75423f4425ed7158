/*
 * A Robolectric lifecycle plugin that keeps the WindowManagerGlobal seen at the previous set-up.
 * At the next set-up, it clears the private mAdded flag on every ViewRootImpl in that instance's
 * private mRoots list by reflection, then remembers the current instance.
 */
package com.welsalor.cpchatpro

import android.view.ViewRootImpl
import android.view.WindowManagerGlobal
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

/**
 * Robolectric drops the window list between tests but not the windows: an answer that reached the last test's
 * screens late had them laid out in the next test's set-up, before its Application existed. Before each set-up,
 * the last test's windows are marked removed, so a pass on them stops at once.
 */
class OldWindows : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        last?.let { global ->
            val roots = WindowManagerGlobal::class.java.getDeclaredField("mRoots").apply { isAccessible = true }
            val added = ViewRootImpl::class.java.getDeclaredField("mAdded").apply { isAccessible = true }
            (roots.get(global) as List<*>).forEach { added.setBoolean(it, false) }
        }
        // Kept in a companion field so it lasts across tests in the same JVM; the first set-up
        // finds null and changes nothing.
        last = WindowManagerGlobal.getInstance()
    }

    companion object {
        private var last: WindowManagerGlobal? = null
    }
}
