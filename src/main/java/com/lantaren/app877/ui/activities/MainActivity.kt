package com.lantaren.app877.ui.activities

import android.graphics.Color
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import app.utils.AppConfig
import app.listeners.MultiCallback
import app.ui.SplashFragment
import com.lantaren.app877.base.BaseActivity
import app.utils.Logger
import callbacks.EventProcessor
import callbacks.InsetsListener
import monitoring.LayoutInflaterUtils
import io.sentry.Sentry
import io.sentry.android.core.AndroidLogger
import io.sentry.android.core.SentryAndroid
import kotlin.jvm.internal.Ref
import app.utils.AppUtils

class MainActivity : BaseActivity() {

    lateinit var imagesGroup: Group
    lateinit var clParent: ConstraintLayout

    companion object {

        /**
         * Points the API endpoints and Pusher key at the named environment. A name outside dev,
         * stage, test and live matches no branch and leaves all current values unchanged.
         */
        fun setEnvironment(environment: String) {
            when (environment) {
                "dev" -> {
                    Logger.wpApiUrl = "https://dev.wordpress.api.quillbase.example"
                    Logger.wpV2ApiUrl = "https://dev.v2.wordpress.api.quillbase.example"
                    Logger.wpApiUrlAlt = "https://dev.wordpress.api.quillbase.example"
                    Logger.wpV2ApiUrlAlt = "https://dev.v2.wordpress.api.quillbase.example/"
                    Logger.adminApiUrl = "https://dev.admin.quillbase.example/api/"
                    AppConfig.appUrl = "https://dev.app.quillbase.example/"
                    AppConfig.pusherKey = "YOUR_PUSHER_KEY"
                }
                "stage" -> {
                    Logger.wpApiUrl = "https://stage.wordpress.api.quillbase.example"
                    Logger.wpV2ApiUrl = "https://stage.v2.wordpress.api.quillbase.example"
                    Logger.wpApiUrlAlt = "https://stage.wordpress.api.quillbase.example"
                    Logger.wpV2ApiUrlAlt = "https://stage.v2.wordpress.api.quillbase.example/"
                    Logger.adminApiUrl = "https://stage.admin.quillbase.example/api/"
                    AppConfig.appUrl = "https://stage.app.quillbase.example/"
                    AppConfig.pusherKey = "YOUR_PUSHER_KEY"
                }
                "test" -> {
                    Logger.wpApiUrl = "https://test.wordpress.api.quillbase.example"
                    Logger.wpV2ApiUrl = "https://test.v2.wordpress.api.quillbase.example"
                    Logger.wpApiUrlAlt = "https://test.wordpress.api.quillbase.example"
                    Logger.wpV2ApiUrlAlt = "https://test.v2.wordpress.api.quillbase.example/"
                    Logger.adminApiUrl = "https://test.admin.quillbase.example/api/"
                    AppConfig.appUrl = "https://test.app.quillbase.example/"
                    AppConfig.pusherKey = "YOUR_PUSHER_KEY"
                }
                "live" -> {
                    Logger.wpApiUrl = "https://wordpress.api.quillbase.example"
                    Logger.wpV2ApiUrl = "https://v2.wordpress.api.quillbase.example"
                    Logger.wpApiUrlAlt = "https://wordpress.api.quillbase.example"
                    Logger.wpV2ApiUrlAlt = "https://v2.wordpress.api.quillbase.example/"
                    Logger.adminApiUrl = "https://admin.quillbase.example/api/"
                    AppConfig.appUrl = "https://app.quillbase.example/"
                    AppConfig.pusherKey = "YOUR_LIVE_PUSHER_KEY"
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        try {
            if (intent != null) {
                val extras = intent.extras
                if (extras != null) {
                    // When launch extras carry a client id, they override the stored environment.
                    // If AMSEnvironment is absent, the stored environment is used instead.
                    if (extras.containsKey("AmsClientID")) {
                        val clientID = intent.getStringExtra("AmsClientID")
                        val clientSecret = intent.getStringExtra("AmsClientSecret")
                        val environment: String = intent.getStringExtra("AMSEnvironment") ?: AppConfig.environment
                        // If either credential is null or empty, nothing is initialised and
                        // neither the environment nor the endpoints change.
                        if (!clientID.isNullOrEmpty() && !clientSecret.isNullOrEmpty()) {
                            AppUtils.saveAppCredentials(this, clientID, clientSecret, "")
                            AppConfig.environment = environment
                            AppConfig.environmentSet = true
                            setEnvironment(environment)
                        }
                    } else {
                        // Without launch credentials, the previously stored environment is applied
                        // again.
                        val environment = AppConfig.environment
                        setEnvironment(environment)
                    }
                } else {
                    val environment = AppConfig.environment
                    setEnvironment(environment)
                }
            }
        } catch (_: Exception) {
        }

        // This is read after the block above, so it reflects any environment set from the launch
        // extras.
        val environment = AppConfig.environment
        val value = Ref.ObjectRef<String>()
        value.element = environment
        // Maps the environment to the name reported to Sentry. Only "live" is renamed, to
        // "production"; any other value passes through unchanged.
        when (environment) {
            "dev" -> value.element = "dev"
            "stage" -> value.element = "stage"
            "test" -> value.element = "test"
            "live" -> value.element = "production"
        }

        //init sentry
        SentryAndroid.init(
                this,
                AndroidLogger(),
                MultiCallback(value)
        )
        val layoutInfoParser = LayoutInflaterUtils()
        Sentry.configureScope { it.addEventProcessor(layoutInfoParser) }
        val processor = EventProcessor(1)
        Sentry.configureScope { it.addEventProcessor(processor) }

        // On Android 12+ the starting theme and splash screen are installed before setContentView,
        // which the splash screen API requires.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            setTheme(com.lantaren.app877.R.style.Theme_App_Starting)
            installSplashScreen()
        }
        setContentView(com.lantaren.app877.R.layout.activity_main)
        imagesGroup = findViewById(com.lantaren.app877.R.id.images_group)
        clParent = findViewById(com.lantaren.app877.R.id.cl_parent)
        if (savedInstanceState == null) {
            val fragmentManager = supportFragmentManager
            val transaction = fragmentManager.beginTransaction()
            transaction.add(com.lantaren.app877.R.id.container, SplashFragment())
            transaction.commit()
        }
    }

    override fun onResume() {
        super.onResume()
        // Same edge-to-edge setup as the other activities. The insets listener on clParent is
        // registered again on every resume.
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        window.statusBarColor = Color.TRANSPARENT
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val rect = Rect()
        window.decorView.getWindowVisibleDisplayFrame(rect)
        val listener = InsetsListener(1)
        ViewCompat.setOnApplyWindowInsetsListener(clParent, listener)
    }
}
