/*
 * Opens a date picker when a checkout text field gains focus.
 * CheckoutFieldsFragment.showDatePicker receives a TextInputBinder built from that field and the
 * onDataInput callback.
 */
package app.ui;

import android.view.View;

import com.google.android.material.textfield.TextInputEditText;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class FocusInputListener implements View.OnFocusChangeListener {
    public final CheckoutFieldsFragment fragment;
    public final TextInputEditText input;
    public final Function1 onDataInput;

    public FocusInputListener(CheckoutFieldsFragment fragment, TextInputEditText input, Function1 onDataInput) {
        this.fragment = fragment;
        this.input = input;
        this.onDataInput = onDataInput;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean hasFocus) {
        CheckoutFieldsFragment fragment = this.fragment;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Function1 onDataInput = this.onDataInput;
        Intrinsics.checkNotNullParameter(onDataInput, "$onDataInput");
        // Only gaining focus acts, and losing focus does nothing. Each time the field gains focus
        // again, showDatePicker is called again.
        if (hasFocus) {
            fragment.showDatePicker(new TextInputBinder(this.input, onDataInput));
        }
    }
}
