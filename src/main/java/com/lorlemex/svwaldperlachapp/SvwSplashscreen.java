package com.lorlemex.svwaldperlachapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * This splashscreen activity has two main purposes:
 * <ul>
 * 	<li>Load some data and save them to the shared preferences</li>
 *  <li>Show a short splashscreen with the SVW logo at the start of the app</li> 
 * </ul>
 * This activity loads today's birthdays and saves them as one String in the shared preferences.
 */
public class SvwSplashscreen extends Activity {

	static final long SPLASH_MIN_MILLIS = 500;
	ArrayList<String> bdays;

	@Override
	public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.svw_splashscreen);
	        bdays = new ArrayList<String>();
	        Thread splashThread = new Thread() {
	            @Override
	            public void run() {
	                Long time = System.currentTimeMillis();
	                // Birthdays are only fetched on a connection that counts as fast. Otherwise
	                // the stored "bdaylist" is left as it is.
	                if(Connectivity.isConnected(getApplicationContext()) && Connectivity.isConnectedFast(getApplicationContext())) {
	                	// Connect of the homepage and get the new data
	                	try {
		                	Calendar calender = Calendar.getInstance();
		                	int day = calender.get(Calendar.DAY_OF_MONTH);
		                	// Calendar.MONTH is 0-based, so 1 is added to match the file's month
		                	// field.
		                	int month = calender.get(Calendar.MONTH)+1;
		                	// Load the file
		                	DefaultHttpClient httpclient = new DefaultHttpClient();
							HttpGet request = new HttpGet("http://www.sportclub.example/myphpfiles/geburtstage.txt");
							HttpResponse response = httpclient.execute(request);
							HttpEntity entity = response.getEntity();
							InputStream is = entity.getContent();
							BufferedReader br = new BufferedReader(new InputStreamReader(is));
							String line;
							while ((line = br.readLine()) != null) {
							  // Lines are matched on unpadded "month\tday\t". For example, 3 July
							  // matches "7\t3\t...". The trailing tab keeps day 3 from matching
							  // day 30 or 31. A matching line with fewer than four tab-separated
							  // fields is skipped.
							  if (line.startsWith(month + "\t" + day + "\t")) {
							    String[] splitted = line.split("\t");
							    if (splitted.length > 3) {
							      bdays.add(splitted[2] + " " + splitted[3]);
							    }
							  }
							}
							// This section should add a little delay to show the splashscreen a little longer
							long elapsed = System.currentTimeMillis() - time;
							if(elapsed < SPLASH_MIN_MILLIS) {
								sleep(SPLASH_MIN_MILLIS - elapsed);
							}				            
	                	} catch(InterruptedException e) {
	                		e.printStackTrace();
	                	} catch (ClientProtocolException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} finally {							
		                	// Runs even after a failed download. It then writes the birthdays
		                	// found so far, possibly an empty string, which replaces the previous
		                	// day's list.
		                	String text = "";
		                	// Go through the bdays
		                	for(int j=0;j<bdays.size();j++) {
		                		text += bdays.get(j) + "\n";
		                	}
		                	// Save the text in the prefs
		        			SharedPreferences prefs = getSharedPreferences("SvwPrefs", Context.MODE_PRIVATE);
		        			SharedPreferences.Editor editor = prefs.edit();
		        			editor.putString("bdaylist", text);
		        			editor.commit();
	        			
	    				    // Finish this activity and start the main activity
		                	finish();
	    					Intent intent = new Intent(getApplicationContext(), SVWNavigationActivity.class);
    						startActivity(intent);
						}
	                } else {
		            	// Offline, the splash still lasts at least SPLASH_MIN_MILLIS before the
		            	// main activity starts.
		            	try { 
		            		long elapsed = System.currentTimeMillis() - time;
		            		if(elapsed < SPLASH_MIN_MILLIS) {
		            			sleep(SPLASH_MIN_MILLIS - elapsed);
		            		}
		            	} catch (InterruptedException e) {
	                		e.printStackTrace();
		            	} finally {
			            	// Finish this activity and start the main activity
		            		finish();
			            	Intent i = new Intent(getApplicationContext(), SVWNavigationActivity.class);
			                startActivity(i);
			        	}
	                }
	            }
	        };
	        splashThread.start();
	    	           
	}
}
