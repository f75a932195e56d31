/*
 * Shows a three-page tutorial in a titleless dialog with a transparent background, and displays
 * itself as soon as it is constructed. Each tap on the button advances the ViewFlipper and updates
 * the page counter in the label. On the last page the tap dismisses the dialog. The dialog ignores
 * the back key and outside touches, so the button is the only way to close it.
 */
package com.ixsanix.game99android;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.ViewFlipper;

public class TutorialDialog extends Dialog {
    public TutorialDialog(Context context) {
        super(context);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_tutorial);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final ViewFlipper viewFlipper = (ViewFlipper)findViewById(R.id.view_flipper);
        final TextView tamamButton = (TextView)findViewById(R.id.tamam_button);

        tamamButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label names the page being shown next: from child 0 it moves to page 2 of 3,
                // and from child 1 to page 3 of 3.
                if(viewFlipper.getDisplayedChild()==0) {
                    tamamButton.setText("Tamam 2/3");
                    viewFlipper.showNext();
                }
                else if(viewFlipper.getDisplayedChild()==1) {
                    tamamButton.setText("Tamam 3/3");
                    viewFlipper.showNext();
                }
                else {
                    dismiss();
                }
            }
        });

        // With both turned off, the button is the only way to leave the tutorial.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        show();
    }
}
