/*
 * Each test builds real activities through Robolectric against a server over a fresh copy of the
 * sample site. It drives the app through its tabs, menu item 0, list clicks and long presses. It
 * then checks what the screens, toasts, dialogs, started intents, the store and the SvwPrefs
 * preferences show. Downloads run inline on the test thread, and after each step the main looper
 * is idled so posted results land before the assertions. Some tests edit or delete files in the
 * copied site so that a later refresh fails or changes.
 */
package com.lorlemex.svwaldperlachapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/** One test a job of the app, each from the app's own start, against a copy of the sample site. */
@RunWith(SvwTestRunner.class)
public class AppJobsTest {

	/**
	 * The folder and the copied site in it are removed after each test, so edits made by one test
	 * never reach the next.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private File site;
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		// A fixed zone keeps the formatted event times, such as 19:00, the same on any machine.
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
		site = folder.newFolder("site");
		Path sample = Paths.get("stubs/site");
		// Files.walk lists a directory before its contents, so each directory is copied first, as
		// an empty one, and its files then land inside it. The exists check skips the root, which
		// newFolder already made.
		try (Stream<Path> files = Files.walk(sample)) {
			for (Path file : (Iterable<Path>) files::iterator) {
				Path copy = site.toPath().resolve(sample.relativize(file).toString());
				if (!Files.exists(copy)) {
					Files.copy(file, copy);
				}
			}
		}
		server = Host.serve(site);
		// Wi-Fi with subtype 0, which Connectivity.isFast counts as fast whatever the subtype.
		Host.network(ConnectivityManager.TYPE_WIFI, 0);
		// AsyncTask work now runs on the calling thread, so a started download has finished when
		// the call returns; its results still wait on the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void splashStoresTodaysBirthdaysAndOpensTheMainScreen() throws Exception {
		Calendar now = Calendar.getInstance();
		// Birthday lines start with month and day, separated by tabs; on 3 March this gives
		// "3\t3\t".
		String today = (now.get(Calendar.MONTH) + 1) + "\t" + now.get(Calendar.DAY_OF_MONTH) + "\t";
		// Of these lines only Anna and Ben match: month 13 never does, "Kurz" has no second name
		// field, and Ben's third field is dropped, giving "Anna Heute\nBen Auch\n".
		Files.write(new File(site, "myphpfiles/geburtstage.txt").toPath(),
				(today + "Anna\tHeute\n13\t1\tNie\tDa\n" + today + "Kurz\n" + today + "Ben\tAuch\tx\n").getBytes());
		assertEquals(SVWNavigationActivity.class.getName(), splash().getComponent().getClassName());
		assertEquals("Anna Heute\nBen Auch\n", prefs().getString("bdaylist", null));

		// With this network setting the test expects the splash still to open the main screen but
		// to leave the stored list untouched.
		Host.network(-1, 0);
		prefs().edit().putString("bdaylist", "alt").commit();
		assertEquals(SVWNavigationActivity.class.getName(), splash().getComponent().getClassName());
		assertEquals("alt", prefs().getString("bdaylist", null));
	}

	@Test
	public void birthdaysAreShownOnceThenRemoved() throws Exception {
		prefs().edit().putString("bdaylist", "Anna Heute\n").commit();
		// Starting the main screen shows the stored list once, in a dialog tagged "birthday", and
		// removes the key.
		SVWNavigationActivity main = start();
		DialogFragment birthday = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("birthday");
		assertEquals("Anna Heute\n", shadowOf((AlertDialog) birthday.getDialog()).getMessage().toString());
		assertFalse(prefs().contains("bdaylist"));
		birthday.dismiss();
		select(main, 1);
		select(main, 0);
		// Switching tabs away and back must not bring the dialog back.
		assertNull(main.getSupportFragmentManager().findFragmentByTag("birthday"));

		// An empty stored list counts as no birthdays, so no dialog is shown.
		prefs().edit().putString("bdaylist", "").commit();
		assertNull(start().getSupportFragmentManager().findFragmentByTag("birthday"));
	}

	@Test
	public void tabsSwitchScreensAndRefreshReachesTheShownOne() throws Exception {
		SVWNavigationActivity main = start();
		assertEquals(3, main.getSupportActionBar().getTabCount());
		select(main, 2);
		assertTrue(fragment(main, SvwLineupFragment.class).isVisible());
		// TabListener detaches the events fragment, rather than removing it, when another tab is
		// selected.
		assertTrue(fragment(main, SvwEventsFragment.class).isDetached());
		ShadowToast.reset();
		refresh(main);
		assertEquals(main.getString(R.string.parsing_success_toast), ShadowToast.getTextOfLatestToast());
		// Exactly one toast shows that only the visible screen answered the refresh.
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void eventsAreDownloadedListedByTypeAndKeptOnFailure() throws Exception {
		SVWNavigationActivity main = start();
		ListView list = fragment(main, SvwEventsFragment.class).getListView();
		assertEquals(main.getString(R.string.event_parsing_success_toast), ShadowToast.getTextOfLatestToast());
		assertEquals(7, list.getAdapter().getCount());
		// The header shows only on the first row of each type, so row 1, which has the same type,
		// has none. Timed events read "dd.MM.yyyy HH:mm - ...", while all-day events show just the
		// dates.
		assertRow(list, 0, "Verein", "Mitgliederversammlung", "06.03.2035 19:00 - 06.03.2035 21:00");
		assertRow(list, 1, null, "Sommerfest", "21.06.2035 - 22.06.2035");
		assertRow(list, 2, "Herrren", "SV Heim - FC Gast", "18.03.2035 15:00 - 18.03.2035 17:00");
		assertRow(list, 5, "Jugend", "A1: SV Heim - JFG Gast", "15.03.2035 11:00 - 15.03.2035 12:45");
		assertEquals(7, main.getEvents().size());

		// With this calendar's file gone its events disappear, and row 3 now holds the next type.
		new File(site, "calendar/CALENDAR_ID_WOMEN@group.calendar.google.com.json").delete();
		refresh(main);
		assertRow(fragment(main, SvwEventsFragment.class).getListView(), 3, "Senioren", "AH-Turnier", "10.05.2035 - 11.05.2035");
		// Removing every calendar file makes the refresh fail; the list and the store keep the six
		// events of the previous refresh.
		delete(new File(site, "calendar"));
		refresh(main);
		assertEquals(main.getString(R.string.parsing_failed_toast), ShadowToast.getTextOfLatestToast());
		assertEquals(6, fragment(main, SvwEventsFragment.class).getListView().getAdapter().getCount());
		assertEquals(6, main.getEvents().size());
		// Has no assertion: it passes as long as the late result reaching a destroyed screen
		// throws nothing.
		refreshAndLeave(0);
	}

	@Test
	public void tappingAnEventShowsItsDetails() throws Exception {
		SVWNavigationActivity main = start();
		Dialog dialog = tapEvent(main, 1);
		assertEquals("Sommerfest", text(dialog, R.id.event_title));
		assertEquals("21.06.2035 - 22.06.2035", text(dialog, R.id.event_time));
		assertEquals("Vereinsheim", text(dialog, R.id.event_location));
		assertEquals("Mit Grill und Musik", text(dialog, R.id.event_details));
		dialog.dismiss();
		dialog = tapEvent(main, 0);
		// Event 0 has no location or details, so those views are hidden.
		assertEquals(View.GONE, dialog.findViewById(R.id.event_location).getVisibility());
		assertEquals(View.GONE, dialog.findViewById(R.id.event_details).getVisibility());
	}

	@Test
	public void teamInfoIsDownloadedAndShownPerTeam() throws Exception {
		SVWNavigationActivity main = start();
		ExpandableListAdapter teams = infoList(main).getExpandableListAdapter();
		assertEquals(main.getString(R.string.info_parsing_success_toast), ShadowToast.getTextOfLatestToast());
		assertEquals(2, teams.getGroupCount());
		assertEquals("Erste Mannschaft", teams.getGroup(0));
		// Group 0 has a link, so its last row is "Tabelle anzeigen"; group 1 has none.
		assertEquals(Arrays.asList("Trainer: Hans Trainer\nTel.: 0891234\nE-Mail: hans@club.example",
				"Trainer: Otto Helfer\nTel.: 0895678", "Training: Di und Do 19:00", "Tabelle anzeigen"), lines(teams, 0));
		assertEquals(Arrays.asList("Trainer: Eva Jugend\nE-Mail: eva@club.example", "Training: Mo und Mi 17:30"),
				lines(teams, 1));
		assertEquals(2, main.getInfos().size());
		refreshAndLeave(1);
	}

	@Test
	public void tappingTheLinkRowOpensTheLeagueTable() throws Exception {
		SVWNavigationActivity main = start();
		ExpandableListView teams = infoList(main);
		clickChild(teams, 0, 0);
		// A coach row starts nothing; only child 3, the link row from getLinkPosition, opens the
		// browser.
		assertNull(shadowOf(main).getNextStartedActivity());
		clickChild(teams, 0, 3);
		Intent browser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://m.bfv.de/mobilNew.do?reqCode=tabelle&team=1", browser.getDataString());
	}

	/** The A-Jugend lists Eva as its second coach only, shown in its first row. */
	@Test
	public void longPressingACoachOffersCallSmsAndMail() throws Exception {
		SVWNavigationActivity main = start();
		ExpandableListView teams = infoList(main);
		// A coach with phone and mail gets call, SMS and mail; item 0 starts ACTION_CALL on that
		// coach's number.
		assertEquals(Arrays.asList("Anrufen", "SMS schreiben", "E-Mail schreiben"), longPress(teams, 0, 0));
		chooseMenuItem(0);
		Intent call = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0891234", call.getDataString());

		assertEquals(Arrays.asList("Anrufen", "SMS schreiben"), longPress(teams, 0, 1));
		chooseMenuItem(0);
		assertEquals("tel:0895678", shadowOf(main).getNextStartedActivity().getDataString());

		// Mail goes through a chooser that wraps the mail intent in EXTRA_INTENT.
		assertEquals(Arrays.asList("E-Mail schreiben"), longPress(teams, 1, 0));
		chooseMenuItem(0);
		Intent chooser = shadowOf(main).getNextStartedActivity();
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("eva@club.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}

	@Test
	public void lineupsAreDownloadedStoredAndShownOncePerRefresh() throws Exception {
		SVWNavigationActivity main = start();
		select(main, 2);
		ExpandableListAdapter lineups = lineupList(main).getExpandableListAdapter();
		List<List<String>> expected = Arrays.asList(
				Arrays.asList("So 16.03. 15:00 SV Heim - FC Gast", "Treffpunkt 14:00 am Sportplatz", "1.Max Torwart", "2.Paul Abwehr"),
				Arrays.asList("SV Heim II - TSV Gast", "So 16.03. um 13:00", "12:30 am Sportplatz", "1. Jan Keeper", "2. Tim Sturm"),
				Arrays.asList("Sa 15.03. 14:00 SV Heim III - SC Gast", "Treffpunkt 13:15", "Ole Mitte, Kai Links"),
				Arrays.asList("SV Heim A1 - JFG Gast", "Sa 15.03.11:00", "Treffpunkt: Kabine 2 (10:00 in Sportpark)", "1.Leo Fang", "2.Ben Block"));
		for (int i = 0; i < 4; i++) {
			assertEquals(expected.get(i), lines(lineups, i));
			// Each lineup is stored under "lineup" plus its group index, as its lines joined by
			// newlines with a trailing newline.
			assertEquals(String.join("\n", expected.get(i)) + "\n", prefs().getString("lineup" + i, null));
		}
		refresh(main);
		lineups = lineupList(main).getExpandableListAdapter();
		for (int i = 0; i < 4; i++) {
			assertEquals(expected.get(i), lines(lineups, i));
		}
		// Removing the second team's page makes the refresh fail, while lineup1 keeps its earlier
		// text.
		new File(site, "index.php/fussball/herren/zweite/aufstellungzwei").delete();
		refresh(main);
		assertEquals(main.getString(R.string.parsing_failed_toast), ShadowToast.getTextOfLatestToast());
		assertEquals(String.join("\n", expected.get(1)) + "\n", prefs().getString("lineup1", null));
		refreshAndLeave(2);
	}

	@Test
	public void downloadedDataIsShownOnTheNextStartWithoutServer() throws Exception {
		SVWNavigationActivity first = start();
		infoList(first);
		select(first, 2);
		List<String> lineup = lines(lineupList(first).getExpandableListAdapter(), 0);
		server.stop();
		// The new server serves an empty folder, so nothing can be downloaded; the next start must
		// show what the store and preferences kept, with no toast.
		server = Host.serve(folder.newFolder("empty"));
		ShadowToast.reset();

		SVWNavigationActivity next = start();
		assertEquals(7, fragment(next, SvwEventsFragment.class).getListView().getAdapter().getCount());
		assertEquals(2, infoList(next).getExpandableListAdapter().getGroupCount());
		select(next, 2);
		assertEquals(lineup, lines(lineupList(next).getExpandableListAdapter(), 0));
		assertEquals(0, ShadowToast.shownToastCount());
	}

	/**
	 * The preferences file that holds "bdaylist" and the lineups the tests check.
	 */
	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("SvwPrefs", Context.MODE_PRIVATE);
	}

	private static Intent splash() throws InterruptedException {
		SvwSplashscreen splash = Robolectric.buildActivity(SvwSplashscreen.class).setup().get();
		// Waits until the splash has started its next activity; getNextStartedActivity then
		// consumes that intent.
		Host.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		return shadowOf(splash).getNextStartedActivity();
	}

	private static SVWNavigationActivity start() {
		SVWNavigationActivity main = Robolectric.buildActivity(SVWNavigationActivity.class).setup().get();
		// Idling the main looper lets posted work, such as download results and the birthday
		// dialog, run before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** Starts the app on a tab, refreshes it and leaves before the download's result comes back. */
	private static void refreshAndLeave(int tab) {
		ActivityController<SVWNavigationActivity> app = Robolectric.buildActivity(SVWNavigationActivity.class).setup();
		select(app.get(), tab);
		List<Runnable> downloads = new ArrayList<Runnable>();
		// Queues the downloads started by the refresh instead of running them, so they can run
		// after the activity is gone.
		ShadowPausedAsyncTask.overrideExecutor(downloads::add);
		shadowOf(app.get()).clickMenuItem(0);
		app.pause().stop().destroy();
		// Inline running is restored before the queued downloads run, so anything they start also
		// runs at once.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		downloads.forEach(Runnable::run);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void select(SVWNavigationActivity main, int tab) {
		main.getSupportActionBar().setSelectedNavigationItem(tab);
		// Idling commits the tab's fragment transaction, so the fragment is attached when the
		// caller looks for it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void refresh(SVWNavigationActivity main) {
		shadowOf(main).clickMenuItem(0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static <T extends Fragment> T fragment(SVWNavigationActivity main, Class<T> type) {
		// TabListener tags each fragment with its class name, so that name finds it.
		return type.cast(main.getSupportFragmentManager().findFragmentByTag(type.getName()));
	}

	private static ExpandableListView infoList(SVWNavigationActivity main) {
		select(main, 1);
		// Selecting tab 1 first attaches the info fragment, so its view exists.
		return (ExpandableListView) fragment(main, SvwInfoFragment.class).getView().findViewById(R.id.svwinfolist);
	}

	private static ExpandableListView lineupList(SVWNavigationActivity main) {
		// Needs tab 2 selected beforehand, or the fragment or its view is missing.
		return (ExpandableListView) fragment(main, SvwLineupFragment.class).getView().findViewById(R.id.svwexplist);
	}

	private static List<String> lines(ExpandableListAdapter adapter, int group) {
		List<String> lines = new ArrayList<String>();
		for (int i = 0; i < adapter.getChildrenCount(group); i++) {
			lines.add((String) adapter.getChild(group, i));
		}
		return lines;
	}

	private static void assertRow(ListView list, int position, String header, String title, String time) {
		View row = list.getAdapter().getView(position, null, list);
		TextView headerView = (TextView) row.findViewById(R.id.section_header);
		assertEquals(header == null ? View.GONE : View.VISIBLE, headerView.getVisibility());
		if (header != null) {
			assertEquals(header, headerView.getText().toString());
		}
		assertEquals(title, ((TextView) row.findViewById(R.id.text_name)).getText().toString());
		assertEquals(time, ((TextView) row.findViewById(R.id.text_time)).getText().toString());
	}

	private static Dialog tapEvent(SVWNavigationActivity main, int position) {
		ListView list = fragment(main, SvwEventsFragment.class).getListView();
		// The position is also passed as the row id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		shadowOf(Looper.getMainLooper()).idle();
		return ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("event")).getDialog();
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private static View child(ExpandableListView list, int group, int child) {
		for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
			// With every other group collapsed, the child's flat position is group + 1 + child;
			// for group 1, child 0 that is 2 (group 0, group 1, then the child).
			list.collapseGroup(i);
		}
		list.expandGroup(group);
		shadowOf(Looper.getMainLooper()).idle();
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
		// getChildAt counts only rows on screen, so the first visible position is subtracted.
		return list.getChildAt(flat - list.getFirstVisiblePosition());
	}

	private static void clickChild(ExpandableListView list, int group, int child) {
		View row = child(list, group, child);
		list.performItemClick(row, list.getPositionForView(row), 0);
	}

	private static List<String> longPress(ExpandableListView list, int group, int child) {
		child(list, group, child).performLongClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The long-press menu appears as the latest AlertDialog with a list; its items are read as
		// strings.
		ListAdapter menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter();
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < menu.getCount(); i++) {
			items.add(menu.getItem(i).toString());
		}
		return items;
	}

	private static void chooseMenuItem(int index) {
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(index);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		// listFiles returns null for a plain file. Children are deleted first because File.delete
		// fails on a directory that is not empty.
		for (File child : children == null ? new File[0] : children) {
			delete(child);
		}
		file.delete();
	}
}
