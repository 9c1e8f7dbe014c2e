/*
 * Shows a bottom-sheet confirmation dialog whose content is one of four Compose screens, picked by
 * the "bottom_sheet_screen" string argument: language change, account deletion, logout or exit.
 * onCreateView loads the theme through the ApiData singleton, derives a button text style and a
 * background brush from it, and stores both in lateinit fields before calling setContent, because
 * the exit, logout and language screens read those fields while composing. Each screen has a
 * cancel button and a confirm button. Confirm calls onConfirm on dismissListener and then
 * dismiss(), and every dismissal, including that one, reaches onDismiss, which forwards onDismiss
 * to the same listener.
 */
package app.ui

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.listeners.DeleteAccountCallback
import app.utils.AppFonts
import app.utils.ColorUtils
import com.lantaren.app877.R
import com.lantaren.app877.network.ApiData
import com.lantaren.app877.network.models.defaultData.DefaultData
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Uses a ComposeView as its whole content, so the sheet's layout comes entirely from the
 * composables below and not from an XML layout.
 */
class ScreenBottomSheetFragment : BottomSheetDialogFragment() {

    /**
     * Set by the caller after construction and not stored in the arguments, so a fragment
     * re-created by the system has it null, and its confirm clicks then only close the sheet.
     */
    var dismissListener: DeleteAccountCallback? = null

    /**
     * Both fields are filled in onCreateView before setContent; reading either one earlier throws
     * UninitializedPropertyAccessException. The delete screen uses neither.
     */
    private lateinit var fontStyleButton: TextStyle
    private lateinit var btnBackgroundColor: Brush

    /**
     * Theme data fetched in onCreateView; only values under theme.base_style are read from it
     * here.
     */
    private lateinit var defaultData: DefaultData

    /**
     * setStyle has to run before the dialog is created, which is why it sits in onCreate and not
     * in onCreateView. STYLE_NORMAL keeps the standard dialog frame, while the theme resource
     * supplies the sheet's look.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(
            STYLE_NORMAL,
            R.style.AppBottomSheetDialogTheme
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // With this strategy the composition survives detach and reattach and is disposed only
        // when the lifecycle owner of the view tree is destroyed.
        val composeView = ComposeView(requireContext()).apply {
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )
        }

        // The shared ApiData instance is created on first use, so the !! on the next statement
        // rests on this branch having filled it.
        if (ApiData.instance == null) {
            ApiData.instance = ApiData()
        }
        defaultData = ApiData.instance!!.getDefaultData(requireContext())

        // Every hop is null-safe, so a theme without base_style or without button text colours
        // falls through to black.
        val buttonTextColors =
            defaultData.theme?.base_style?.button_text_color_object?.app_data?.colors
        // When several colours are listed, the last one wins: for ["#FFFFFF", "#222222"] the text
        // colour is #222222. parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB" and throws
        // IllegalArgumentException on anything else, which would abort onCreateView.
        val buttonTextColor = if (buttonTextColors != null && buttonTextColors.isNotEmpty()) {
            Color(android.graphics.Color.parseColor(buttonTextColors.last().hex.toString()))
        } else {
            Color.Black
        }

        // Shared label style for the themed confirm buttons of the exit, logout and language
        // screens; the cancel labels and the delete label set their own colours.
        fontStyleButton = TextStyle(
            color = buttonTextColor,
            fontSize = 16.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = AppFonts.defaultFontFamily
        )

        // The two candidate backgrounds are read independently; the choice between them is made
        // below.
        val buttonGradient =
            defaultData.theme?.base_style?.button_color_object?.app_data?.let { ColorUtils.fromAppData(it) }
        // Same parseColor rule as for the text colour: a malformed string throws here instead of
        // falling back to black.
        val buttonColor = defaultData.theme?.base_style?.button_color?.let {
            Color(android.graphics.Color.parseColor(it))
        }

        // Gradient wins over the plain button colour; black when the theme defines neither
        var background: Brush = SolidColor(Color.Black)
        // Example: a theme with a gradient object and button_color "#3366FF" gets the gradient
        // brush; with only button_color it gets a solid #3366FF fill.
        if (buttonGradient != null) {
            background = ColorUtils.toBrush(buttonGradient)
        } else if (buttonColor != null) {
            background = SolidColor(buttonColor)
        }
        btnBackgroundColor = background

        // This lambda is set only after the theme fields above are assigned, so every screen it
        // calls can read them.
        composeView.setContent {

            // A missing argument becomes the empty string. That value, or any value not listed,
            // takes the else branch and leaves the sheet with no content.
            val screenType = arguments?.getString("bottom_sheet_screen") ?: ""

            when (screenType) {

                "language" -> LanguageSheetContent()

                "delete" -> DeleteSheetContent()

                "logout" -> LogoutSheetContent()

                "exit" -> ExitSheetContent()

                else -> {}
            }
        }

        return composeView
    }

    /**
     * Runs on every dismissal: cancel, confirm, swipe or outside tap. After a confirm click the
     * listener therefore gets onConfirm first and then onDismiss.
     */
    override fun onDismiss(dialog: DialogInterface) {
        // The listener is told before the base class tears the dialog down.
        dismissListener?.onDismiss()
        super.onDismiss(dialog)
    }

