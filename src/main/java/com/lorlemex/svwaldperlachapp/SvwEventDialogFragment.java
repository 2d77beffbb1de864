/*
 * Builds an alert dialog for the event last tapped in the events list, which it reads from the
 * static SvwEventsFragment.currentEvent. The dialog shows the title, a reformatted time range, the
 * location and the details. Empty location or details rows are hidden, and the Ok button closes
 * the dialog.
 */
package com.lorlemex.svwaldperlachapp;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;

@SuppressLint("SimpleDateFormat")
public class SvwEventDialogFragment extends DialogFragment {
	
	SvwEvent event;
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstaceState) {
		// Set by SvwEventsFragment.onListItemClick just before this dialog is shown; the event
		// does not arrive through fragment arguments.
		event = SvwEventsFragment.currentEvent;
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View v = inflater.inflate(R.layout.svw_event_dialog, null);
		TextView title = (TextView) v.findViewById(R.id.event_title);
		TextView time = (TextView) v.findViewById(R.id.event_time);
		TextView location = (TextView) v.findViewById(R.id.event_location);
		TextView details = (TextView) v.findViewById(R.id.event_details);
		title.setText(event.getTitle());
		// The time row is filled only when the start is non-empty and the end is non-null;
		// otherwise it keeps the layout's own text.
		if (event.getTime() != null && !event.getTime().equals("") && event.getEndTime() != null) {
			String startTime = event.getTime();
			String endTime = event.getEndTime();
			SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
    		SimpleDateFormat df2 = new SimpleDateFormat("dd.MM.yyyy HH:mm");
    		SimpleDateFormat df3 = new SimpleDateFormat("dd.MM.yyyy");
    		SimpleDateFormat df4 = new SimpleDateFormat("yyyy-MM-dd");
    		// A full timestamp with milliseconds and zone is shown as dd.MM.yyyy HH:mm. If that
    		// parse throws, a date-only value in yyyy-MM-dd form is shown as dd.MM.yyyy. If both
    		// throw, the strings are shown as they came.
    		try {
				startTime = df2.format(df1.parse(startTime));
				endTime = df2.format(df1.parse(endTime));
			} catch (ParseException e) {
				try {
					startTime = df3.format(df4.parse(startTime));
					endTime = df3.format(df4.parse(endTime));
				} catch (ParseException e1) {
					e1.printStackTrace();
				}
			}
			time.setText(startTime + " - " + endTime);
		}
		if (event.getLocation() != null && !event.getLocation().equals("")) {
			location.setText(event.getLocation());
		} else {
			// GONE rather than empty text, so no blank row takes up space.
			location.setVisibility(View.GONE);
		}
		if (event.getDetails() != null && !event.getDetails().equals("")) {
			details.setText(event.getDetails());
		} else {
			details.setVisibility(View.GONE);
		}
		builder.setView(v)
			   .setPositiveButton("Ok",
			   new DialogInterface.OnClickListener() {
					   @Override
					   public void onClick(DialogInterface dialog, int which) {
						   // Ok only cancels the dialog; nothing else happens on close.
						   SvwEventDialogFragment.this.getDialog().cancel();
					   }
			   });
		return builder.create();
	}

}
