/*
 * Shows team info in an expandable list, offers call, text and mail actions for contact rows
 * through a context menu, and opens a team's table link in the browser. Data first comes from the
 * hosting SVWNavigationActivity. When that list is empty, or the options item with id 0 is chosen,
 * GetDataTask runs the XML parser off the main thread. It passes a non-empty result to the
 * activity through insertInfos and rebuilds the adapter. The progress layout is made visible when
 * a download starts and hidden when it ends.
 */
package com.lorlemex.svwaldperlachapp;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;

import java.util.ArrayList;

public class SvwInfoFragment extends SherlockFragment{

	
	private SvwInfoAdapter adapter;
	private ExpandableListView elv;
	private SvwXmlparser parser;
	private ArrayList<SvwInfoItem> infos;
	private RelativeLayout dialog;
	/**
	 * The item's link string is appended directly after the trailing '&', without encoding.
	 */
	private String link_template = "http://m.bfv.de/mobilNew.do?reqCode=tabelle&";
	
		 
	    @Override
	    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
	        super.onActivityCreated(savedInstanceState);
	        
	        
	        final View v = inflater.inflate(R.layout.svw_info_list, container, false);
	        parser = new SvwXmlparser("http://data.example/svw_info.xml", getSherlockActivity());
	        elv = (ExpandableListView) v.findViewById(R.id.svwinfolist);
	        dialog = (RelativeLayout) v.findViewById(R.id.progress_layout);
	        registerForContextMenu(elv);  
	        
	        
	        elv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

