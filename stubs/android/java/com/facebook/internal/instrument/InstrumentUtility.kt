package com.facebook.internal.instrument

import java.io.File

/**
 * Stand-in for the Facebook SDK's instrument files (an outside service, not rebuilt here): keeps
 * each report in a folder of the system's temporary directory.
 */
object InstrumentUtility {
    @JvmStatic
    fun writeFile(name: String, content: String) {
        val folder = File(System.getProperty("java.io.tmpdir"), "facebook_instrument").apply { mkdirs() }
        File(folder, name).writeText(content)
    }
}
