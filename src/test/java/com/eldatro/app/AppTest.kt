package com.eldatro.app

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.eldatro.app.ui.activity.LoginActivity
import com.eldatro.app.ui.fragment.MyFragment
import com.eldatro.app.util.UserStore
import com.eldatro.server.BackendServer
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.OutputStream
import java.io.PrintStream
import java.time.Duration

/**
 * What every test shares: the backend replacement on 127.0.0.1 (one per JVM, its log kept so a
 * test can read the SMS code it "sends"), the app past its privacy prompt as SplashActivity leaves
 * it, and waits for the main looper and the network.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    companion object {
        private var lastTap = 0L
    }

    val app: App get() = RuntimeEnvironment.getApplication() as App

    @Before
    fun startApp() {
        if (System.getProperty("app.base.url") == null) {
            val log = StringBuffer()
            System.getProperties()["backend.log"] = log
            val out = System.out
            System.setOut(PrintStream(object : OutputStream() {
                override fun write(b: Int) { out.write(b); log.append(b.toChar()) }
                override fun write(b: ByteArray, off: Int, len: Int) { out.write(b, off, len); log.append(String(b, off, len)) }
            }, true))
            System.setProperty("app.base.url", "http://127.0.0.1:${BackendServer.start(0).port()}/")
        }
        UserStore.LaunchState.setFirstLaunch(false)
        app.initThird()
    }

    /** Runs the main looper until [done] holds, letting network threads answer in between. */
    fun waitFor(ms: Long = 20000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + ms
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            assertTrue("timed out; last toast: ${toast()}", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    fun waitToast(text: String) = waitFor { toast() == text }

    /** The SMS code the backend printed last for [phone]. */
    fun smsCode(phone: String): String =
        Regex("SMS to $phone: (\\d+)").findAll(System.getProperties()["backend.log"].toString()).last().groupValues[1]

    inline fun <reified T : Activity> open(intent: Intent = Intent()): T =
        Robolectric.buildActivity(T::class.java, intent.setClass(app, T::class.java)).setup().get()

    /** The activity that [from] started last, created and resumed. */
    fun follow(from: Activity): Activity {
        val intent = shadowOf(from).nextStartedActivity ?: shadowOf(app).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
    }

    /**
     * Clicks [v], which must be shown, as a finger can't touch a hidden view; the app drops a click
     * within 500 ms of the last one, as a person never taps faster.
     */
    fun tap(v: View) {
        val end = SystemClock.uptimeMillis() + 1000 // a person waits a moment for the screen to show it
        while (!v.isShown && SystemClock.uptimeMillis() < end) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        assertTrue("tapped a view that is not shown: $v", v.isShown)
        Thread.sleep(maxOf(0, lastTap + 500 - System.currentTimeMillis()))
        v.performClick()
        lastTap = System.currentTimeMillis()
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun type(v: TextView, text: String) { v.text = text }

    /**
     * Logs a new user in through LoginActivity with an SMS code; returns the phone. The
     * finished screen is destroyed, as a phone does, so it hears no later events.
     */
    fun login(phone: String = newPhone()): String {
        val c = Robolectric.buildActivity(LoginActivity::class.java).setup()
        val login = c.get()
        type(login.mBind.edPhone, phone)
        tap(login.mBind.tvSendCode)
        waitToast("获取成功，注意短信查收")
        type(login.mBind.edCode, smsCode(phone))
        tap(login.mBind.ivSelect)
        tap(login.mBind.tvLogin)
        waitToast("登录成功")
        assertTrue(login.isFinishing)
        c.pause().stop().destroy()
        return phone
    }

    /** The My tab as the app shows it: MainActivity with the last navigation item picked. */
    fun myTab(): MyFragment {
        val main = open<MainActivity>()
        main.mBind.navigation.selectedItemId = R.id.menu_my
        waitFor { main.supportFragmentManager.fragments.any { it is MyFragment && it.isResumed } }
        return main.supportFragmentManager.fragments.filterIsInstance<MyFragment>().first()
    }

    /** A phone number no other test uses. */
    fun newPhone() = "139" + (System.nanoTime() % 100000000).toString().padStart(8, '0')
}
