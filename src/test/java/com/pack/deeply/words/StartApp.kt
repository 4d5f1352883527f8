package com.pack.deeply.words

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app as its host would: the Application of the manifest, the launcher activity, the
 * manifest's content providers, the main looper run through the splash and each screen it opens; then prints the activity on top
 * with its view tree and writes target/screen.png. Run by the README's start command, not by CI.
 * The backend is the stand-in (stubs/backend) on a free loopback port unless -Dhttp.domain names
 * another; the lookup hosts (public IP, NTP, locale) are this machine's.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = com.pack.deeply.words.app.SoApplication::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val context = RuntimeEnvironment.getApplication()
        val backend = if (System.getProperty("http.domain") == null) backend.BackendServer(0) else null
        app.AppContext.prefs().putString("http_domain", System.getProperty("http.domain") ?: backend!!.baseUrl())
        app.AppContext.prefs().putString("ntp_servers", "127.0.0.1")
        app.AppContext.prefs().putString("ip_lookup_urls", "http://127.0.0.1:1/ip")
        app.AppContext.prefs().putString("locale_lookup_urls", "http://127.0.0.1:1/locale")
        println("backend: ${app.AppContext.prefs().getString("http_domain", "")}")
        println("application: ${context.javaClass.name}")
        com.pack.deeply.words.premium.startManifestProviders()
        var intent: Intent? = context.packageManager.getLaunchIntentForPackage(context.packageName)
        var top: Activity? = null
        val seconds = System.getProperty("start.seconds", "8").toLong()
        while (intent != null) {
            val activityClass = try {
                Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
            } catch (e: ClassNotFoundException) {
                println("next screen not in the build yet: ${intent.component!!.className}")
                break
            }
            top = Robolectric.buildActivity(activityClass, intent).setup().get()
            println("started: ${activityClass.name}")
            intent = null
            for (step in 0 until seconds * 10) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                Thread.sleep(10)
                // A system screen (the permission prompt) has no component here: the app stays on top.
                intent = shadowOf(top).nextStartedActivity?.takeIf { it.component != null }
                if (intent != null) break
            }
        }
        backend?.let { println("backend users: ${it.users.values.map { u -> u.uid }}"); it.stop() }
        val activity = top ?: return
        println("top activity: ${activity.javaClass.name}")
        val root = activity.window.decorView
        dump(root, "")
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val out = File("target/screen.png")
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen: ${out.absolutePath}")
    }

    private fun dump(view: View, indent: String) {
        val id = if (view.id != View.NO_ID) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        val text = (view as? TextView)?.text?.let { " \"$it\"" } ?: ""
        val shown = if (view.visibility == View.VISIBLE) "" else " (hidden)"
        println("$indent${view.javaClass.simpleName}${id?.let { " #$it" } ?: ""}$text$shown [${view.width}x${view.height}]")
        if (view is ViewGroup) for (i in 0 until view.childCount) dump(view.getChildAt(i), "$indent  ")
    }
}
