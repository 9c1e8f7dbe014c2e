/*
 * Base activity that logs each lifecycle step under the concrete subclass's name and passes
 * activity results to an optional Facebook callback manager. Subclasses assign resultListener, and
 * may keep loginManager and session alongside it. onActivityResult hands every result to that
 * listener before calling the superclass, and simply skips it when the listener is null.
 */
package com.lantaren.app877.base

import android.content.Intent
import android.os.Bundle
import android.os.PersistableBundle
import androidx.appcompat.app.AppCompatActivity
import app.facebook.FacebookLoginListener
import app.utils.Logger
import com.facebook.CallbackManager
import com.facebook.login.LoginManager

/**
 * Only onCreate(Bundle?), onResume and onActivityResult stay open; the other lifecycle callbacks are
 * final, so every subclass keeps their logging.
 */
open class BaseActivity : AppCompatActivity() {

    var resultListener: CallbackManager? = null

    var loginManager: LoginManager? = null

    var session: FacebookLoginListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // javaClass is the runtime subclass, so the log names the concrete activity rather than
        // BaseActivity.
        Logger.log(javaClass.name, "CREATED")
    }

    /**
     * Writes no log entry; only the single-argument onCreate records CREATED.
     */
    final override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onCreate(savedInstanceState, persistentState)
    }

    override fun onResume() {
        super.onResume()
        Logger.log(javaClass.name, "RESUMED")
    }

    final override fun onPause() {
        super.onPause()
        Logger.log(javaClass.name, "PAUSED")
    }

    final override fun onStart() {
        super.onStart()
        Logger.log(javaClass.name, "STARTED")
    }

    final override fun onStop() {
        super.onStop()
        Logger.log(javaClass.name, "STOPPED")
    }

    final override fun onDestroy() {
        super.onDestroy()
        Logger.log(javaClass.name, "DESTROYED")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Logger.log(javaClass.name, "Inside Activuty Result home");
        resultListener?.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }
}
