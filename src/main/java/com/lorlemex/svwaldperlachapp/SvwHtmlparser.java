/*
 * Scrapes four club web pages with jsoup and turns each team's next match and lineup into a flat
 * list of display strings. getLineups resets the four instance lists and runs one page-specific
 * parser per team, each appending into its own list. It then bundles the lists in a fixed order.
 * Each parser walks its page by position (nth table, paragraph, cell, last span), so a changed
 * layout surfaces as a null or index exception. On those exceptions the team's list is cleared and
 * holds only an error line; on a network failure the same line is added.
 */
package com.lorlemex.svwaldperlachapp;

import java.io.IOException;
import java.util.ArrayList;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class SvwHtmlparser {
	
	private static String URL_ZWEITE = "http://www.club.example/index.php/fussball/herren/zweite/aufstellungzwei";
	private static String URL_DRITTE = "http://www.club.example/index.php/fussball/herren/dritte/aufstellungzdrei";
	private static String URL_AJUGEND = "http://www.club.example/index.php/fussball/jugend/ajugend/aufstellunga1";
	private static String URL_ERSTE = "http://www.club.example/index.php/fussball/herren/erste/aufstellungeins";
	private ArrayList<String> lineup_ajugend = new ArrayList<String>();
	private ArrayList<String> lineup_dritte = new ArrayList<String>();
	private ArrayList<String> lineup_erste = new ArrayList<String>();
	private ArrayList<String> lineup_zweite = new ArrayList<String>();
	

	public SvwHtmlparser() {
		
	}
	
	/**
	 * Fetches four pages one after another on the calling thread. The result order is always
	 * erste, zweite, dritte, A-Jugend. Each call starts four new lists, so it returns only what
	 * this fetch read.
	 */
	public ArrayList<ArrayList<String>> getLineups() throws IOException {
		// Fresh lists are needed because the parse methods only append; reusing the old lists
		// would put this fetch after the previous one's entries.
		lineup_ajugend = new ArrayList<String>();
		lineup_dritte = new ArrayList<String>();
		lineup_erste = new ArrayList<String>();
		lineup_zweite = new ArrayList<String>();
		parseLineupsTwo();
		parseLineupsThird();
		parseLineupsA();
		parseLineUpsFirst();
		ArrayList<ArrayList<String>> lineups = new ArrayList<ArrayList<String>>();
		lineups.add(lineup_erste);
		lineups.add(lineup_zweite);
		lineups.add(lineup_dritte);
		lineups.add(lineup_ajugend);
		return lineups;
	}
	
	
	/**
	 * Reads the first table of the item-page block as facts and the second as the lineup. The list
	 * gets the last spans of cells 2 and 4 joined by " - ", then cells 0 and 1 joined by " um ",
	 * then the last span of the second paragraph, then one entry per lineup row.
	 */
	public void parseLineupsTwo() {
		try {
			Connection c = Jsoup.connect(URL_ZWEITE);
			Document doc = c.get();
			Element content = doc.getElementsByClass("item-page").first();
			Elements tables = content.getElementsByTag("table");
			Element p = content.getElementsByTag("p").get(1);
			Elements tds_facts = tables.get(0).getElementsByTag("td");
			Elements trs_line = tables.get(1).getElementsByTag("tr");
			String match = tds_facts.get(2).getElementsByTag("span").last().text() + " - ";
			match += tds_facts.get(4).getElementsByTag("span").last().text();
			lineup_zweite.add(match);
			String datetime = tds_facts.get(0).getElementsByTag("span").last().text() + " um ";
			datetime += tds_facts.get(1).getElementsByTag("span").last().text();
			lineup_zweite.add(datetime);
			String meet = p.getElementsByTag("span").last().text();
			lineup_zweite.add(meet);
									
			// Every row is added, even with empty text, so blank rows keep their place in the
			// list.
			for(int i=0; i<trs_line.size();i++) {
				Element tr = trs_line.get(i);
				String a = "";
				try {

					a = tr.text();
				
				} catch (NullPointerException e) {
					
				}
				
				lineup_zweite.add(a);
						
			}
					
			
		} catch (IOException e) {
			lineup_zweite.add("Aufstellung konnte nicht geladen werden");
		} catch (NullPointerException | IndexOutOfBoundsException e) {
			// A missing element means the page differs from the expected layout; clearing drops
			// the match lines already added so only the message remains.
			lineup_zweite.clear();
			lineup_zweite.add("Aufstellung konnte nicht geladen werden");
		}
	}
	
	/**
	 * Keeps the text of each div inside item-page that contains at least one word character; a div
	 * holding only whitespace is skipped. A failure on one div is swallowed so the remaining divs
	 * are still read.
	 */
	public void parseLineupsThird() {
		Connection c = Jsoup.connect(URL_DRITTE);
		try {
			
			Document doc = c.get();
			Element content = doc.getElementsByClass("item-page").first();
			Elements divs = content.getElementsByTag("div");
			
			// Starting at 1 skips the first match, which is the item-page element itself when that
			// is a div, because jsoup's tag search includes the element it starts from. Nested
			// divs are also matched and text() includes descendants, so inner text can appear both
			// alone and inside its parent's entry.
			for (int i=1; i<divs.size(); i++) {
				try {
				Element div = divs.get(i);
				String a = div.text();
				if ( a.matches(".*\\w.*")) {
					lineup_dritte.add(a);
				} } catch (Exception e) {
					
				}
			}
			
			
		} catch (IOException | NullPointerException e1) {
			e1.printStackTrace();
			lineup_dritte.clear();
			lineup_dritte.add("Aufstellung konnte nicht geladen werden");
		}
		
	}
	
	/**
	 * Expects a second paragraph and three tables, in the order date, meeting and lineup. Each
	 * piece is added only when its source has text, so entries have no fixed positions: a missing
	 * date shifts the meeting line up.
	 */
	public void parseLineupsA() {
		try {
			Connection c = Jsoup.connect(URL_AJUGEND);
			Document doc = c.get();
			Element content = doc.getElementsByClass("item-page").first();
			Elements ps = content.getElementsByTag("p");
			Elements tables = content.getElementsByTag("table");
			Element date = tables.get(0);
			Element meet = tables.get(1);
			Element line = tables.get(2);
			Elements tds = meet.getElementsByTag("td");
			
			if(ps.get(1).getElementsByTag("span").get(2).hasText())
			lineup_ajugend.add(ps.get(1).getElementsByTag("span").get(2).text().trim());
			
			String datetime = "";
			// The two date cells are joined with no separator: cells "x" and "y" give "xy".
			if ( date.getElementsByTag("td").get(0).hasText() ) datetime = date.getElementsByTag("td").get(0).text();
			if ( date.getElementsByTag("td").get(1).hasText() ) datetime += date.getElementsByTag("td").get(1).text();
			
			if (datetime.length() != 0) lineup_ajugend.add(datetime);
			
			// Cell 5 is required for the meeting line. Cells 3 and 1 are added in parentheses only
			// when both have text, giving "Treffpunkt: P (T in L)" from cells 5, 3 and 1.
			if ( tds.get(5).hasText() ) {
				String a = "Treffpunkt: ";
				a += tds.get(5).text();
				if ( tds.get(3).hasText() && tds.get(1).hasText()) {
				a += " (" + tds.get(3).text() + " in " + tds.get(1).text() + ")";
				}
				lineup_ajugend.add(a);
			}
			
			if(line.hasText()) {
				Elements trs_line = line.getElementsByTag("tr");
				for (int i=0; i<trs_line.size();i++) {
					Element tr = trs_line.get(i);
					String a="";
					// Each row joins the last spans of its first two cells. A row with fewer than
					// two cells, or a cell without a span, throws, and the whole list is replaced
					// by the error message.
					if (tr.getElementsByTag("td").get(0).getElementsByTag("span").last().hasText() ) a = tr.getElementsByTag("td").get(0).getElementsByTag("span").last().text();
					if (tr.getElementsByTag("td").get(1).getElementsByTag("span").last().hasText() ) a += tr.getElementsByTag("td").get(1).getElementsByTag("span").last().text();
					lineup_ajugend.add(a);
				}
			}
			
			
		} catch (IOException e) {
			lineup_ajugend.add("Aufstellung konnte nicht geladen werden");
		} catch (NullPointerException | IndexOutOfBoundsException e) {
			lineup_ajugend.clear();
			lineup_ajugend.add("Aufstellung konnte nicht geladen werden");
		}
	}
	
	
	/**
	 * Takes the trimmed text of the first four paragraphs, then one trimmed entry per row of the
	 * first table.
	 */
	public void parseLineUpsFirst() {
		try {
			
			Connection c = Jsoup.connect(URL_ERSTE);
			Document doc = c.get();
			Element content = doc.getElementsByClass("item-page").first();
			Elements ps = content.getElementsByTag("p");
			Element table = content.getElementsByTag("table").get(0);	
			
			// A page with fewer than four paragraphs just yields fewer leading entries, because
			// the index error is caught per paragraph rather than aborting.
			for(int i=0; i<4;i++) {
				try {
				lineup_erste.add(ps.get(i).text().trim());
				} catch (NullPointerException e) {
					
				} catch (IndexOutOfBoundsException e) {
					
				}
				
				
			}
		
			if ( table.hasText() ) {
				
				Elements trs_line = table.getElementsByTag("tr");
				for (int i=0; i<trs_line.size();i++) {
					Element tr = trs_line.get(i);
					String a="";
					if (tr.getElementsByTag("td").get(0).getElementsByTag("span").last().hasText() ) a = tr.getElementsByTag("td").get(0).getElementsByTag("span").last().text();
					// A second cell without a span leaves only the first cell's text. A row with a
					// single cell still throws an index error that fails the whole team.
					try {
					
					if (tr.getElementsByTag("td").get(1).getElementsByTag("span").last().hasText() ) a += tr.getElementsByTag("td").get(1).getElementsByTag("span").last().text();
					} catch (NullPointerException e) {
						
					}
					lineup_erste.add(a.trim());
				}
			}
			
		
		} catch (IOException e) {
			lineup_erste.add("Aufstellung konnte nicht geladen werden.");
				
		} catch (NullPointerException | IndexOutOfBoundsException e) {
			lineup_erste.clear();
			lineup_erste.add("Aufstellung konnte nicht geladen werden");
		}
	}
	
	
	
	
}
