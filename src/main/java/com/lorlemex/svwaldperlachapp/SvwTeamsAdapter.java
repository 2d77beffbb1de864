/*
 * Holds the given lists by reference and reads them on every call, so once the adapter is notified
 * the shown groups follow any later change to those lists. Group rows and child rows both come
 * from one helper that inflates a built-in single-text layout and sets its text.
 */
package com.lorlemex.svwaldperlachapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Expandable list with one group per team. Group i shows teams.get(i) and its children are the
 * lines of lines.get(i).
 */
public class SvwTeamsAdapter extends BaseExpandableListAdapter {
	
	private Context context;
	private ArrayList<String> teams;
	private ArrayList<ArrayList<String>> lines;
	
	public SvwTeamsAdapter(Context _context, ArrayList<String> _teams, ArrayList<ArrayList<String>> _lines) {
		context = _context;
		teams = _teams;
		lines = _lines;
	}

	@Override
	public int getGroupCount() {
		return teams.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// teams and lines must have the same size; a group without a matching line list makes this
		// throw.
		return lines.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return teams.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return lines.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are bare positions, which shift when the lists change, so they are reported as
		// unstable.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		return textView(android.R.layout.simple_expandable_list_item_1, teams.get(groupPosition), convertView, parent);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		return textView(android.R.layout.simple_list_item_1, lines.get(groupPosition).get(childPosition), convertView, parent);
	}
	
	private View textView(int layout, String text, View convertView, ViewGroup parent) {
		// Inflates only when the list has no row to recycle; both layouts carry a TextView with id
		// text1, which is all the helper fills.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(layout, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(text);
		return convertView;
	}

	/**
	 * Child rows must be selectable, or the list delivers no child click.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
