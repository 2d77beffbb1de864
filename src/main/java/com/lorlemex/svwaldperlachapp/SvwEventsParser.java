/*
 * Downloads five public calendar feeds as JSON and turns their items into SvwEvent objects, each
 * tagged with a type label for its calendar. getAllEvents empties the shared result list and
 * fetches the feeds one after another, so events end up grouped by calendar in a fixed order.
 * getEvents reads one feed through getJSONFromUrl and appends its items or a placeholder.
 * getJSONFromUrl fetches a URL, parses the body and leaves the result in the static jObj.
 */
package com.lorlemex.svwaldperlachapp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//Parses all events from all calendars and returns them as an ArrayList<SvwEvent>
public class SvwEventsParser {
	
	/**
	 * Each query asks for single expanded occurrences of future events, sorted by start time
	 * ascending, in the jsonc format whose items sit under data.items.
	 */
	private static String CALENDAR_TEAM = "https://www.google.com/calendar/feeds/info@club.example/public/full?alt=jsonc&singleevents=true&orderby=starttime&sortorder=ascending&futureevents=true";
	private static String CALENDAR_SENIORS = "https://www.google.com/calendar/feeds/CALENDAR_ID_SENIORS@group.calendar.google.com/public/full?alt=jsonc&singleevents=true&orderby=starttime&sortorder=ascending&futureevents=true";
	private static String CALENDAR_YOUTH = "https://www.google.com/calendar/feeds/CALENDAR_ID_YOUTH@group.calendar.google.com/public/full?alt=jsonc&singleevents=true&orderby=starttime&sortorder=ascending&futureevents=true";
	private static String CALENDAR_MEN = "https://www.google.com/calendar/feeds/CALENDAR_ID_MEN@group.calendar.google.com/public/full?alt=jsonc&singleevents=true&orderby=starttime&sortorder=ascending&futureevents=true";
	private static String CALENDAR_WOMEN = "https://www.google.com/calendar/feeds/CALENDAR_ID_WOMEN@group.calendar.google.com/public/full?alt=jsonc&singleevents=true&orderby=starttime&sortorder=ascending&futureevents=true";	
	
    /**
     * Static and shared across calls. A failed read or parse sets it to null.
     */
    static JSONObject jObj = null;
    static String json = "";
	
    //JSON Node Names
    private static final String TAG_ITEMS = "items";
	private static final String TAG_TITLE = "title";
	private static final String TAG_LOCATION = "location";
	private static final String TAG_DETAILS = "details";
	/**
	 * Holds an array of time ranges; only the first element's start and end are read.
	 */
	private static final String TAG_TIME = "when";
	private static final String TAG_DATA = "data";
	
	/**
	 * Overwritten with each feed's item array.
	 */
	JSONArray jsonEvents = null;
	/**
	 * Result list. getAllEvents returns this same instance, so callers that keep it should copy
	 * it.
	 */
	ArrayList<SvwEvent> events;
	
	public SvwEventsParser() {
		// initialize ArrayList
		events = new ArrayList<SvwEvent>();
	}
	
	public ArrayList<SvwEvent> getAllEvents() {
		// Cleared first so that a refresh does not append to the previous run's events.
		if (!events.isEmpty()) {
			events.clear();
		}
		jObj = null;
		// The calendar order here sets the order of the groups; within a feed the server's
		// start-time order is kept.
		getEvents(CALENDAR_TEAM, "Verein");
		getEvents(CALENDAR_MEN, "Herrren");
		getEvents(CALENDAR_WOMEN, "Damen");
		getEvents(CALENDAR_SENIORS, "Senioren");
		getEvents(CALENDAR_YOUTH, "Jugend");
		return events;
	}
	
	//parse JSON-Object. Always same format so only change URL depending on calendar
	public void getEvents(String url, String type) {
		// A download or parse failure makes this null, and the feed then adds no event at all.
		JSONObject main = getJSONFromUrl(url);
		try {
			// This is null when the feed could not be read or parsed.
			if (main == null) {
				return;
			}
			// Getting array of events
			jsonEvents = main.getJSONObject(TAG_DATA).getJSONArray(TAG_ITEMS);
			for (int i = 0; i < jsonEvents.length(); i++) {
				JSONObject c = jsonEvents.getJSONObject(i);
				SvwEvent e = new SvwEvent(type);
				e.setTitle(c.getString(TAG_TITLE));
				e.setDetails(c.getString(TAG_DETAILS));
				e.setLocation(c.getString(TAG_LOCATION));
				e.setTime(c.getJSONArray(TAG_TIME).getJSONObject(0).getString("start"));
				e.setEndTime(c.getJSONArray(TAG_TIME).getJSONObject(0).getString("end"));
				events.add(e);
			}
		} catch (JSONException e) {
			// Placeholder event of this type, spanning today to tomorrow.
			SvwEvent d = new SvwEvent(type);
			d.setTitle("Keine Termine vorhanden.");
			Calendar c = Calendar.getInstance();
			// Calendar.MONTH counts from 0, hence the +1. Values are not zero-padded, which the
			// yyyy-MM-dd parse used for display accepts.
			d.setTime(c.get(Calendar.YEAR)+"-"+(c.get(Calendar.MONTH)+1)+"-"+(c.get(Calendar.DAY_OF_MONTH)));
			// On a month's last day the end day is one past the month's length, for example 31
			// becomes 32. The lenient default parsing used for display rolls that into the next
			// month.
			d.setEndTime(c.get(Calendar.YEAR)+"-"+(c.get(Calendar.MONTH)+1)+"-"+(c.get(Calendar.DAY_OF_MONTH)+1));
			events.add(d);
		}
	}
	
	/**
	 * A network or read failure leaves the buffer empty. Parsing it then fails, so null is
	 * returned.
	 */
	public JSONObject getJSONFromUrl(String url) {
		StringBuilder stringB = new StringBuilder();
		HttpParams params = new BasicHttpParams();
		params.setParameter("http.protocol.version", HttpVersion.HTTP_1_1);
		// A new client for each call, set to HTTP 1.1.
		HttpClient httpClient = new DefaultHttpClient(params);
		HttpGet httpGet = new HttpGet(url);
 
        try {
            HttpResponse httpResponse = httpClient.execute(httpGet); 
            HttpEntity httpEntity = httpResponse.getEntity();
            InputStream is = httpEntity.getContent();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            String line = null;
            // The whole body is read line by line, each line followed by a newline, before any
            // parsing.
            while ((line = reader.readLine()) != null) {
                stringB.append(line + "\n");
            }
        } catch (ClientProtocolException e) {
            // Errors are only printed; whatever was read so far stays in the buffer and goes to
            // the parser.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // on a parse failure null is returned
        try {
            // Also stored in the static jObj, which getAllEvents resets to null before each run.
            jObj = new JSONObject(stringB.toString());
        } catch (JSONException e) {
            jObj = null;
            e.printStackTrace();
        }		
		return jObj;   
	}

}
