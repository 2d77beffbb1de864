/*
 * List fragment showing club events grouped by type. When its activity is created, it first shows
 * any stored birthday list once, then takes the events the hosting SVWNavigationActivity provides.
 * An empty list starts a background download through SvwEventsParser. The download task shows a
 * blocking progress dialog and, on success, stores the events through the activity and rebuilds
 * the adapter. Tapping a row passes the event to SvwEventDialogFragment through the static
 * currentEvent.
 */
package com.lorlemex.svwaldperlachapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockListFragment;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;

public class SvwEventsFragment extends SherlockListFragment {
	
	SvwEventsAdapter adapter;
	ExpandableListView elv;
	SvwEventsParser parser;
	ArrayList<SvwEvent> events;
	/**
	 * Static so that SvwEventDialogFragment can read it; it holds the last tapped event.
	 */
	public static SvwEvent currentEvent;
	private ProgressDialog dialog;
	/**
	 * Per instance, so a new fragment instance may show the birthday dialog again.
	 */
	private boolean bdshown = false;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		View v = inflater.inflate(R.layout.svw_events_list, container, false);
		// One parser per fragment view; GetDataTask reuses it on every refresh.
		parser = new SvwEventsParser();
		dialog = new ProgressDialog(getSherlockActivity());
		setHasOptionsMenu(true);
		return v;
    }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		SharedPreferences prefs = getSherlockActivity().getSharedPreferences("SvwPrefs", Context.MODE_PRIVATE);
		// A missing key yields the default sentence, which is non-empty, so the dialog then shows
		// that sentence. Only an empty stored string skips the dialog.
		String bd = prefs.getString("bdaylist", "Kein Mitglied hat heute Geburtstag.");
		if (!bd.equals("") && !bdshown) {
			DialogFragment frag = new SvwBirthdayDialogFragment();
			Bundle b = new Bundle();
			b.putString("bdaylist", bd);
			// The key is removed before the dialog is shown, so the stored list is used once and
			// later reads get the default again.
			SharedPreferences.Editor edit = prefs.edit();
			edit.remove("bdaylist");
			edit.commit();
			bdshown = true;
			frag.setArguments(b);
			frag.show(getFragmentManager(), "birthday");
		}		
		// Kept across calls on this instance, so only the first call asks the activity.
		if (events == null) {
			events = ((SVWNavigationActivity)getSherlockActivity()).getEvents();
		}
		// An empty list starts a network fetch, as menu item 0 does.
		if (events.isEmpty()) {
			loadData(true);
		} else {
			showEvents();
		}
	}
	
	public void loadData(boolean update) {
		if (update) {
			new GetDataTask().execute();	
		} else {
			showEvents();
		}
	}
	
	public void showEvents() {
		// A new adapter each time, since SvwEventsAdapter sizes its cellStates from the list it is
		// given.
		adapter = new SvwEventsAdapter(events, getSherlockActivity());
		setListAdapter(adapter);

	}
	
	@Override
    public void onListItemClick(ListView l, View v, int position, long id) {
		SvwEventsAdapter adapter = (SvwEventsAdapter) getListAdapter();
		if (adapter != null) {
			// Must be set before show, because the dialog reads it in onCreateDialog.
			currentEvent = (SvwEvent) adapter.getItem(position);
			DialogFragment fragment = new SvwEventDialogFragment();
			fragment.show(getFragmentManager(), "event");
		}
	}
	
	 @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
		// Item id 0 triggers a refresh; the event still goes on to the superclass.
		if (item.getItemId() == 0) {
			loadData(true);
		}
		    return super.onOptionsItemSelected(item);
	    }
	 
	
	 private class GetDataTask extends AsyncTask<Void, Void, Void> {
		 
		 private ArrayList<SvwEvent> event_update;
		 
		 @Override
		 protected void onPreExecute() {
			 // Runs on the UI thread. The user cannot dismiss the dialog, so it stays until
			 // onPostExecute closes it.
			 dialog.setMessage(getResources().getString(R.string.event_connection));
			 dialog.setCancelable(false);
			 dialog.setCanceledOnTouchOutside(false);
			 dialog.show();
			 event_update = new ArrayList<SvwEvent>();
		 }
		 
		@Override
		protected Void doInBackground(Void... params) {			
			// Network work runs off the UI thread. The parser leaves the list empty only if every
			// feed failed to load or parse, since a malformed feed adds a placeholder row.
			event_update = parser.getAllEvents();
			return null;
		}
		
		@Override
	    protected void onPostExecute(Void result) {
		 // The fragment left its activity while downloading: there is nothing to show or store.
		 if (getSherlockActivity() == null) {
			 return;
		 }
		 // On failure the previous events are shown again and a failure toast follows.
		 if (event_update.isEmpty()) {
			 showEvents();
		 	if (dialog.isShowing()) {
					dialog.dismiss();
				}
		 	Toast toast = Toast.makeText(getSherlockActivity(), R.string.parsing_failed_toast, Toast.LENGTH_LONG);
			toast.show();
		 } else {
			((SVWNavigationActivity)getSherlockActivity()).insertEvents(event_update);
			// Copied because the parser returns its own list and clears it on the next refresh.
			events = new ArrayList<SvwEvent>(event_update);
			showEvents();
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			Toast toast = Toast.makeText(getSherlockActivity(), R.string.event_parsing_success_toast, Toast.LENGTH_LONG);
			toast.show();
		 }
		
	    }
		 
	 }

}
