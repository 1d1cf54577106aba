/*
 * Stand-in for com.jkb.vcedittext.VerificationAction (VercodeEditText, not served): what a
 * verification-code field reports.
 */
package com.jkb.vcedittext;

public interface VerificationAction {

    void setOnVerificationCodeChangedListener(OnVerificationCodeChangedListener listener);

    interface OnVerificationCodeChangedListener {

        /** The typed code changed, with TextWatcher.onTextChanged's arguments. */
        void onVerCodeChanged(CharSequence s, int start, int before, int count);

        /** Every figure of the code has been typed. */
        void onInputCompleted(CharSequence s);
    }
}