    // ---------------------------------------------------------
    // DELETE SHEET
    // ---------------------------------------------------------

    @Composable
    private fun DeleteSheetContent() {

        // Layout used by all four screens: a white column rounded only on its top corners, a 20sp
        // title, a 12sp message, then a row with two buttons of equal weight and 44dp of bottom
        // padding.
        Column(
            modifier = Modifier.background(
                colorResource(R.color.white),
                RoundedCornerShape(10.dp, 10.dp, 0.dp, 0.dp)
            )
        ) {
            Text(
                text = getString(R.string.delete_account_title),
                modifier = Modifier.padding(16.dp, 30.dp, 16.dp, 0.dp),
                color = colorResource(R.color.black_three),
                fontSize = 20.sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = AppFonts.defaultFontFamily
            )
            Text(
                text = getString(R.string._deletemessage),
                modifier = Modifier.padding(16.dp, 6.dp, 16.dp, 0.dp),
                color = colorResource(R.color.warm_grey_two),
                fontSize = 12.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = AppFonts.defaultFontFamily
            )
            Row(
                modifier = Modifier.padding(16.dp, 20.dp, 16.dp, 44.dp)
            ) {
                // Cancel button. padding comes first in the chain, so the 4.85dp gap lies outside
                // the border and outside the click area; with the matching start padding on the
                // confirm button, the two buttons end up 9.7dp apart. clip comes before clickable
                // so the press ripple keeps the 6dp rounded corners.
                Row(
                    modifier = Modifier
                        .padding(end = 4.85.dp)
                        .border(
                            BorderStroke(1.dp, colorResource(R.color.grey_1)),
                            RoundedCornerShape(6.dp)
                        )
                        .clip(RoundedCornerShape(6.dp))
                        .weight(1f)
                        .clickable(onClick = DialogDismissWithCallback(this@ScreenBottomSheetFragment))
                ) {
                    Text(
                        text = getString(R.string.cancel),
                        modifier = Modifier
                            .padding(horizontal = 0.dp, vertical = 11.3.dp)
                            .fillMaxWidth(),
                        color = colorResource(R.color.greyish),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = AppFonts.defaultFontFamily,
                        textAlign = TextAlign.Center
                    )
                }
                // Unlike the other screens, the delete confirm button uses a fixed red fill
                // instead of btnBackgroundColor and a plain white label instead of
                // fontStyleButton, so theme values never reach it.
                Row(
                    modifier = Modifier
                        .padding(start = 4.85.dp)
                        .weight(1f)
                        .clip(RoundedCornerShape(6.dp))
                        .background(Color(255, 77, 95), RoundedCornerShape(6.dp))
                        .clickable {
                            // onConfirm must come before dismiss(). Otherwise the listener would
                            // see onDismiss before it knows the action was confirmed.
                            dismissListener?.onConfirm()
                            dismiss()
                        }
                ) {
                    Text(
                        text = getString(R.string.delete),
                        modifier = Modifier
                            .padding(horizontal = 0.dp, vertical = 11.3.dp)
                            .fillMaxWidth(),
                        color = Color.White,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = AppFonts.defaultFontFamily,
                        textAlign = TextAlign.Center
                    )
                }
            }
        }
    }

