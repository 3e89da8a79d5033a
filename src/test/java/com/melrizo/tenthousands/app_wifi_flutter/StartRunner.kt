/*
 * Runs StartRunner's single test as a command-line driver. main stores the arguments in a system
 * property and runs the class through JUnitCore, and start reads them back. start then removes the
 * options, seeds a Device with SMS and apps from files, launches it and walks the remaining
 * arguments as calls.
 */
package com.melrizo.tenthousands.app_wifi_flutter

import com.google.gson.Gson
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import kotlin.system.exitProcess

/**
 * The start (run.sh): launches MainActivity under Robolectric, then delivers each CALL
 * (channel method [JSON arguments]) as the Dart side would and prints one line per reply.
 * Options: --sdcard DIR, --grant, --sms FILE (address, date, body), --apps FILE (package, label,
 * APK path, visible ms, yes/no ignoring battery optimisations).
 */
@RunWith(RobolectricTestRunner::class)
class StartRunner {
    @Test
    fun start() {
        val args = System.getProperty("start.args").split('\n').filter { it.isNotEmpty() }.toMutableList()
        val cwd = File(System.getProperty("start.cwd"))
        // Removes both the option name and its value from args, so the call loop never sees them;
        // a name given last, with no value after it, throws.
        fun option(name: String): String? {
            val at = args.indexOf(name)
            if (at < 0) return null
            args.removeAt(at)
            return args.removeAt(at)
        }
        // remove answers whether --grant was present and also takes it out of the call list.
        val grant = args.remove("--grant")
        // Relative paths resolve against start.cwd, not against the JVM's working directory.
        val sdcard = option("--sdcard")?.let { cwd.resolve(it) }
        val sms = option("--sms")?.let { cwd.resolve(it) }
        val apps = option("--apps")?.let { cwd.resolve(it) }
        val device = Device(grant, sdcard)
        sms?.readLines()?.filter { it.isNotBlank() }?.forEach { line ->
            val (address, date, body) = line.split(",", limit = 3).map { it.trim() }
            device.sms(address, date.toLong(), body)
        }
        apps?.readLines()?.filter { it.isNotBlank() }?.forEach { line ->
            val (pkg, label, apk, visible, ignores) = line.split(",").map { it.trim() }
            device.app(pkg, label, cwd.resolve(apk).path, visible.toLong(), ignores == "yes")
        }
        device.launch()
        var i = 0
        // Each call needs both a channel and a method, so a single trailing word is ignored.
        while (i + 1 < args.size) {
            val channel = args[i]
            val method = args[i + 1]
            i += 2
            // The next argument counts as JSON only if it starts with {, " or [; otherwise it is
            // the next call's channel. Gson then turns it into maps, lists, strings and Doubles.
            val json = args.getOrNull(i)?.takeIf { it.startsWith("{") || it.startsWith("\"") || it.startsWith("[") }
            if (json != null) i++
            println(device.call(channel, method, json?.let { Gson().fromJson(it, Any::class.java) }))
        }
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            // Joined with newlines because start splits on them and drops empty entries.
            System.setProperty("start.args", args.joinToString("\n"))
            val result = JUnitCore().run(StartRunner::class.java)
            result.failures.forEach { System.err.println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