				@Override
				public boolean onChildClick(ExpandableListView parent, View v,
						int groupPosition, int childPosition, long id) {
					
					
					// Only the child at the item's link position opens the browser. Returning
					// false leaves the click to the list's default handling.
					if(childPosition == infos.get(groupPosition).getLinkPosition()) {
					Uri uri= Uri.parse(link_template + infos.get(groupPosition).getLink());
				    Intent browser = new Intent(Intent.ACTION_VIEW, uri);
				    startActivity(browser);
					}
				    return false;
				}});
			
			
			
	        
	        setHasOptionsMenu(true);
	        return v;
	    }
	  
	    
	    
	    @Override
		public void onActivityCreated(final Bundle savedInstanceState) {
	    	
			super.onActivityCreated(savedInstanceState);
			
			// infos keeps its value while this fragment instance lives, so the activity is asked
			// only once even if the view is recreated.
			if (infos == null) {
			infos = ((SVWNavigationActivity) getSherlockActivity()).getInfos();
			}
			// An empty list starts a download; otherwise the progress layout is hidden and the
			// held data is shown at once.
			if (infos.isEmpty()) {
				loadData(true);
			} else {
				dialog.setVisibility(View.GONE);
				showData();
			}
		}
	    
	    
	    

		/**
		 * With update true it always downloads; with false it downloads only when infos is empty.
		 * Each path creates a new task because an AsyncTask can be executed only once.
		 */
		public void loadData(boolean update) {
	    	
	    	if (update) {
	    		Log.d("double db", "try update");
	    		new GetDataTask().execute();	
	    	} else {
	    		Log.d("double db", "try database");
	    		if(infos.isEmpty()) {
	    			Log.d("double db", "try update");
	    			new GetDataTask().execute();
	    		} else {
	    			showData();
	    		}
	    	}	
		}

		public void showData() {
				adapter = new SvwInfoAdapter(getSherlockActivity(), infos);
				elv.setAdapter(adapter);
		}

		
		@Override
		public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
			super.onCreateContextMenu(menu, v, menuInfo);
			// Only child rows get a menu, and rows above position 2 get none. Example: child 0
			// whose coach has a name but neither phone nor mail falls through to case 1 and may
			// show the cocoach's menu under the cocoach's name.
			ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) menuInfo;
			int groupPos = ExpandableListView.getPackedPositionGroup(info.packedPosition);
			int childPos = ExpandableListView.getPackedPositionChild(info.packedPosition);
			if (ExpandableListView.getPackedPositionType(info.packedPosition) == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {               
				SvwInfoItem item = infos.get(groupPos);
				MenuInflater inflater = this.getSherlockActivity().getMenuInflater();
				// Without a matching menu the next contact's entry is tried
				switch ( childPos ) {
					case 0:
						if( !item.getCoach().equals("")) {
							menu.setHeaderTitle( item.getCoach() + "...");
							if ( item.coachHasMail() && item.coachHasPhone()) {
								inflater.inflate(R.menu.context_all, menu);
								break;
							} else if ( item.coachHasPhone() && !item.coachHasMail() ) {
								inflater.inflate(R.menu.context_phone, menu);
								break;
							} else if ( item.coachHasMail() ) {
								inflater.inflate(R.menu.context_mail, menu);
								break;
							}
						}
					case 1:
						if( !item.getCocoach().equals("")) {
							menu.setHeaderTitle( item.getCocoach() + "...");
							if ( item.cocoachHasMail() && item.cocoachHasPhone()) {
								inflater.inflate(R.menu.context_all, menu);
								break;
							} else if ( item.cocoachHasPhone() && !item.cocoachHasMail() ) {
								inflater.inflate(R.menu.context_phone, menu);
								break;
							} else if ( item.cocoachHasMail() ) {
								inflater.inflate(R.menu.context_mail, menu);
								break;
							}
						}
					case 2:
						if( !item.getCocoach2().equals("")) {
							menu.setHeaderTitle( item.getCocoach2() + "...");
							if ( item.cocoach2HasMail() && item.cocoach2HasPhone()) {
								inflater.inflate(R.menu.context_all, menu);
							} else if ( item.cocoach2HasPhone() && !item.cocoach2HasMail() ) {
								inflater.inflate(R.menu.context_phone, menu);
							} else if ( item.cocoach2HasMail() ) {
								inflater.inflate(R.menu.context_mail, menu);
							}
						}
						break;
				}
			}
		}
		
		
		@Override
		public boolean onContextItemSelected(MenuItem menuItem) {

			ExpandableListView.ExpandableListContextMenuInfo mInfo = (ExpandableListView.ExpandableListContextMenuInfo) menuItem.getMenuInfo();
			int groupPos = ExpandableListView.getPackedPositionGroup(mInfo.packedPosition);
			int childPos = ExpandableListView.getPackedPositionChild(mInfo.packedPosition);
			SvwInfoItem item = infos.get(groupPos);
			String url = "";
			// As in onCreateContextMenu, a contact without a name or contact data passes on to the next.
			if (childPos == 0 && (item.getCoach().equals("") || !(item.coachHasPhone() || item.coachHasMail()))) childPos = 1;
			if (childPos == 1 && (item.getCocoach().equals("") || !(item.cocoachHasPhone() || item.cocoachHasMail()))) childPos = 2;

			// Each action uses the phone or mail of the resolved contact. For example, a long
			// press on child 0 whose coach has no data resolves to 1, and call dials getPhone2.
			// ACTION_CALL dials directly and needs the CALL_PHONE permission.
			switch (menuItem.getItemId()) {
				case R.id.call:
					if ( childPos == 0 ) {
						url = "tel:" + item.getPhone();
					} else if ( childPos == 1) {
						url = "tel:" + item.getPhone2();
					} else if ( childPos == 2) {
						url = "tel:" + item.getPhone3();
					}
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(url));
					getSherlockActivity().startActivity(intent);
					break;
				case R.id.text:
					if ( childPos == 0 ) {
						url = "sms:" + item.getPhone();
					} else if ( childPos == 1) {
						url = "sms:" + item.getPhone2();
					} else if ( childPos == 2) {
						url = "sms:" + item.getPhone3();
					}
					Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					getSherlockActivity().startActivity(intent1);
					break;
				case R.id.mail:
					Intent intent2 = new Intent(Intent.ACTION_SEND);
					// The message/rfc822 type limits the chooser to apps that handle mail.
					intent2.setType("message/rfc822");
					if (childPos == 0) {
					intent2.putExtra(Intent.EXTRA_EMAIL, new String [] {item.getEmail()});
					} else if ( childPos == 1 ) {
						intent2.putExtra(Intent.EXTRA_EMAIL, new String [] {item.getEmail2()});
					} else if ( childPos == 2 ) {
						intent2.putExtra(Intent.EXTRA_EMAIL, new String [] {item.getEmail3()});
					}
					getSherlockActivity().startActivity(Intent.createChooser(intent2, "Send mail..."));
					break;
			}
			return super.onContextItemSelected(menuItem);
		}

		
		@Override
		public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
			// Options item id 0 forces a fresh download even when data is already held.
			if(item.getItemId()== 0) {
				loadData(true);
			}
			return super.onOptionsItemSelected(item);
		}
		
		private class GetDataTask extends AsyncTask<Void, Void, Void> {

			ArrayList<SvwInfoItem> info_update;
			
			@Override
			protected void onPreExecute() {
				dialog.setVisibility(View.VISIBLE);
				info_update = new ArrayList<SvwInfoItem>();
			}
			
			@Override
			protected Void doInBackground(Void... params) {
				// Runs on a worker thread; onPostExecute reads an empty result as a failed parse.
				info_update = parser.parse();
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				// The fragment left its activity while downloading: there is nothing to show or store.
				if (getSherlockActivity() == null) {
					return;
				}
				// On failure the previous infos stay in use, so an empty cache yields an empty
				// list together with the failure toast.
				if ( info_update.isEmpty() ) {
					showData();
					dialog.setVisibility(View.GONE);
					Toast toast = Toast.makeText(getSherlockActivity(), R.string.parsing_failed_toast, Toast.LENGTH_LONG);
					toast.show();
				} else {
					((SVWNavigationActivity) getSherlockActivity()).insertInfos(info_update);
					// infos gets its own list object, not the one passed to insertInfos.
					infos = new ArrayList<SvwInfoItem>(info_update);
					showData();
					dialog.setVisibility(View.GONE);
					Toast toast = Toast.makeText(getSherlockActivity(), R.string.info_parsing_success_toast, Toast.LENGTH_LONG);
					toast.show();
				}
			}
			
		}
		
  
}
