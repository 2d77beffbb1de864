/*
 * Holds one team's fields as strings, each defaulting to "", so the has-checks and
 * SvwInfoAdapter.rows can call equals on any of them without a null check. The has-checks report
 * whether a coach slot has a phone or a mail. getLinkPosition ties the item back to the row layout
 * of SvwInfoAdapter.
 */
package com.lorlemex.svwaldperlachapp;

/**
 * One team of the info list. Every field is "" until it is set, since the XML names only the tags
 * a team has. phone/email belong to the coach, phone2/email2 to the cocoach and phone3/email3 to
 * cocoach2.
 */
public class SvwInfoItem {
	
	private String name = "";
	private String coach = "";
	private String cocoach = "";
	private String cocoach2 = "";
	private String phone = "";
	private String phone2 = "";
	private String phone3 = "";
	private String email = "";
	private String email2 = "";
	private String email3 = "";
	private String training = "";
	private String link = "";
	
	/**
	 * Meant for filling one field at a time through the setters; any field left unset stays "".
	 */
	public SvwInfoItem() {
	}
	
	/**
	 * The parameters run names first, then the three phones, then the three emails, rather than
	 * each coach with their own contacts; passing null for any field breaks the equals calls in
	 * this class.
	 */
	public SvwInfoItem(String _name, String _coach, String _cocoach, String _cocoach2, String _phone, String _phone2,
			String _phone3, String _email, String _email2, String _email3, String _training, String _link) {
		name = _name;
		coach = _coach;
		cocoach = _cocoach;
		cocoach2 = _cocoach2;
		phone = _phone;
		phone2 = _phone2;
		phone3 = _phone3;
		email = _email;
		email2 = _email2;
		email3 = _email3;
		training = _training;
		link = _link;
	}
	
	/**
	 * These checks read only the contact fields, not the coach's name, so a slot can report a
	 * phone even when SvwInfoAdapter shows no row for it because the name is empty.
	 */
	public boolean coachHasPhone() {
		return !phone.equals("");
	}
	
	public boolean coachHasMail() {
		return !email.equals("");
	}
	
	public boolean cocoachHasPhone() {
		return !phone2.equals("");
	}
	
	public boolean cocoachHasMail() {
		return !email2.equals("");
	}
	
	public boolean cocoach2HasPhone() {
		return !phone3.equals("");
	}
	
	public boolean cocoach2HasMail() {
		return !email3.equals("");
	}
	
	/**
	 * The child position of the link row in SvwInfoAdapter, which is always its last row, or -1
	 * when the team has no link.
	 */
	public int getLinkPosition() {
		// Example: with coach, cocoach, training and link set there are four rows, so the link is
		// at child 3. The whole row list is rebuilt on each call.
		return link.equals("") ? -1 : SvwInfoAdapter.rows(this).size() - 1;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCoach() {
		return coach;
	}

	public void setCoach(String coach) {
		this.coach = coach;
	}

	public String getCocoach() {
		return cocoach;
	}

	public void setCocoach(String cocoach) {
		this.cocoach = cocoach;
	}

	public String getCocoach2() {
		return cocoach2;
	}

	public void setCocoach2(String cocoach2) {
		this.cocoach2 = cocoach2;
	}

	public String getPhone() {
		return phone;
	}

	/**
	 * Setters store the value as given, null included, so callers must keep the "" convention
	 * themselves.
	 */
	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPhone2() {
		return phone2;
	}

	public void setPhone2(String phone2) {
		this.phone2 = phone2;
	}

	public String getPhone3() {
		return phone3;
	}

	public void setPhone3(String phone3) {
		this.phone3 = phone3;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getEmail2() {
		return email2;
	}

	public void setEmail2(String email2) {
		this.email2 = email2;
	}

	public String getEmail3() {
		return email3;
	}

	public void setEmail3(String email3) {
		this.email3 = email3;
	}

	public String getTraining() {
		return training;
	}

	public void setTraining(String training) {
		this.training = training;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

}
