/*
 * Feeds the events list view with one row per event, showing its title and a formatted time range.
 * A row whose event type differs from the previous row's type gets a section header with that
 * type. The list therefore reads as groups only when events of one type sit next to each other.
 * The header decision for each position is computed once and cached in cellStates. The shared
 * separator flag carries that decision to the drawing step of the same getView call.
 */
package com.lorlemex.svwaldperlachapp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class SvwEventsAdapter extends BaseAdapter {
	
	/**
	 * Read by position on every call. Its size fixes the length of cellStates, so the list must
	 * not grow while this adapter is in use.
	 */
	private ArrayList<SvwEvent> events_listing;
	private Context context;
	private String currentType; //type of current event
	/**
	 * Thanks to the cache, a row recycled while scrolling back gets the same header choice as when
	 * it was first drawn.
	 */
	int[] cellStates; // 0 - not yet decided, 1 - separator, 2 - normal
	boolean separator; // currently draw separator?
	
	public SvwEventsAdapter(ArrayList<SvwEvent> _list, Context _con) {
		events_listing = _list;
		context = _con;
		currentType = "";
		cellStates = new int[events_listing.size()];
		separator = false;
	}

	@Override
	public int getCount() {
		return events_listing.size();
	}

	@Override
	public Object getItem(int position) {
		return events_listing.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are inflated from svw_eventitem once and then recycled; the ViewHolder saved in the
		// tag spares repeated findViewById calls.
		View rowView = convertView;
		ViewHolder holder = null;
		if (rowView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			rowView = inflater.inflate(R.layout.svw_eventitem, null);
			holder = new ViewHolder();
			holder.header = (TextView) rowView.findViewById(R.id.section_header);
			holder.divider = rowView.findViewById(R.id.section_divider);
			holder.txtTitle = (TextView) rowView.findViewById(R.id.text_name);
			holder.txtTime = (TextView) rowView.findViewById(R.id.text_time);
			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) rowView.getTag();
		}
		
		//draw separator header?
		if (position == 0) {
			cellStates[0] = 1;
			separator = true;
		} else {
			// Only state 0 needs the comparison with the previous event; states 1 and 2 reuse the
			// earlier result.
			switch (cellStates[position]) {
				case 0:
					if (events_listing.get(position).getType().equals(events_listing.get(position-1).getType())) {
						cellStates[position] = 2;
						separator = false;
					} else {
						cellStates[position] = 1;
						separator = true;
					}
					break;
				case 1:
					separator = true;
					break;
				case 2:
					separator = false;
					break;
			}
		}
		
		if (separator) {
			// Also stored in currentType, which holds the type of the last header drawn.
			currentType = events_listing.get(position).getType();
			holder.header.setText(currentType);
			holder.header.setVisibility(View.VISIBLE);
			holder.divider.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.txtTitle.getLayoutParams();
			// Header rows give the title a left margin of 5 and a top margin of 10, in pixels as
			// setMargins takes them.
			params.setMargins(5, 10, 0, 0);
			holder.txtTitle.setLayoutParams(params);
			
		} else {
			holder.header.setVisibility(View.GONE);
			holder.divider.setVisibility(View.GONE);
			// A recycled header row keeps its margins otherwise.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.txtTitle.getLayoutParams();
			params.setMargins(0, 0, 0, 0);
			holder.txtTitle.setLayoutParams(params);
		}
		
		holder.txtTitle.setText(events_listing.get(position).getTitle());
		String time = events_listing.get(position).getTime();
		String endTime = events_listing.get(position).getEndTime();
		// Without a start or end time no time is shown, as in the dialog.
		if (time == null || endTime == null) {
			holder.txtTime.setText("");
			return rowView;
		}
		// Same two-step parsing as the event dialog: full timestamps become dd.MM.yyyy HH:mm, and
		// date-only values become dd.MM.yyyy.
		SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
		SimpleDateFormat df2 = new SimpleDateFormat("dd.MM.yyyy HH:mm");
		SimpleDateFormat df3 = new SimpleDateFormat("dd.MM.yyyy");
		SimpleDateFormat df4 = new SimpleDateFormat("yyyy-MM-dd");
		try {
			time = df2.format(df1.parse(time));
			endTime = df2.format(df1.parse(endTime));
		} catch (ParseException e) {
			try {
				time = df3.format(df4.parse(time));
				endTime = df3.format(df4.parse(endTime));
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
		}
		holder.txtTime.setText(time + " - " + endTime);
		return rowView;
	}
	
	/**
	 * Cached child views of one row, kept in the row view's tag.
	 */
	static class ViewHolder {
		TextView txtTitle;
		TextView txtTime;
		TextView header;
		View divider;
	}
	
}
