/*
 * A SAX handler that turns a team-info XML document into a list of SvwInfoItem objects.
 * startDocument empties the list, and each teamroot element starts a new item. Each known field
 * element collects its character data into one shared buffer, and the matching end tag stores that
 * text through a setter. Closing teamroot appends the item. The buffer is only created when the
 * root element opens, so root must come first, and field elements must sit inside a teamroot.
 */
package com.lorlemex.svwaldperlachapp;

import android.content.Context;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SvwInfoExampleHandler extends DefaultHandler{
	
	// Root element of the document and the element of each team
	private static String XMLTAG = "root";
	private static String STARTTAG = "teamroot";
	// Get information about the team's name
	private static String NAMETAG = "name";
	// Get info about possible coaches, coacoaches, contact info,...
	private static String COACHTAG = "coach";
	private static String COACH2TAG = "coach_2";
	private static String COACH3TAG = "coach_3";
	private static String CONTACTTAG = "contact";
	private static String CONTACT2TAG = "contact_2";
	private static String CONTACT3TAG = "contact_3";
	private static String MAILTAG = "email_1";
	private static String MAIL2TAG = "email_2";
	private static String MAIL3TAG = "email_3";
	private static String TRAININGSTAG = "training";
	private static String LINKTAG = "link";
	
	/**
	 * Text is collected only while this is true. Text inside teamroot but between fields is
	 * buffered and then discarded when the next field resets the buffer.
	 */
	private boolean in_starttag = false;
	
	private StringBuilder parse;
	private ArrayList<SvwInfoItem> items;
	private SvwInfoItem currentItem; 
	
	public SvwInfoExampleHandler(Context context) {
	}
	
	/**
	 * Returns null until a document has started. The same list instance is cleared at each new
	 * parse, so a caller holding it sees it refilled.
	 */
	public ArrayList<SvwInfoItem> getCategories() {
		return items;
	}
	
	@Override
	public void startDocument() throws SAXException {
		if (items == null)
			items = new ArrayList<SvwInfoItem>();
		items.clear();
	}
	
	@Override
	public void startElement(String namespaceURI, String localName,
		String qName, Attributes atts) throws SAXException {
		// Matching on localName relies on namespace processing; without it SAX may pass an empty
		// localName, and then no tag matches.
		if (localName.equals(XMLTAG)) {
			parse = new StringBuilder();
		} else if (localName.equals(STARTTAG)) {
			in_starttag = true;
			currentItem = new SvwInfoItem();
			parse.setLength(0);
		} else if (localName.equals(NAMETAG)) {
			in_starttag = true;
			parse.setLength(0);
		} else if (localName.equals(COACHTAG)) {
			in_starttag = true; 
			parse.setLength(0);
		} else if (localName.equals(COACH2TAG)) {
			in_starttag = true; 
			parse.setLength(0);
		} else if (localName.equals(COACH3TAG)) {
			in_starttag = true; 
			parse.setLength(0);
		} else if (localName.equals(CONTACTTAG)) {
			in_starttag = true; 
			parse.setLength(0);
		} else if (localName.equals(CONTACT2TAG)) {
			in_starttag = true; 
			parse.setLength(0);
		} else if (localName.equals(CONTACT3TAG)) {
			in_starttag = true; 
			parse.setLength(0);
		} else if (localName.equals(MAILTAG)) {
			in_starttag = true; 
			parse.setLength(0);
		} else if (localName.equals(MAIL2TAG)) {
			in_starttag = true; 
			parse.setLength(0);
		} else if (localName.equals(MAIL3TAG)) {
			in_starttag = true;  
			parse.setLength(0);
		} else if (localName.equals(TRAININGSTAG)) {
			in_starttag = true; 
			parse.setLength(0);
		} else if (localName.equals(LINKTAG)) {
			in_starttag = true; 
			parse.setLength(0);
		}
	}
	
	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		// Closing root does nothing. coach_2 and coach_3 map to the cocoach setters, and contact_n
		// and email_n map to the matching phone and email setters.
		if(localName.equals(XMLTAG)) {
			
		} else if(localName.equals(STARTTAG)) {
			items.add(currentItem);
			currentItem = null;
			in_starttag = false;
		} else if(localName.equals(NAMETAG)) {
			currentItem.setName(parse.toString());
			in_starttag = false;
		} else if(localName.equals(COACHTAG)) {
			currentItem.setCoach(parse.toString());
			in_starttag = false;
		} else if(localName.equals(COACH2TAG)) {
			currentItem.setCocoach(parse.toString());
			in_starttag = false;
		} else if(localName.equals(COACH3TAG)) {
			currentItem.setCocoach2(parse.toString());
			in_starttag = false;
		} else if(localName.equals(CONTACTTAG)) {
			currentItem.setPhone(parse.toString());
			in_starttag = false;
		} else if(localName.equals(CONTACT2TAG)) {
			currentItem.setPhone2(parse.toString());
			in_starttag = false;
		}else if(localName.equals(CONTACT3TAG)) {
			currentItem.setPhone3(parse.toString());
			in_starttag = false;
		}else if(localName.equals(MAILTAG)) {
			currentItem.setEmail(parse.toString());
			in_starttag = false;
		}else if(localName.equals(MAIL2TAG)) {
			currentItem.setEmail2(parse.toString());
			in_starttag = false;
		}else if(localName.equals(MAIL3TAG)) {
			currentItem.setEmail3(parse.toString());
			in_starttag = false;
		}else if(localName.equals(TRAININGSTAG)) {
			currentItem.setTraining(parse.toString());
			in_starttag = false;
		}else if(localName.equals(LINKTAG)) {
			currentItem.setLink(parse.toString());
			in_starttag = false;
		}
	}
	
	@Override
	public void characters(char ch[], int start, int length) {
		// SAX may deliver one element's text in several calls, so the text is appended rather than
		// assigned.
		if(in_starttag) {
			for(int i=start; i<start+length; i++) {
				parse.append(ch[i]);
			}
		}
	}
	
	/**
	 * Constructing this exception sets the enclosing handler's list to null, so getCategories
	 * returns null until the next startDocument.
	 */
	public class SVWSaxException extends SAXException {

		private static final long serialVersionUID = 1L;

		public SVWSaxException() {
			items = null;
		}

	}
}
