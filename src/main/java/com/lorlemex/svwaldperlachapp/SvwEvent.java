/*
 * Plain holder of one event's strings; nothing here parses or checks them, so any field may be
 * null when the short constructor was used.
 */
package com.lorlemex.svwaldperlachapp;

/**
 * One calendar event. time and endTime keep the feed's raw strings, which the adapter and the
 * dialog format for display. type names the calendar the event came from.
 */
public class SvwEvent {
	
	private String title;
	private String location;
	private String details;
	private String time;
	private String type;
	private String endTime;
	
	/**
	 * Starts an event with only its type; every other field is null until its setter is called.
	 */
	public SvwEvent(String _type) {
		type = _type;
	}
	
	public SvwEvent(String _title, String _location, String _details, String _time, String _type, String _endTime) {
		title = _title;
		location = _location;
		details = _details;
		time = _time;
		type = _type;
		endTime = _endTime;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * type has no setter, so it is fixed once the event is built.
	 */
	public String getType() {
		return type;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

}
