/*
 * Checks two things: AppController.Permissions hands all eight permissions to Dexter as one
 * request, and granting them finishes DexterActivity.
 */
package com.evvirio.musicPlayer.controller

import android.Manifest
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.os.Looper
import com.evvirio.musicPlayer.newProcess
import com.evvirio.musicPlayer.ui.favioutScreen.activitiy.faviourtSCreen
import com.karumi.dexter.DexterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppControllerTest {
    @Test
    fun permissionsAskForTheEightInOneDexterRequestAndTheAnswerReturnsToTheScreen() {
        // Dexter holds its request state statically, so clearing it first lets this request start.
        newProcess()
        val screen = Robolectric.buildActivity(faviourtSCreen::class.java).setup().get()
        AppController.Permissions(screen)
        // Idling lets any posted work run before nextStartedActivity is read.
        shadowOf(Looper.getMainLooper()).idle()
        val intent = shadowOf(screen.application).nextStartedActivity
        assertEquals(DexterActivity::class.java.name, intent.component!!.className)
        // The started intent is replayed into a real DexterActivity, which is what asks for the
        // permissions.
        val dexter = Robolectric.buildActivity(DexterActivity::class.java, intent).setup().get()
        val asked = shadowOf(dexter).lastRequestedPermission
        assertEquals(setOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
            Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE),
            asked.requestedPermissions.toSet())
        // Grants every asked permission in a single answer.
        dexter.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size) { PERMISSION_GRANTED })
        assertTrue(dexter.isFinishing)
    }
}
