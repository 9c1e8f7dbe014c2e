package app.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.lantaren.app877.network.ApiData
import com.lantaren.app877.ui.activities.HomeActivity
import com.obvomex.baselibrary.titlebar.AMSTitleBar
import com.obvomex.baselibrary.titlebar.TitleBarListener

/** The store's contact details from its customer information: e-mail and phone rows that open mail or the dialer. */
class ContactFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        if (ApiData.instance == null) ApiData.instance = ApiData()
        val info = ApiData.getDefaultData(context).theme?.app_settings?.customer_information
        val page = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        val titleBar = AMSTitleBar(context)
        titleBar.setLeftButton(AMSTitleBar.TitleBarAction.BACK)
        titleBar.setTitleBarListener(object : TitleBarListener {
            override fun onLeftButtonClick(action: AMSTitleBar.TitleBarAction) {
                (requireActivity() as HomeActivity).popFragment(this@ContactFragment)
            }
        })
        page.addView(titleBar)
        if (info?.enable_business_email_bool == 1 && !info.business_email_value.isNullOrEmpty()) {
            page.addView(row(info.business_email_title, info.business_email_value, Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + info.business_email_value))))
        }
        if (info?.enable_business_phone_bool == 1 && !info.business_phone_value.isNullOrEmpty()) {
            page.addView(row(info.business_phone_title, info.business_phone_value, Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + info.business_phone_value))))
        }
        return page
    }

    private fun row(title: String?, value: String, intent: Intent) = TextView(requireContext()).apply {
        text = if (title.isNullOrEmpty()) value else "$title\n$value"
        textSize = 15f
        val pad = (16 * resources.displayMetrics.density).toInt()
        setPadding(pad, pad, pad, pad)
        setOnClickListener {
            try {
                startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
