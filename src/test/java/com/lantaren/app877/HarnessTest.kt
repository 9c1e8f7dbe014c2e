package com.lantaren.app877

import android.app.Application
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HarnessTest {
    @Test
    fun loadsResources() {
        val context = RuntimeEnvironment.getApplication()
        assertEquals("Lantaren", context.getString(R.string.app_name))
    }
}
