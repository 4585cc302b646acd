/*
 * Shows the help layout as a dialog without a title bar. Its close button is wired in onCreate,
 * and every click routed to onClick closes the dialog, whatever view sent it.
 */
package com.talridex.deletedPhotoRecoverySD;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

public class HelpDialog extends Dialog implements android.view.View.OnClickListener {


    public ImageButton closeButton;

    public HelpDialog(Activity a)
    {
        super(a);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.closebutton:

                dismiss();
                break;
            default:
                break;
        }
        dismiss();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This call has to come before setContentView, because window features cannot be requested
        // once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);        // This code line removes title bar from this dialog
        setContentView(R.layout.help_dialogue_layout);


        closeButton = findViewById(R.id.closebutton);


        closeButton.setOnClickListener(this);

    }
}
