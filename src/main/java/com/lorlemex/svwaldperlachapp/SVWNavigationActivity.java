/*
 * Sets up three action bar tabs whose listeners create, attach and detach one fragment each,
 * tagged with its class name. Adds a single refresh item that the activity itself does not handle.
 * The screens read and write their lists through the four delegating methods, which all go to the
 * one DataBaseController opened in onCreate and closed in onDestroy.
 */
package com.lorlemex.svwaldperlachapp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;

/**
 * The main screen: one tab each for the events, team info and lineup screens, and the refresh
 * item (id 0) that the shown screen handles. It owns the SQLite store and hands it on to the
 * screens.
 */
public class SVWNavigationActivity extends SherlockFragmentActivity {
	
	private DataBaseController db;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The store is opened before any tab is added, so it exists by the time a tab's fragment
		// first reads through these accessors.
		db = new DataBaseController(this);
		ActionBar bar = getSupportActionBar();
		bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		addTab(bar, R.string.tab_events, SvwEventsFragment.class);
		addTab(bar, R.string.tab_info, SvwInfoFragment.class);
		addTab(bar, R.string.tab_lineup, SvwLineupFragment.class);
	}
	
	private void addTab(ActionBar bar, int title, Class<? extends Fragment> fragmentClass) {
		bar.addTab(bar.newTab().setText(title).setTabListener(new TabListener(fragmentClass.getName())));
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 0, 0, R.string.refresh).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	protected void onDestroy() {
		db.close();
		super.onDestroy();
	}
	
	public ArrayList<SvwEvent> getEvents() {
		return db.getEvents();
	}
	
	public void insertEvents(ArrayList<SvwEvent> events) {
		db.insertEvents(events);
	}
	
	public ArrayList<SvwInfoItem> getInfos() {
		return db.getInfos();
	}
	
	public void insertInfos(ArrayList<SvwInfoItem> infos) {
		db.insertInfos(infos);
	}
	
	/**
	 * Creates its fragment on the first selection and then only attaches and detaches it, so the
	 * fragment keeps its lists while another tab is shown.
	 */
	private class TabListener implements ActionBar.TabListener {
		
		private final String fragmentName;
		private Fragment fragment;
		
		TabListener(String _fragmentName) {
			fragmentName = _fragmentName;
			// Picks up a fragment the FragmentManager has restored under the same tag, for example
			// after a rotation, so selecting the tab attaches it instead of adding a second copy.
			fragment = getSupportFragmentManager().findFragmentByTag(fragmentName);
		}

		@Override
		public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
			if (fragment == null) {
				// Fragment.instantiate builds the fragment by reflection from its class name,
				// which needs a public no-argument constructor.
				fragment = Fragment.instantiate(SVWNavigationActivity.this, fragmentName);
				ft.add(android.R.id.content, fragment, fragmentName);
			} else {
				ft.attach(fragment);
			}
		}

		@Override
		public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
			// Detaching destroys the fragment's view but keeps the fragment in the manager, so the
			// attach above can bring it back.
			ft.detach(fragment);
		}

		@Override
		public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		}
	}

}
