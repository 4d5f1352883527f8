/*
 * Checks ConnectionChecker's account flows against a loopback BackendServer: registering a device,
 * redeeming invite codes, listing and unbinding devices, deleting the account, and setting VIP
 * from user info. Several tests call registerUser twice and clear user_token in between, so the
 * second call registers a second device. They then compare the backend's users map with what was
 * saved in preferences. Work that posts back to the main thread is awaited by idling the
 * Robolectric main looper in a polling loop.
 */
package app.billing2

import android.os.Looper
import com.pack.deeply.words.premium.loopbackBackend
import app.AppContext
import app.billing.IntToStringFormatter
import app.pages.NetUtils
import backend.BackendServer
import com.pack.deeply.words.app.SoApplication
import com.pack.deeply.words.pages.activity.LaunchActivity
import com.pack.deeply.words.pages.activity.MyDevicesActivity
import com.pack.deeply.words.pages.bean.RedeemResult
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ConnectionCheckerTest {
    private lateinit var backend: BackendServer

    @Before
    fun start() {
        backend = loopbackBackend()
    }

    @After
    fun stop() = backend.stop()

    /**
     * Parses the user_info JSON saved by the checker; JSONObject throws if nothing was saved.
     */
    private fun userInfo() = JSONObject(AppContext.prefs().getString("user_info", ""))

    /** Runs loginWithCode and waits for the result it posts to the main thread. */
    private fun redeem(code: String): Any? {
        var result: Any? = null
        ConnectionChecker.loginWithCode(code) { result = it }
        // The job posts its result to the main thread, so the loop keeps draining the main looper
        // while the job is active.
        while (ConnectionChecker.loginJob!!.isActive) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return result
    }

    @Test
    fun launchRegistersTheDeviceAndStoresTheUserInfo() {
        // setup takes LaunchActivity through its lifecycle, which starts the user info refresh;
        // joining refreshJob waits for registration to finish.
        Robolectric.buildActivity(LaunchActivity::class.java).setup()
        runBlocking { SoApplication.userInfoManager.refreshJob!!.join() }

        val uid = AppContext.prefs().getString("user_id", "")
        assertTrue(backend.users.containsKey(uid))
        assertEquals(uid, userInfo().getString("uid"))
        // The saved token must be the one the backend issued to the user's first device.
        assertEquals(backend.users[uid]!!.devices[0].token, AppContext.prefs().getString("user_token", ""))
        assertEquals(1, AppContext.prefs().getInt("user_city_devices_count", 0))
    }

    @Test
    fun inviteCodeBindsTheDeviceToItsUserAndAWrongCodeFails() {
        runBlocking { ConnectionChecker.registerUser() }
        val inviter = backend.users[AppContext.prefs().getString("user_id", "")]!!
        // With the token cleared, the next registerUser call registers as a new device under a new
        // user.
        AppContext.prefs().putString("user_token", "")
        runBlocking { ConnectionChecker.registerUser() }

        // The wrong code is tried first, which also shows that a failed redeem does not block the
        // later correct one.
        assertEquals(RedeemResult.Error("兑换失败: invalid invite code"), redeem("WRONG"))
        val ok = redeem(inviter.inviteCode)
        assertTrue(ok is RedeemResult.Success)
        // Redeeming moves this device to the inviter, so the stored user_id becomes the inviter's
        // uid.
        assertEquals(inviter.uid, AppContext.prefs().getString("user_id", ""))
        assertEquals(2, userInfo().getJSONArray("pressure").length())
    }

    @Test
    fun myDevicesListsBothDevicesOfTheUserAndUnbindsThisOne() {
        runBlocking { ConnectionChecker.registerUser() }
        val inviter = backend.users[AppContext.prefs().getString("user_id", "")]!!
        AppContext.prefs().putString("user_token", "")
        runBlocking { ConnectionChecker.registerUser() }
        redeem(inviter.inviteCode)

        val activity = Robolectric.buildActivity(MyDevicesActivity::class.java).setup().get()
        val binding = activity.binding!!
        assertEquals("My devices (2/5)", binding.title.text.toString())
        // Robolectric does not lay out this view by itself, so the recycler is measured and laid
        // out to create its rows.
        binding.recycler.measure(1080, 1920)
        binding.recycler.layout(0, 0, 1080, 1920)
        assertEquals(2, binding.recycler.childCount)

        // Clicking row 1 unbinds this device: afterwards the inviter keeps one device and user_id
        // no longer equals the inviter's uid.
        binding.recycler.getChildAt(1).performClick()
        // Polls up to 500 times at 10 ms, about 5 s, for the unbind to finish the activity.
        for (i in 0 until 500) {
            if (activity.isFinishing) break
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(activity.isFinishing)
        assertEquals(1, inviter.devices.size)
        assertEquals(1, userInfo().getJSONArray("pressure").length())
        assertTrue(AppContext.prefs().getString("user_id", "") != inviter.uid)
    }

    @Test
    fun deleteAccountRemovesTheUserAndClearsItHere() {
        runBlocking { ConnectionChecker.registerUser() }
        val uid = AppContext.prefs().getString("user_id", "")
        // Sets the login flag so the test can see deleteAccount clear it.
        AppContext.prefs().putBoolean("user_is_login", true)

        val viewModel = IntToStringFormatter()
        viewModel.deleteAccount()
        for (i in 0 until 500) {
            // result stays null until the delete reports back on the main thread.
            if (viewModel.result.value != null) break
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertEquals(true, viewModel.result.value)
        assertFalse(backend.users.containsKey(uid))
        // The defaults "x" and true show that the values were written as empty and false, not just
        // left missing.
        assertEquals("", AppContext.prefs().getString("user_token", "x"))
        assertEquals("", AppContext.prefs().getString("user_info", "x"))
        assertFalse(AppContext.prefs().getBoolean("user_is_login", true))
    }

    @Test
    fun aVipExpiryInThePastTurnsPremiumOff() {
        // The NTP time was fetched an hour ago: the check compares with the current time, not that moment.
        AppContext.prefs().putLong("ntp_time", System.currentTimeMillis() - 3_600_000)
        runBlocking { ConnectionChecker.registerUser() }
        val uid = AppContext.prefs().getString("user_id", "")
        // An expiry one hour after now makes loginFlag true after fetchUserInfo.
        backend.setVipExpiry(uid, System.currentTimeMillis() + 3_600_000)
        runBlocking { ConnectionChecker.fetchUserInfo() }
        assertTrue(NetUtils.loginFlag.value)

        // One second before now: expired by the current clock, though it is still about an hour
        // after the saved ntp_time.
        backend.setVipExpiry(uid, System.currentTimeMillis() - 1000)
        runBlocking { ConnectionChecker.fetchUserInfo() }
        assertFalse(NetUtils.loginFlag.value)
    }

    @Test
    fun aReplyWithoutUserDataClearsVip() {
        runBlocking { ConnectionChecker.registerUser() }
        backend.setVipExpiry(AppContext.prefs().getString("user_id", ""), System.currentTimeMillis() + 3_600_000)
        runBlocking { ConnectionChecker.fetchUserInfo() }
        assertTrue(NetUtils.loginFlag.value)

        // The raw reply has only a trail field and no user data, so VIP is reset: expiry 0 and
        // pay_status "0".
        runBlocking { ConnectionChecker.applyUserConfig("""{"trail":14873}""") }
        assertFalse(NetUtils.loginFlag.value)
        assertEquals(0L, AppContext.prefs().getLong("vip_expiration_time", -1L))
        assertEquals("0", AppContext.prefs().getString("pay_status", ""))
    }
}
