package com.telvato.offlinefree09.e;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.EditText;

import com.telvato.offlinefree09.R;

/**
 * Asks for an email when Google sign-in is not available. The caller sets the content view
 * R.layout.input_email_dialog, which binds emailInput and submitButton.
 */
public class EmailDialog extends Dialog {
    public Activity activity;
    public EditText emailInput;
    public Button submitButton;

    public EmailDialog(Context context, Activity activity) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        emailInput = findViewById(R.id.edtEmail);
        submitButton = findViewById(R.id.btnSubmit);
    }
}
