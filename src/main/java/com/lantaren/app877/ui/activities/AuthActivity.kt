package com.lantaren.app877.ui.activities

import android.app.ActivityManager
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import callbacks.InsetsListener
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import app.utils.AppConfig
import app.ui.GettingStartedFragment
import app.ui.MyAppsFragment
import com.lantaren.app877.services.LoginService
import com.lantaren.app877.databinding.AuthActivityBinding

class AuthActivity : AppCompatActivity() {

    lateinit var binding: AuthActivityBinding
    lateinit var parent: ConstraintLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = AuthActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // A missing token is read as an empty string, which routes to the getting-started screen
        // below.
        AppConfig.adminToken = getSharedPreferences("CMS_SHARED_PREFERENCES", MODE_PRIVATE).getString("admin_token", "").toString()
        val token = AppConfig.adminToken
        parent = binding.clParent
        if (savedInstanceState == null) {
            val fragmentManager = supportFragmentManager
            val transaction = fragmentManager.beginTransaction()
            when {
                token.isEmpty() -> transaction.add(com.lantaren.app877.R.id.container, GettingStartedFragment())
                else -> transaction.replace(com.lantaren.app877.R.id.container, MyAppsFragment())
            }
            transaction.commit()
        }
    }

    /**
     * LoginService is stopped only if it appears among the running services, so its connection
     * ends together with this screen.
     */
    override fun onDestroy() {
        val intent = Intent(this, LoginService::class.java)
        val manager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        var isServiceRunning = false
        // Int.MAX_VALUE asks for every entry. On newer Android only this app's own services are
        // listed, which is enough to find LoginService.
        for (service in manager.getRunningServices(Int.MAX_VALUE)) {
            if (LoginService::class.java.name == service.service.className) {
                isServiceRunning = true
                break
            }
        }
        if (isServiceRunning) {
            stopService(intent)
        }
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // The window draws edge to edge behind a transparent status bar. The insets listener on
        // parent is registered again on every resume.
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        window.statusBarColor = Color.TRANSPARENT
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val rect = Rect()
        window.decorView.getWindowVisibleDisplayFrame(rect)
        val listener = InsetsListener(1)
        ViewCompat.setOnApplyWindowInsetsListener(parent, listener)
    }
}
