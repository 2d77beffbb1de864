/*
 * Builds an AlertDialog whose message is the string under the argument key "bdaylist", so whoever
 * shows it must first set arguments holding that key.
 */
package com.lorlemex.svwaldperlachapp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Shows today's birthdays, handed in as the argument "bdaylist".
 */
public class SvwBirthdayDialogFragment extends DialogFragment {
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.birthday_title)
			   .setMessage(getArguments().getString("bdaylist"))
			   .setPositiveButton("Ok",
			   new DialogInterface.OnClickListener() {
					   @Override
					   public void onClick(DialogInterface dialog, int which) {
						   // Cancels the dialog this fragment owns, closing it as a back press
						   // would.
						   SvwBirthdayDialogFragment.this.getDialog().cancel();
					   }
			   });
		return builder.create();
	}

}