    // ---------------------------------------------------------
    // EXIT SHEET
    // ---------------------------------------------------------

    @Composable
    internal fun ExitSheetContent() {

        // Same structure as the delete screen; only the strings and the themed confirm button
        // differ.
        Column(
            modifier = Modifier.background(
                colorResource(R.color.white),
                RoundedCornerShape(10.dp, 10.dp, 0.dp, 0.dp)
            )
        ) {
            Text(
                text = getString(R.string.exit_dialog),
                modifier = Modifier.padding(16.dp, 30.dp, 16.dp, 0.dp),
                color = colorResource(R.color.black_three),
                fontSize = 20.sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = AppFonts.defaultFontFamily
            )
            Text(
                text = getString(R.string.exit_msg),
                modifier = Modifier.padding(16.dp, 6.dp, 16.dp, 0.dp),
                color = colorResource(R.color.warm_grey_two),
                fontSize = 12.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = AppFonts.defaultFontFamily
            )
            Row(
                modifier = Modifier.padding(16.dp, 20.dp, 16.dp, 44.dp)
            ) {
                Row(
                    modifier = Modifier
                        .padding(end = 4.85.dp)
                        .border(
                            BorderStroke(1.dp, colorResource(R.color.grey_1)),
                            RoundedCornerShape(6.dp)
                        )
                        .clip(RoundedCornerShape(6.dp))
                        .weight(1f)
                        .clickable(onClick = DialogDismissWithCallback(this@ScreenBottomSheetFragment))
                ) {
                    Text(
                        text = getString(R.string.cancel),
                        modifier = Modifier
                            .padding(horizontal = 0.dp, vertical = 11.3.dp)
                            .fillMaxWidth(),
                        color = colorResource(R.color.greyish),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = AppFonts.defaultFontFamily,
                        textAlign = TextAlign.Center
                    )
                }
                // The confirm fill comes from btnBackgroundColor, so it is the theme gradient, the
                // theme colour or black, as chosen in onCreateView.
                Box(
                    modifier = Modifier
                        .padding(start = 4.85.dp)
                        .weight(1f)
                        .clip(RoundedCornerShape(6.dp))
                        .background(btnBackgroundColor, RoundedCornerShape(6.dp))
                        .clickable {
                            // Same order as in the delete screen: onConfirm first, then dismiss(),
                            // which in turn leads to onDismiss.
                            dismissListener?.onConfirm()
                            dismiss()
                        }
                ) {
                    Text(
                        text = getString(R.string.exit_okay),
                        modifier = Modifier
                            .padding(horizontal = 0.dp, vertical = 11.3.dp)
                            .fillMaxWidth(),
                        textAlign = TextAlign.Center,
                        style = fontStyleButton
                    )
                }
            }
        }
    }

