/*
 * Turns a list of SvwInfoItem into the two parallel lists SvwTeamsAdapter takes: team names and,
 * per team, its display lines. Both are built by walking infos in the same order, so group i's
 * lines always belong to team i.
 */
package com.lorlemex.svwaldperlachapp;

import android.content.Context;

import java.util.ArrayList;

/**
 * One group per team, named after it. Its child rows are its non-empty fields in the order coach,
 * cocoach, cocoach2 (each with that coach's phone and mail), training and link, so the coaches'
 * rows come first as SvwInfoFragment's context menu expects, and the link row comes last.
 */
public class SvwInfoAdapter extends SvwTeamsAdapter {
	
	public SvwInfoAdapter(Context context, ArrayList<SvwInfoItem> infos) {
		super(context, names(infos), rows(infos));
	}
	
	private static ArrayList<String> names(ArrayList<SvwInfoItem> infos) {
		ArrayList<String> names = new ArrayList<String>();
		for (SvwInfoItem info : infos) {
			names.add(info.getName());
		}
		return names;
	}
	
	private static ArrayList<ArrayList<String>> rows(ArrayList<SvwInfoItem> infos) {
		ArrayList<ArrayList<String>> rows = new ArrayList<ArrayList<String>>();
		for (SvwInfoItem info : infos) {
			rows.add(rows(info));
		}
		return rows;
	}
	
	/**
	 * Package-visible because SvwInfoItem.getLinkPosition counts these rows, so both depend on
	 * this order. Example: coach "Hans", phone "089", no mail, training "Di" and a link give
	 * "Trainer: Hans\nTel.: 089", "Training: Di" and "Tabelle anzeigen", three rows.
	 */
	static ArrayList<String> rows(SvwInfoItem info) {
		ArrayList<String> rows = new ArrayList<String>();
		String[][] coaches = {{info.getCoach(), info.getPhone(), info.getEmail()},
				{info.getCocoach(), info.getPhone2(), info.getEmail2()},
				{info.getCocoach2(), info.getPhone3(), info.getEmail3()}};
		for (String[] coach : coaches) {
			// Fields are compared with equals directly, so none may be null; a coach without a
			// name is skipped even if a phone or mail is set.
			if (!coach[0].equals("")) {
				rows.add("Trainer: " + coach[0] + (coach[1].equals("") ? "" : "\nTel.: " + coach[1])
						+ (coach[2].equals("") ? "" : "\nE-Mail: " + coach[2]));
			}
		}
		if (!info.getTraining().equals("")) {
			rows.add("Training: " + info.getTraining());
		}
		if (!info.getLink().equals("")) {
			rows.add("Tabelle anzeigen");
		}
		return rows;
	}

}
