/*
 * Tests the reward for installing a downloaded task app. A completed download with a task id
 * registers a receiver for package installs. Installing the downloaded package claims the reward
 * from the backend and runs the UI change callback.
 */
package com.calritec.hhhxinyi.download

import android.content.Intent
import android.net.Uri
import com.calritec.hhhxinyi.AppTest
import com.calritec.hhhxinyi.api.service.UserService
import com.calritec.hhhxinyi.appinfo.UserData
import com.calritec.hhhxinyi.bus.net.model.VmDownInfo
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast.getTextOfLatestToast

class DownloadRewardTest : AppTest() {
    private var changes = 0

    /** Completes a download as the ad SDK hands it over. */
    private fun downloaded(taskId: String?) = Gson().fromJson("""{"productBagName":"com.example.game"}""", VmDownInfo::class.java)
        .apply { setTaskId(taskId); setUiChange { changes++ } }.onDownloadComplete()

    private fun installed(pkg: String) {
        getApplication().sendBroadcast(Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:$pkg")))
        idle()
    }

    /** Receivers waiting for an install. */
    private fun waiting() = shadowOf(getApplication()).registeredReceivers.count { it.intentFilter.hasAction(Intent.ACTION_PACKAGE_ADDED) }

    /**
     * Number of reward requests and the rewards the backend granted, read under its lock.
     */
    private fun rewards() = synchronized(backend) { "${backend.requests.count { it.path == "task/reward" }} ${backend.taskRewards}" }

    @Test
    fun installedTaskAppEarnsTheRewardAndTellsTheUi() {
        // A registered user first, so the reward is claimed for a known user id.
        UserService.getInstance().registerUser().subscribe { UserData.setAccessKeyAndUserId(it!!.accessKey!!) }
        idleUntil { UserData.accessKey != "" }
        downloaded("7")
        installed("com.example.other")
        // Another package's install leaves the receiver waiting.
        assertEquals(1, waiting())
        installed("com.example.game")
        idleUntil { changes == 1 }
        // The receiver is gone after the matching install, with one reward for this user and task
        // 7.
        assertEquals("0 1 [(${UserData.userId}, 7)]", "${waiting()} " + rewards())
        // A refused reward (already claimed) shows the server's message; the UI is not told.
        downloaded("7")
        installed("com.example.game")
        // A second claim of task 7 is refused, and the backend's message is shown as a toast.
        idleUntil { getTextOfLatestToast() == "任务奖励已领取" }
        assertEquals(1, changes)
    }

    @Test
    fun downloadWithoutTaskIdOnlyLogs() {
        downloaded(null)
        assertEquals(0, waiting())
    }
}
