/*
 * Robolectric tests of rules beneath the app's jobs: section headers in the events list, which
 * networks count as fast, replacement of table rows in the database, XML team parsing, and the
 * failure line for broken lineup pages. Each test builds its own input in memory, in a temporary
 * folder, or served by the stub server. Each test asserts the rule itself, so a fault can't hide
 * behind a job that still completes.
 */
package com.lorlemex.svwaldperlachapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

/** The rules that the jobs rest on, where a fault would hide behind a job that still runs. */
@RunWith(SvwTestRunner.class)
public class RulesTest {

	/**
	 * A fresh folder per test holds the XML file and the served site, and it is deleted
	 * afterwards.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void eventsGetAHeaderOnlyWhereTheTypeChanges() {
		ArrayList<SvwEvent> events = new ArrayList<SvwEvent>();
		for (String type : new String[] {"Verein", "Verein", "Damen", "Verein"}) {
			events.add(new SvwEvent("t", "", "", "2035-03-06", type, "2035-03-07"));
		}
		// An event with null dates still gets a row, and because it follows another Verein event
		// its header must stay hidden.
		events.add(new SvwEvent("ohne Zeit", "", "", null, "Verein", null));
		SvwEventsAdapter adapter = new SvwEventsAdapter(events, app);
		// Traced: 0 shows its header as the first row, 1 hides it (same type), 2 shows it (Damen),
		// 3 shows it (back to Verein), and 4 hides it.
		int[] expected = {View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE, View.GONE};
		for (int i = 0; i < expected.length; i++) {
			// A null convertView asks for a new row rather than a recycled one, so each visibility
			// comes only from that position's data.
			View row = adapter.getView(i, null, new ListView(app));
			assertEquals(expected[i], row.findViewById(R.id.section_header).getVisibility());
		}
	}

	@Test
	public void onlyWifiEthernetAndThirdGenerationMobileCountAsFast() {
		// Wifi and ethernet carry subtype 0. For mobile only the subtype decides, and UMTS stands
		// for the fast case here.
		int[][] fast = {{ConnectivityManager.TYPE_WIFI, 0}, {ConnectivityManager.TYPE_ETHERNET, 0},
				{ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS}};
		for (int[] network : fast) {
			Host.network(network[0], network[1]);
			assertTrue(Connectivity.isConnectedFast(app));
		}
		int[] slow = {TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_CDMA,
				TelephonyManager.NETWORK_TYPE_1xRTT, TelephonyManager.NETWORK_TYPE_IDEN};
		for (int subType : slow) {
			Host.network(ConnectivityManager.TYPE_MOBILE, subType);
			// Each of these subtypes must still count as connected, which separates a slow link
			// from no network at all.
			assertTrue(Connectivity.isConnected(app));
			assertFalse(Connectivity.isConnectedFast(app));
		}
		// -1 removes the active network, so both checks must be false.
		Host.network(-1, 0);
		assertFalse(Connectivity.isConnected(app));
		assertFalse(Connectivity.isConnectedFast(app));
	}

	@Test
	public void storingReplacesATablesRowsAndReadsThemBackInOrder() {
		DataBaseController db = new DataBaseController(app);
		// Three rows go in first, so a store that appended instead of replacing would leave five
		// rows rather than two.
		db.insertEvents(new ArrayList<SvwEvent>(Collections.nCopies(3, new SvwEvent("alt", "", "", "", "Verein", ""))));
		db.insertEvents(new ArrayList<SvwEvent>(Arrays.asList(new SvwEvent("b", "", "", "", "Verein", ""),
				new SvwEvent("a", "", "", "", "Verein", ""))));
		// Rows are read through a new controller, so the check doesn't rest on state held by db.
		ArrayList<SvwEvent> events = new DataBaseController(app).getEvents();
		assertEquals(2, events.size());
		// b before a shows that rows come back in insertion order, not sorted by title.
		assertEquals("b", events.get(0).getTitle());
		assertEquals("a", events.get(1).getTitle());

		SvwInfoItem team = new SvwInfoItem("alt", "", "", "", "", "", "", "", "", "", "", "");
		// The same object is stored twice, so the next insert must replace two rows.
		db.insertInfos(new ArrayList<SvwInfoItem>(Arrays.asList(team, team)));
		team.setName("neu");
		db.insertInfos(new ArrayList<SvwInfoItem>(Arrays.asList(team)));
		// A count of 1 proves both earlier rows were replaced, and the name proves the stored row
		// carries the second insert's value.
		assertEquals(1, db.getInfos().size());
		assertEquals("neu", db.getInfos().get(0).getName());
	}

	@Test
	public void eachTagFillsItsOwnFieldOfTheTeam() throws Exception {
		File xml = folder.newFile("info.xml");
		String[] tags = {"name", "coach", "coach_2", "coach_3", "contact", "contact_2", "contact_3", "email_1",
				"email_2", "email_3", "training", "link"};
		StringBuilder team = new StringBuilder("<root><teamroot>");
		for (String tag : tags) {
			// Each tag's text is its own name, so a field filled from the wrong tag shows up as a
			// mismatch in the list comparison.
			team.append("<").append(tag).append(">").append(tag).append("</").append(tag).append(">");
		}
		// A second team with only a name checks the defaults for the tags it lacks.
		Files.write(xml.toPath(), team.append("</teamroot><teamroot><name>B</name></teamroot></root>").toString().getBytes());
		ArrayList<SvwInfoItem> teams = new SvwXmlparser(xml.toURI().toString(), app).parse();
		SvwInfoItem item = teams.get(0);
		// The getter order maps tags to fields: coach_2 to getCocoach, coach_3 to getCocoach2,
		// contact_n to the phones, and email_1 to getEmail.
		assertEquals(Arrays.asList(tags), Arrays.asList(item.getName(), item.getCoach(), item.getCocoach(),
				item.getCocoach2(), item.getPhone(), item.getPhone2(), item.getPhone3(), item.getEmail(), item.getEmail2(),
				item.getEmail3(), item.getTraining(), item.getLink()));
		assertEquals(2, teams.size());
		// A missing tag gives an empty string, and a missing link gives a link position of -1.
		assertEquals("", teams.get(1).getCoach());
		assertEquals(-1, teams.get(1).getLinkPosition());
	}

	@Test
	public void aLineupPageWithoutItsContentOrTablesGivesTheFailureLine() throws Exception {
		File site = folder.newFolder("site");
		for (String team : new String[] {"herren/erste/aufstellungeins", "herren/zweite/aufstellungzwei",
				"herren/dritte/aufstellungzdrei", "jugend/ajugend/aufstellunga1"}) {
			File page = new File(site, "index.php/fussball/" + team);
			page.getParentFile().mkdirs();
			// The dritte page lacks the item-page div, while the others have it but hold no table,
			// so both failure paths are covered.
			String body = team.contains("dritte") ? "<p>Umbau</p>" : "<div class=\"item-page\"><p>Umbau</p></div>";
			Files.write(page.toPath(), ("<html><body>" + body + "</body></html>").getBytes());
		}
		// The server binds ports 80 and 443 on loopback. Stopping it in finally frees them for
		// later tests, even when an assertion fails.
		StubServer server = Host.serve(site);
		try {
			for (ArrayList<String> lineup : new SvwHtmlparser().getLineups()) {
				// Every lineup must be exactly the single failure line, never empty or partly
				// filled.
				assertEquals(Arrays.asList("Aufstellung konnte nicht geladen werden"), lineup);
			}
		} finally {
			server.stop();
		}
	}
}
