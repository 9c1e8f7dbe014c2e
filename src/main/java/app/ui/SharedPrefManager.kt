package app.ui

import android.content.Context
import androidx.core.content.edit
import com.google.gson.Gson
import com.lantaren.app877.network.models.initData.InitData

/**
 * The app's preferences file ("CMS_SHARED_PREFERENCES") for the start-up replies.
 */
class SharedPrefManager(private val context: Context) {

    /** Stores the init reply as JSON under "init_response". */
    fun saveInitResponse(initData: InitData) {
        context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
            .edit { putString("init_response", Gson().toJson(initData)) }
    }
}
