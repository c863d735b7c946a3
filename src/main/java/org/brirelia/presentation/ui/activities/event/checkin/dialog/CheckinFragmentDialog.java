/*
 * Dialog where the user writes a check-in status as two texts, "info" and "interests", each with a
 * clear button shown only while its text is non-empty. newInstance stores the caller as the target
 * fragment, and the button handlers send the result back through CheckinDialogListener. Join sends
 * the joined message plus both parts. Cancel sends three nulls. On creation both texts are
 * prefilled from the stored profile. A text watcher keeps the clear buttons' visibility in step
 * with the texts.
 */
package org.brirelia.presentation.ui.activities.event.checkin.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import org.brirelia.R;
import org.brirelia.presentation.ui.profile.model.Profile;
import org.brirelia.presentation.ui.profile.model.ProfileProxy;

public class CheckinFragmentDialog extends DialogFragment implements TextView.OnEditorActionListener,
		View.OnClickListener, TextWatcher
{
	private EditText  mEditText;
	private TextView infoView;
	private TextView interestsView;

	private ImageView clearYourInfoButton;
	private ImageView clearYourInterestButton;
	public static final int REQUEST_CODE = 1001;
	private DialogInterface.OnCancelListener onCancelListener;

	/**
	 * The listener is cast to Fragment, so it must be a Fragment that implements
	 * CheckinDialogListener, or the cast throws ClassCastException.
	 */
	public static CheckinFragmentDialog newInstance(CheckinDialogListener parentFragment) {
		CheckinFragmentDialog frag = new CheckinFragmentDialog();
		frag.setTargetFragment((Fragment) parentFragment, REQUEST_CODE);
		return frag;
	}


	/**
	 * The clear buttons are looked up before the text watchers are attached. Attaching them in the
	 * other order would break the prefill, because setting text fires afterTextChanged, which
	 * reads both buttons.
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		final View view = inflater.inflate(R.layout.event_checkin_dialog, null);

		clearYourInfoButton = (ImageView) view.findViewById(R.id.clearYourInfoButton);
		clearYourInterestButton = (ImageView) view.findViewById(R.id.clearYourInterestButton);

		clearYourInfoButton.setOnClickListener(this);
		clearYourInterestButton.setOnClickListener(this);

		infoView = (TextView) view.findViewById(R.id.txt_your_info);
		interestsView = (TextView) view.findViewById(R.id.txt_your_interests);
		infoView.addTextChangedListener(this);
		interestsView.addTextChangedListener(this);


		setProfileStatusesIfNotEmpty();
		// onCancelListener is read here, at build time, so setOnCancelListener has to be called
		// before the dialog is shown to take effect.
		return new AlertDialog.Builder(getActivity()).setView(view)
				.setTitle(getResources().
						getString(R.string.event_write_your_status))
				.setPositiveButton(
						getResources().getString(R.string.join), (dialog, which) -> checkinOnEvent(view)
				)
				.setNegativeButton(
						getResources().getString(R.string.cancel), (dialog, which) -> {
							((CheckinDialogListener) getTargetFragment()).onFinishEditDialog(null, null, null);
						}
				)
				.setOnCancelListener(onCancelListener)
				.create();

	}

	@Override
	public void afterTextChanged(Editable editable) {
		checkTextViewsIsEmpty();
	}

	@Override
	public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	/**
	 * Empty or null profile values leave the field untouched, keeping the layout's text.
	 */
	private void setProfileStatusesIfNotEmpty() {
		ProfileProxy profileProxy = new ProfileProxy();
		Profile profile = profileProxy.getProfile();
		if (profile != null) {
			if (!TextUtils.isEmpty(profile.getStatus())) this.infoView.setText(profile.getStatus());
			if (!TextUtils.isEmpty(profile.getHelp())) this.interestsView.setText(profile.getHelp());
		}
		// This call also sets the buttons when nothing was prefilled and no watcher fired.
		checkTextViewsIsEmpty();
	}

	private void checkTextViewsIsEmpty() {
		if (TextUtils.isEmpty(infoView.getText().toString())) {
			clearYourInfoButton.setVisibility(View.GONE);
		} else {
			clearYourInfoButton.setVisibility(View.VISIBLE);
		}

		if (TextUtils.isEmpty(interestsView.getText().toString())) {
			clearYourInterestButton.setVisibility(View.GONE);
		} else {
			clearYourInterestButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The message is info, a line break, then interests, even when either part is empty. For
	 * example, "Designer" and "Networking" give "Designer\nNetworking", and two empty fields give
	 * "\n".
	 */
	private void checkinOnEvent(View view) {
		String info = infoView.getText().toString();
		String interests = interestsView.getText().toString();
		StringBuffer buffer = new StringBuffer(info).append("\n").append(interests);
		((CheckinDialogListener) getTargetFragment()).onFinishEditDialog(buffer.toString(), info, interests);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Return input text to the parent fragment
		if (EditorInfo.IME_ACTION_DONE == actionId) {
			Fragment fragment = getParentFragment();
			if (fragment instanceof CheckinDialogListener) {
				((CheckinDialogListener) fragment).onFinishEditDialog(mEditText.getText().toString(), "", "");
			}
			this.dismiss();
			return true;
		}
		return false;
	}


	/**
	 * Has effect only when called before onCreateDialog builds the dialog.
	 */
	public void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
		this.onCancelListener = onCancelListener;
	}

	/**
	 * Clearing the text also fires afterTextChanged, so the visibility check runs again through
	 * the watcher.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.clearYourInfoButton:
				infoView.setText("");
				checkTextViewsIsEmpty();
				break;
			case R.id.clearYourInterestButton:
				interestsView.setText("");
				checkTextViewsIsEmpty();
			default:
				break;
		}
	}
}
