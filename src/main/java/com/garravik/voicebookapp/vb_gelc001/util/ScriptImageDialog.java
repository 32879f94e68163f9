/*
 * Shows a bitmap in a borderless, full-screen dialog that does not dim what is behind it and has a
 * close button. onCreate builds the Dialog once and keeps it in a field, and onCreateDialog shows
 * that same instance and hands it to the DialogFragment. setImage works before or after onCreate:
 * before, the bitmap is held and applied once the ImageView is found; after, it is set on the view
 * at once.
 */
package com.garravik.voicebookapp.vb_gelc001.util;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.garravik.voicebookapp.vb_gept1.R;

public class ScriptImageDialog extends DialogFragment {

	Bitmap image = null;
	Dialog dialog;
	ImageView imageView = null;
	Button closeButton;
	
	public void setImage(Bitmap image) {
		// The bitmap held so far is recycled, so a caller must not pass that same bitmap again or
		// still draw it anywhere else.
		if(this.image != null) {
			this.image.recycle();
			System.gc();
		}
		this.image = image;
		if(imageView !=null) imageView.setImageBitmap(this.image);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both the fragment and the dialog are non-cancelable, so the back key and outside taps do
		// not close it. Within this class, only the close button dismisses it.
		setCancelable(false);
		dialog = new Dialog(this.getActivity());
		dialog.setCancelable(false);
		// requestFeature has to run before setContentView adds content to the window.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// FLAG_NOT_TOUCH_MODAL lets touches outside the dialog reach the windows behind it.
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
		        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.setContentView(R.layout.script_dialog);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		imageView = (ImageView) dialog.findViewById(R.id.imageScript);
		if(image != null) imageView.setImageBitmap(image);
		closeButton = (Button) dialog.findViewById(R.id.btnRight);
		closeButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	ScriptImageDialog.this.dismiss();
            }
		});
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		dialog.show();
		return dialog;
	}
}
