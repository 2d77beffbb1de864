package com.lorlemex.svwaldperlachapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.MenuItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

public class SvwLineupFragment extends SherlockFragment {
	
	// Tag to log to LogCat
	static final String TAG = "SVW App";
		
	SvwHtmlparser parser;
	ExpandableListView elv;
	SvwTeamsAdapter adapter;
	ArrayList<ArrayList<String>> lineups;
	ArrayList<String> team;
	private RelativeLayout dialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View v = inflater.inflate(R.layout.svw_listed_data, container, false);
        dialog  = (RelativeLayout) v.findViewById(R.id.progress_layout);
        parser = new SvwHtmlparser();
        elv = (ExpandableListView) v.findViewById(R.id.svwexplist);
        setHasOptionsMenu(true);
        return v;
       } 

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);
	    // Teams
		team = new ArrayList<String>();
		team.add("Erste Mannschaft");
		team.add("Zweite Mannschaft");
		team.add("Dritte Mannschaft");
		team.add("A-Jugend");
		
		// A retained list that still has content is shown directly. An empty one is first filled
		// from the preferences, or from the network if they hold nothing.
		if(lineups == null) {
			lineups = new ArrayList<ArrayList<String>>();
		}
		if(lineups.isEmpty()) {
			loadStoredData();
		} else {
			dialog.setVisibility(View.GONE);
			showLineups();
		}
	}
	       
	public void loadDataOnline() {
		// Create an AsyncTask
		new GetDataTask().execute();
	}
	
	public void showLineups() {
		adapter = new SvwTeamsAdapter(getSherlockActivity(), team, lineups);
		elv.setAdapter(adapter);
	}
			
	/**
	 * Item id 0 triggers an online reload. Other items are passed on unchanged.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    if (item.getItemId() == 0) {
	    	loadDataOnline();
	    }
	    return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Saves the read information of the ArrayList 'lineups' in the shared preferences.
	 */
	public void saveArrayList() {
		// First, load the Preferences and an editor to change them, then write the single Strings in there
		SharedPreferences prefs = getSherlockActivity().getSharedPreferences("SvwPrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// Go through the list of lineups
		for(int i=0;i<lineups.size();i++) {
			// Buffer to transform the list of Strings into an array
			String[] buffer = new String[lineups.get(i).size()];
			// Copy the list into the String array
			String[] lines = lineups.get(i).toArray(buffer);
			String saveString = "";
			// for all lines, write them into the saveString and add a newline
			for (int j=0; j < lines.length; j++) {
				saveString = saveString + lines[j] + "\n";
			}
			editor.putString("lineup" + i, saveString);
		}
		// Save the Preferences
		editor.commit();
	}
	
	/**
	 * Load the some stored data (String) and fill the lineups ArrayList
	 */
	public void loadStoredData() {
		// If there is no stored data found, load the data from the internet instead
		SharedPreferences prefs = getSherlockActivity().getSharedPreferences("SvwPrefs", Context.MODE_PRIVATE);
		ArrayList<ArrayList<String>> temp = new ArrayList<ArrayList<String>>();
		for(int i=0;i<team.size();i++) {
			temp.add(new ArrayList<String>());
			String lineupText = prefs.getString("lineup" + i, "");
			if(lineupText.equals("")) {
				lineups.clear();
				loadDataOnline();
				return;
			}
			// split drops trailing empty strings, so the trailing newline written by saveArrayList
			// adds no empty entry.
			Collections.addAll(temp.get(i), lineupText.split("\n"));
			lineups.add(temp.get(i));
		}
		showLineups();
		dialog.setVisibility(View.GONE);
	}
	
	// AsyncTask to handle the loading 
	private class GetDataTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			// Show the progress view
			dialog.setVisibility(View.VISIBLE);
		}
		@Override
		protected Void doInBackground(Void... params) {
			// On IOException, lineups is emptied, so the placeholders are shown and nothing is saved.
			try {				
				// Load the new data
				lineups = parser.getLineups();
			} catch (IOException e) {
				lineups = new ArrayList<ArrayList<String>>();
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void nothing) {
			// The fragment left its activity while downloading: there is nothing to show or store.
			if (getSherlockActivity() == null) {
				return;
			}
			// Shows one placeholder line per team and does not save it, so a later start does not
			// load the placeholder from the preferences.
			if(lineups.isEmpty()) {
				for(int i=0;i<team.size();i++) {
					lineups.add(new ArrayList<String>());
					lineups.get(i).add("Aufstellung konnte nicht geladen werden");
				}
				showLineups();								
				dialog.setVisibility(View.GONE);
				Toast toast = Toast.makeText(getSherlockActivity(), R.string.parsing_failed_toast, Toast.LENGTH_LONG);
				toast.show();
				return;
			} else {
				showLineups();
				// A team whose page could not be loaded holds the parser's failure line, so this
				// result is not saved either and counts as a failure.
				boolean failed = lineups.toString().contains("Aufstellung konnte nicht geladen werden");
				if (!failed) saveArrayList();
				dialog.setVisibility(View.GONE);
				Toast toast = Toast.makeText(getSherlockActivity(), failed ? R.string.parsing_failed_toast : R.string.parsing_success_toast, Toast.LENGTH_LONG);
				toast.show();
			}
		}
	}
}