    /**
     * Logout confirmation, identical in layout and callbacks to the exit screen, with the ok
     * string on the confirm button. onConfirm carries no argument saying which screen was
     * confirmed, so the caller has to track which screen it opened.
     */
    @Composable
    private fun LogoutSheetContent() {

        Column(
            modifier = Modifier.background(
                colorResource(R.color.white),
                RoundedCornerShape(10.dp, 10.dp, 0.dp, 0.dp)
            )
        ) {
            Text(
                text = getString(R.string.logout_title),
                modifier = Modifier.padding(16.dp, 30.dp, 16.dp, 0.dp),
                color = colorResource(R.color.black_three),
                fontSize = 20.sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = AppFonts.defaultFontFamily
            )
            Text(
                text = getString(R.string.want_to_logout),
                modifier = Modifier.padding(16.dp, 6.dp, 16.dp, 0.dp),
                color = colorResource(R.color.warm_grey_two),
                fontSize = 12.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = AppFonts.defaultFontFamily
            )
            Row(
                modifier = Modifier.padding(16.dp, 20.dp, 16.dp, 44.dp)
            ) {
                Row(
                    modifier = Modifier
                        .padding(end = 4.85.dp)
                        .border(
                            BorderStroke(1.dp, colorResource(R.color.grey_1)),
                            RoundedCornerShape(6.dp)
                        )
                        .clip(RoundedCornerShape(6.dp))
                        .weight(1f)
                        .clickable(onClick = DialogDismissWithCallback(this@ScreenBottomSheetFragment))
                ) {
                    Text(
                        text = getString(R.string.cancel),
                        modifier = Modifier
                            .padding(horizontal = 0.dp, vertical = 11.3.dp)
                            .fillMaxWidth(),
                        color = colorResource(R.color.greyish),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = AppFonts.defaultFontFamily,
                        textAlign = TextAlign.Center
                    )
                }
                Box(
                    modifier = Modifier
                        .padding(start = 4.85.dp)
                        .weight(1f)
                        .clip(RoundedCornerShape(6.dp))
                        .background(btnBackgroundColor, RoundedCornerShape(6.dp))
                        .clickable {
                            dismissListener?.onConfirm()
                            dismiss()
                        }
                ) {
                    Text(
                        text = getString(R.string.ok),
                        modifier = Modifier
                            .padding(horizontal = 0.dp, vertical = 11.3.dp)
                            .fillMaxWidth(),
                        textAlign = TextAlign.Center,
                        style = fontStyleButton
                    )
                }
            }
        }
    }

    /**
     * Language-change confirmation with the exit screen's layout. Confirming only reports
     * onConfirm, so nothing here applies a new language; that is up to the listener.
     */
    @Composable
    private fun LanguageSheetContent() {

        Column(
            modifier = Modifier.background(
                colorResource(R.color.white),
                RoundedCornerShape(10.dp, 10.dp, 0.dp, 0.dp)
            )
        ) {
            Text(
                text = getString(R.string.confirm_change),
                modifier = Modifier.padding(16.dp, 30.dp, 16.dp, 0.dp),
                color = colorResource(R.color.black_three),
                fontSize = 20.sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = AppFonts.defaultFontFamily
            )
            Text(
                text = getString(R.string.language_dialog_desc),
                modifier = Modifier.padding(16.dp, 6.dp, 16.dp, 0.dp),
                color = colorResource(R.color.warm_grey_two),
                fontSize = 12.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = AppFonts.defaultFontFamily
            )
            Row(
                modifier = Modifier.padding(16.dp, 20.dp, 16.dp, 44.dp)
            ) {
                Row(
                    modifier = Modifier
                        .padding(end = 4.85.dp)
                        .border(
                            BorderStroke(1.dp, colorResource(R.color.grey_1)),
                            RoundedCornerShape(6.dp)
                        )
                        .clip(RoundedCornerShape(6.dp))
                        .weight(1f)
                        .clickable(onClick = DialogDismissWithCallback(this@ScreenBottomSheetFragment))
                ) {
                    Text(
                        text = getString(R.string.cancel),
                        modifier = Modifier
                            .padding(horizontal = 0.dp, vertical = 11.3.dp)
                            .fillMaxWidth(),
                        color = colorResource(R.color.greyish),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = AppFonts.defaultFontFamily,
                        textAlign = TextAlign.Center
                    )
                }
                Box(
                    modifier = Modifier
                        .padding(start = 4.85.dp)
                        .weight(1f)
                        .clip(RoundedCornerShape(6.dp))
                        .background(btnBackgroundColor, RoundedCornerShape(6.dp))
                        .clickable {
                            dismissListener?.onConfirm()
                            dismiss()
                        }
                ) {
                    // The label takes its colour, size and font from fontStyleButton, so it
                    // matches the themed text colour of the exit and logout confirm buttons.
                    Text(
                        text = getString(R.string.continue_),
                        modifier = Modifier
                            .padding(horizontal = 0.dp, vertical = 11.3.dp)
                            .fillMaxWidth(),
                        textAlign = TextAlign.Center,
                        style = fontStyleButton
                    )
                }
            }
        }
    }

}
