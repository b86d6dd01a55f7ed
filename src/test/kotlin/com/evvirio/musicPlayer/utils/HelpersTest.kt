/*
 * Robolectric tests for two helpers. The first runs SharedPref through a save, read, delete and
 * clear cycle, showing that getApp_runFirst falls back to "FIRST" when nothing is stored and that
 * getDouble returns a raw long-bits value, not a Double. The second checks the unit conversions of
 * Utils at a fixed density.
 */
package com.evvirio.musicPlayer.utils

import com.evvirio.musicPlayer.customLayout.Utils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class HelpersTest {
    @Test
    fun sharedPrefKeepsWhatIsSavedUntilDeletedOrCleared() {
        // A new install reports "FIRST" until setApp_runFirst stores something else.
        assertEquals("FIRST", SharedPref.getApp_runFirst())
        SharedPref.setApp_runFirst("DONE")
        assertEquals("DONE", SharedPref.getApp_runFirst())
        SharedPref.setString(SharedPref.faviourtData, "{\"list\":[]}")
        assertEquals("{\"list\":[]}", SharedPref.getString(SharedPref.faviourtData, ""))
        SharedPref.setDouble("volume", 1.0)
        // getDouble returns raw long bits, so it is compared against a Long literal and not
        // against 1.0.
        assertEquals(0x3FF0000000000000L, SharedPref.getDouble("volume", 0.0))
        // An unset key returns the bits of the default, worked out the same way.
        assertEquals(java.lang.Double.doubleToRawLongBits(0.5), SharedPref.getDouble("unset", 0.5))
        SharedPref.setInt(SharedPref.count, 3)
        SharedPref.setBoolean(SharedPref.IS_LOGIN_CALL, true)

        SharedPref.deletePreference(SharedPref.faviourtData)
        // deletePreference removes only its key; the count set above survives.
        assertEquals("", SharedPref.getString(SharedPref.faviourtData, ""))
        assertEquals(3, SharedPref.getInt(SharedPref.count, 0))
        SharedPref.clear()
        assertEquals(0, SharedPref.getInt(SharedPref.count, 0))
        assertFalse(SharedPref.getBoolean(SharedPref.IS_LOGIN_CALL, false))
        // After clear the run-first flag is back at its "FIRST" default.
        assertEquals("FIRST", SharedPref.getApp_runFirst())
        SharedPref.setInt(SharedPref.count, 4)
        SharedPref.deleteAllPreferences()
        assertEquals(0, SharedPref.getInt(SharedPref.count, 0))
    }

    @Test
    @Config(qualifiers = "xhdpi")
    fun dpRoundsUpByHalfAPixelAndSpFollowsTheFontScale() {
        val resources = RuntimeEnvironment.getApplication().resources
        // 10 dp times 2.0 gives 20, plus 0.5 for rounding, so 20.5.
        assertEquals(20.5f, Utils.dp2px(resources, 10f), 0f)
        // 10 sp times 2.0 at the default font scale of 1.0 gives 20, with no half-pixel added.
        assertEquals(20f, Utils.sp2px(resources, 10f), 0f)
    }
}
