/*
 * Builds a non-cancelable alert dialog and shows it at once. The dialog type chooses the buttons:
 * one Ok button, Yes and No, or Yes, No and Cancel. Each button sends the handler an empty message
 * whose what field holds its dlgResult code. A type outside the three constants adds no buttons.
 */
package org.brirelia.presentation.ui.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;

import org.brirelia.R;

public class WMFDialog {

	/**
	 * Result codes 0 to 3 are delivered as Message.what; dialog type codes start at 10, so the two
	 * sets cannot be confused.
	 */
	public static final int dlgResultOk		= 0;
	public static final int dlgResultYes	= 1;
	public static final int dlgResultNo		= 2;
	public static final int dlgResultCancel	= 3;
	public static final int dlgTypeOk		= 10;
	public static final int dlgTypeYesNo	= 11;
	public static final int dlgTypeYesNoCancel	= 12;

	private Handler mResponseHandler;
	private AlertDialog.Builder mDialogBuilder;

	public WMFDialog(Activity parentActivity, Handler responseHandler, String title, String message, int dialogType) {
		mResponseHandler = responseHandler;
		mDialogBuilder = new AlertDialog.Builder(parentActivity);
		// With cancelling off, back presses and outside taps do not dismiss the dialog, so only a
		// button closes it.
		mDialogBuilder.setCancelable(false);
		mDialogBuilder.setTitle(title);
		mDialogBuilder.setIcon(android.R.drawable.ic_dialog_email);
		mDialogBuilder.setMessage(message);
		switch(dialogType) {
		case dlgTypeOk:
			mDialogBuilder.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					mResponseHandler.sendEmptyMessage(dlgResultOk);
				}
				});
			break;
		case dlgTypeYesNo:
		// Falls through on purpose: both types get Yes and No, and the check below adds Cancel
		// only for dlgTypeYesNoCancel.
		case dlgTypeYesNoCancel:
			mDialogBuilder.setPositiveButton(R.string.logout_yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					mResponseHandler.sendEmptyMessage(dlgResultYes);
				}
			});
			mDialogBuilder.setNegativeButton(R.string.logout_no, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					mResponseHandler.sendEmptyMessage(dlgResultNo);
				}
			});	
			if (dialogType == dlgTypeYesNoCancel) {
				mDialogBuilder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						mResponseHandler.sendEmptyMessage(dlgResultCancel);
					}
				});
			}
			break;
		}
		mDialogBuilder.show();
	}

}
