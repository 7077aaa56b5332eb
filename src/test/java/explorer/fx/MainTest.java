/*
 * Drives the main activity as a user would under Robolectric, with a temporary folder set as
 * external storage so each test first builds its own files and then calls start(). Helpers find
 * list rows by the name in their tvFolder text, tap views and then run the main looper so posted
 * work finishes, and act on the latest alert dialog, so a dialog helper must follow the tap that
 * opens it. The AdController and FlurryAgent classes log each call under their own tag, and the
 * tests read those logs back. Each test checks one job of the screen, such as the splash,
 * browsing, search, options or the clipboard.
 */
package explorer.fx;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The jobs of the screen, each driven as a user does, on files under a temporary storage root. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	File root;
	/**
	 * Replaced on every start(); an earlier activity is left running and is not destroyed.
	 */
	ActivityController<main> controller;
	main activity;

	@Before
	public void setUp() {
		// the device's sound player, which plays nothing here
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		root = tmp.getRoot();
		// The activity takes the external storage directory as its root, so every listed path lies
		// under the temporary folder.
		ShadowEnvironment.setExternalStorageDirectory(root.toPath());
	}

	void start() {
		// setup() runs create, start and resume, so the list, splash and ads exist once this
		// returns.
		controller = Robolectric.buildActivity(main.class).setup();
		activity = controller.get();
	}

	File file(String path, String text) throws IOException {
		File f = new File(root, path);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes());
		return f;
	}

	String path(String path) {
		return new File(root, path).getPath();
	}

	/** The rows of a list by the name they show. */
	HashMap<String, View> rows(int list) {
		HashMap<String, View> rows = new HashMap<String, View>();
		ViewGroup views = activity.findViewById(list);
		for (int i = 0; i < views.getChildCount(); i++) {
			TextView tv = views.getChildAt(i).findViewById(R.id.tvFolder);
			if (tv != null) rows.put(tv.getText().toString(), views.getChildAt(i));
		}
		return rows;
	}

	View row(int list, String name) {
		return rows(list).get(name);
	}

	View row(String name) {
		return row(R.id.LinLayFill, name);
	}

	String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	String header() {
		// The header is the first child of the list and shows the current folder or the search
		// summary.
		return ((TextView) ((ViewGroup) activity.findViewById(R.id.LinLayFill)).getChildAt(0)).getText().toString();
	}

	void click(View view) {
		view.performClick();
		// Taps can post work to the main thread, so the looper runs it before anything is checked.
		ShadowLooper.idleMainLooper();
	}

	void back() {
		// Only the key-down event is sent, and the activity acts on that alone.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	AlertDialog dialog() {
		// Always the newest dialog, so this must follow the tap that opened it.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Long-presses the row and taps an entry of the options that it opens. */
	void option(String name, int entry) {
		row(name).performLongClick();
		// The entries of the options dialog are, as the tests use them: textView1 cut, textView2
		// copy, textView3 rename and textView4 delete.
		click(dialog().findViewById(entry));
	}

	void button(int which) {
		click(dialog().getButton(which));
	}

	void type(String text, int which) {
		((EditText) shadowOf(dialog()).getView()).setText(text);
		button(which);
	}

	void search(String query) {
		click(activity.findViewById(R.id.linLaySearch));
		type(query, AlertDialog.BUTTON_POSITIVE);
	}

	List<String> logs(String tag) {
		List<String> logs = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) logs.add(item.msg);
		return logs;
	}

	@Test
	public void startShowsTheRootUnderTheSplashWithAdsAndAnalytics() throws IOException {
		file("sub/a.txt", "a");
		start();
		assertEquals(root.getPath(), header());
		assertEquals(new HashSet<String>(asList("sub")), rows(R.id.LinLayFill).keySet());
		assertEquals(50, activity.findViewById(R.id.linLayBanner).getLayoutParams().height);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.linLaySplit).getVisibility());
		assertTrue(((Animatable) ((GifView) activity.findViewById(R.id.gifView)).getDrawable()).isRunning());
		controller.pause().stop().destroy();
		// The ad is loaded when the screen starts and destroyed only when it is destroyed, with
		// one analytics session spanning the same time.
		assertEquals(asList("loadAd YOUR_AD_CONTROLLER_ID", "destroyAd YOUR_AD_CONTROLLER_ID"), logs("AdController"));
		assertEquals(asList("onStartSession YOUR_FLURRY_API_KEY", "onEndSession"), logs("FlurryAgent"));
	}

	@Test
	public void splashHidesOnCloseOnGifTapAndAfterSevenSeconds() {
		start();
		click(activity.findViewById(R.id.iv_close));
		assertEquals(View.GONE, activity.findViewById(R.id.linLaySplit).getVisibility());

		start();
		click(activity.findViewById(R.id.gifView));
		assertEquals(View.GONE, activity.findViewById(R.id.linLaySplit).getVisibility());
		// A tap on the animation hides the splash and opens the store page in the market.
		assertEquals("market://details?id=com.example.app", shadowOf(activity).getNextStartedActivity().getDataString());

		start();
		// At six seconds the splash still shows; one more second, seven in all, hides it.
		ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.linLaySplit).getVisibility());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(View.GONE, activity.findViewById(R.id.linLaySplit).getVisibility());
	}

	@Test
	public void browseShowsEntriesEntersFoldersRemembersThemAndGoesBack() throws IOException {
		// A fixed modification time in the local zone makes the "last modified" text predictable.
		long time = new GregorianCalendar(2026, Calendar.DECEMBER, 16, 15, 9).getTimeInMillis();
		// The null chars encode to one byte each, so the file is 629400 bytes; 629400 / 1048576 is
		// about 0.600, shown as "0.60 MB", and 1101450 gives about 1.050, shown as "1.05 MB".
		file("sub/inner/clip.bin", new String(new char[629400])).setLastModified(time);
		file("sub/empty.txt", "").setLastModified(time);
		file("sub/inner/song.bin", new String(new char[1101450]));
		List<ShadowMediaPlayer> sounds = new ArrayList<ShadowMediaPlayer>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(shadow));
		start();
		click(row("sub"));
		assertEquals(path("sub"), header());
		// A "return" row appears in every folder below the root but not at the root itself.
		assertEquals(new HashSet<String>(asList("return", "inner", "empty.txt")), rows(R.id.LinLayFill).keySet());
		// A zero-byte file shows no size, only its modification time.
		assertEquals("last modified  15:09  16.12.2026.", text(row("empty.txt"), R.id.tvCdata));
		click(row("inner"));
		assertEquals("0.60 MB | last modified  15:09  16.12.2026.", text(row("clip.bin"), R.id.tvCdata));
		assertTrue(text(row("song.bin"), R.id.tvCdata).startsWith("1.05 MB"));

		// A fresh activity opens in the folder where the last one stopped, so that folder is kept
		// across starts.
		start();
		assertEquals(path("sub/inner"), header());
		click(row("return"));
		assertEquals(path("sub"), header());
		back();
		assertEquals(root.getPath(), header());
		assertNull(row("return"));
		// each tap's sound releases its player once played
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// Every player made across both starts must have reached END once played.
		assertEquals(3, sounds.size());
		for (ShadowMediaPlayer sound : sounds) assertEquals(ShadowMediaPlayer.State.END, sound.getState());
	}

	@Test
	public void unlistableFolderStepsUpAndBackAtTheRootFinishes() {
		// The remembered folder is set to one that does not exist, so listing it fails.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("masterPath", path("gone")).commit();
		start();
		assertEquals("no access to " + path("gone"), ShadowToast.getTextOfLatestToast());
		// After the failure the list falls back to the root, where back then finishes the
		// activity.
		assertEquals(root.getPath(), header());
		assertFalse(activity.isFinishing());
		back();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void openFileViewsItWithTheTypeOfItsLastExtension() throws IOException {
		File mp4 = file("clip.final.mp4", "v");
		file("song.ogg", "a");
		file("notes.xyz", "n");
		start();
		click(row("clip.final.mp4"));
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(mp4), view.getData());
		// The type comes from the text after the last dot only, so "final" is ignored.
		assertEquals("video/mp4", view.getType());
		click(row("song.ogg"));
		assertEquals("audio/ogg", shadowOf(activity).getNextStartedActivity().getType());
		click(row("notes.xyz"));
		// An unknown extension starts no activity at all.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void multiSelectMarksRowsAndActsOnTheSelection() throws IOException {
		File a = file("sub/a.txt", "a");
		File b = file("sub/b.txt", "b");
		start();
		click(row("sub"));
		click(activity.findViewById(R.id.linLayMSel));
		// Multi-select mode shows no "return" row.
		assertNull(row("return"));
		row("a.txt").performLongClick();
		// A long press with nothing selected only warns and opens no options.
		assertEquals("Nothing Selected", ShadowToast.getTextOfLatestToast());

		// Fetched before the taps and checked afterwards, so selecting a row changes its existing
		// view rather than rebuilding the list.
		ImageView sel = row("b.txt").findViewById(R.id.ivSel);
		assertEquals(View.VISIBLE, sel.getVisibility());
		click(row("a.txt"));
		click(row("b.txt"));
		assertEquals("1", sel.getTag());
		// A second tap on a row clears its mark, leaving a.txt as the only selected row.
		click(row("b.txt"));
		assertEquals("0", sel.getTag());
		row("a.txt").performLongClick();
		assertEquals("CUT 1 FILES", text(dialog().getWindow().getDecorView(), R.id.textView1));
		// Rename is hidden for a selection, and the cut entry counts the selected files.
		assertEquals(View.GONE, dialog().findViewById(R.id.textView3).getVisibility());
		click(dialog().findViewById(R.id.textView4));
		button(AlertDialog.BUTTON_POSITIVE);
		assertFalse(a.exists());
		assertTrue(b.exists());
	}

	@Test
	public void searchListsMatchesUnderTheRootAndReturnsToTheFolder() throws IOException {
		file("album/Photo.JPG", "p");
		file("docs/photo2.png", "p");
		file("docs/other.txt", "o");
		start();
		click(row("docs"));
		// An empty query leaves the folder as it was.
		search("");
		assertEquals(path("docs"), header());
		search("PHOTO");
		assertEquals("searching for : PHOTO ( 2 files found )", header());
		// Matching ignores case and covers the whole root, not just docs, so both photos are
		// found.
		assertEquals(new HashSet<String>(asList("return", "Photo.JPG", "photo2.png")), rows(R.id.LinLayFill).keySet());
		click(activity.findViewById(R.id.linLaySearch));
		assertEquals("PHOTO", ((EditText) shadowOf(dialog()).getView()).getText().toString());
		// The dialog is filled with the last query; cancelling it keeps the current results.
		type("docs", AlertDialog.BUTTON_NEGATIVE);
		assertEquals("searching for : PHOTO ( 2 files found )", header());
		click(row("return"));
		assertEquals(path("docs"), header());

		search("album");
		click(row("album"));
		click(activity.findViewById(R.id.linLayMSel));
		// Multi-select, when started after a search result is opened, keeps that folder.
		assertEquals(path("album"), header());
	}

	@Test
	public void optionsQueueRenameAndDelete() throws IOException {
		file("a.txt", "a");
		file("sub/inner.txt", "i");
		start();
		option("a.txt", R.id.textView1);
		// Cutting vibrates for 50 ms, and each entry on the clipboard shows its mode and source
		// folder.
		assertEquals(50, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		assertEquals("CUT from " + root.getPath(), text(row(R.id.linLayFillCb, "a.txt"), R.id.tvCdata));
		option("sub", R.id.textView2);
		assertEquals("COPIED from " + root.getPath(), text(row(R.id.linLayFillCb, "sub"), R.id.tvCdata));

		option("a.txt", R.id.textView3);
		type("b.txt", AlertDialog.BUTTON_POSITIVE);
		assertFalse(new File(root, "a.txt").exists());
		assertTrue(new File(root, "b.txt").exists());
		// Renaming refreshes the list with the new name.
		assertEquals(new HashSet<String>(asList("sub", "b.txt")), rows(R.id.LinLayFill).keySet());

		option("sub", R.id.textView4);
		assertEquals("Delete sub ?", shadowOf(dialog()).getTitle());
		button(AlertDialog.BUTTON_POSITIVE);
		assertFalse(new File(root, "sub").exists());
	}

	@Test
	public void clipboardPastesIntoTheFolderAndClears() throws IOException {
		File keep = file("src/keep.txt", "keep");
		file("src/dir/deep/deep.txt", "deep");
		File cut = file("src/cut.txt", "cut");
		new File(root, "dst").mkdir();
		start();
		click(row("src"));
		option("keep.txt", R.id.textView2);
		// Pasting a copy into its own folder leaves the file content unchanged.
		click(row(R.id.linLayFillCb, "keep.txt"));
		assertEquals("keep", new String(Files.readAllBytes(keep.toPath())));

		option("dir", R.id.textView2);
		option("cut.txt", R.id.textView1);
		back();
		click(row("dst"));
		click(row(R.id.linLayFillCb, "dir"));
		click(row(R.id.linLayFillCb, "cut.txt"));
		// A copied folder is pasted with its whole tree, and its source stays in place.
		assertEquals("deep", new String(Files.readAllBytes(new File(root, "dst/dir/deep/deep.txt").toPath())));
		assertTrue(new File(root, "src/dir/deep/deep.txt").exists());
		assertEquals("cut", new String(Files.readAllBytes(new File(root, "dst/cut.txt").toPath())));
		// A pasted cut entry is moved, so its source is gone.
		assertFalse(cut.exists());
		assertEquals(new HashSet<String>(asList("return", "dir", "cut.txt")), rows(R.id.LinLayFill).keySet());
		// Each paste removes its entry, so the clipboard is empty here.
		assertEquals(new HashSet<String>(), rows(R.id.linLayFillCb).keySet());

		option("dir", R.id.textView2);
		click(row(R.id.linLayFillCb, "clear clipboard"));
		assertEquals(new HashSet<String>(), rows(R.id.linLayFillCb).keySet());

		// a copy whose source has gone is told, and a folder is not pasted below itself
		option("cut.txt", R.id.textView2);
		option("dir", R.id.textView2);
		click(row("dir"));
		// The source of the queued copy is deleted before pasting it.
		new File(root, "dst/cut.txt").delete();
		click(row(R.id.linLayFillCb, "cut.txt"));
		assertEquals("copy failed: cut.txt", ShadowToast.getTextOfLatestToast());
		click(row("deep"));
		click(row(R.id.linLayFillCb, "dir"));
		// dir is an ancestor of deep, so pasting it there creates nothing.
		assertFalse(new File(root, "dst/dir/deep/dir").exists());
	}

	@Test
	public void noAdFoundToasts() {
		start();
		activity.noAdFound();
		assertEquals("No ad found!", ShadowToast.getTextOfLatestToast());
	}
}
