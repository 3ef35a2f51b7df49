/*
 * Robolectric tests that drive the launcher activity's language spinner and play button against a
 * local HTTP server on port 80, then play MainGame through its missions. Helpers start the app,
 * pick a language, poll the main looper and click play, and each test stops its server afterwards.
 * Shared static state such as Functions.lang and Functions.questions is read straight from the
 * game classes.
 */
package com.sysatia.owfp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.sysatia.owfp.game.Functions;
import com.sysatia.owfp.game.MainGame;
import com.sysatia.owfp.main.MainActivity;

import java.net.InetSocketAddress;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import quiz.QuizServer;

@RunWith(RobolectricTestRunner.class)
public class OwfpTest {
	/**
	 * Kept in a field so stop() frees port 80 even when an assertion fails mid-test.
	 */
	HttpServer server;

	@After
	public void stop() {
		if (server != null)
			server.stop(0);
	}

	static MainActivity start() {
		Intent it = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.sysatia.owfp");
		// Proves the package's launch intent targets MainActivity before running it through
		// setup().
		assertEquals(MainActivity.class.getName(), it.getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity.class, it).setup().get();
	}

	static void choose(MainActivity main, int position) {
		((Spinner) main.findViewById(R.id.language_spinner)).setSelection(position);
		// Idling the main looper lets the spinner's selection callback run before the caller
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// At most 100 rounds of 50 ms, about five seconds; it returns quietly on timeout, so
		// callers must assert afterwards.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static Intent play(MainActivity main) throws InterruptedException {
		ShadowToast.reset();
		main.findViewById(R.id.play_btn).performClick();
		// Nothing may start at click time, so the play button's work has to be asynchronous.
		assertNull(shadowOf(main).peekNextStartedActivity());
		waitFor(() -> ShadowToast.shownToastCount() > 0 || shadowOf(main).peekNextStartedActivity() != null);
		// Consumes the started intent; null means only a toast appeared.
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void languageMenu() {
		MainActivity main = start();
		// Before any choice, "eng" is already stored in the activity preferences.
		assertEquals("eng", main.getPreferences(0).getString("lang", null));
		choose(main, 1);
		assertEquals("gr", main.getPreferences(0).getString("lang", null));
		assertEquals("gr", Functions.lang);
		Button play = main.findViewById(R.id.play_btn);
		assertEquals("ΠΑΙΞΕ !", play.getText().toString());
		assertEquals(Color.WHITE, play.getCurrentTextColor());

		// A fresh activity must read the saved choice back and select position 1 again.
		Spinner spinner = start().findViewById(R.id.language_spinner);
		assertEquals(1, spinner.getSelectedItemPosition());
		// Row 2 is built straight from the adapter to check the Turkish label and flag.
		android.view.View row = spinner.getAdapter().getView(2, null, spinner);
		assertEquals("TÜRKÇE", ((TextView) row.findViewById(R.id.tvLanguage)).getText().toString());
		assertNotNull(((ImageView) row.findViewById(R.id.imgLanguage)).getDrawable());
	}

	@Test
	public void playLoadsQuestionsInChosenLanguage() throws Exception {
		server = QuizServer.start(Paths.get("stubs/www"));
		MainActivity main = start();
		choose(main, 1);
		Intent it = play(main);
		assertEquals(MainGame.class.getName(), it.getComponent().getClassName());
		// Greek data served from stubs/www holds exactly two questions.
		assertEquals(2, Functions.questions.size());
		assertEquals("νερό", Functions.questions.get(0).getAnswer());
		assertEquals("φωτιά", Functions.questions.get(1).getAnswer());
		assertEquals("http://quiz.example/owfp/2d.png", Functions.questions.get(1).getImg4());
	}

	@Test
	public void noConnectionShowsToastAndStays() throws Exception {
		MainActivity main = start();
		choose(main, 2);
		// First failure: no server at all.
		assertNull(play(main));
		assertEquals(main.getString(R.string.error_noconnection_tr), ShadowToast.getTextOfLatestToast());

		// Second failure: the server runs but is rooted one level too high, so requests get 404.
		server = QuizServer.start(Paths.get("stubs"));
		assertNull(play(main));
		assertEquals(main.getString(R.string.error_noconnection_tr), ShadowToast.getTextOfLatestToast());

		server.stop(0);
		// Stopped first so port 80 is free again.
		server = HttpServer.create(new InetSocketAddress(80), 0);
		server.createContext("/", ex -> {
			// Declares nine bytes but writes only one, so the body arrives cut short.
			ex.sendResponseHeaders(200, 9);
			ex.getResponseBody().write('<');
			ex.close();
		});
		server.start();
		assertNull(play(main));
		assertEquals(main.getString(R.string.error_noconnection_tr), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void gamePlaysThroughMissions() throws Exception {
		server = QuizServer.start(Paths.get("stubs/www"));
		MainActivity main = start();
		MainGame game = Robolectric.buildActivity(MainGame.class, play(main)).setup().get();
		ImageView img4 = game.findViewById(R.id.img4);
		// Waiting for img4 alone is enough, since onPostExecute sets all four images in one pass.
		waitFor(() -> img4.getDrawable() != null);
		for (int id : new int[] { R.id.img1, R.id.img2, R.id.img3, R.id.img4 })
			assertNotNull(((ImageView) game.findViewById(id)).getDrawable());

		EditText answer = game.findViewById(R.id.answer);
		// The OK button is the third child of the answer field's parent.
		Button ok = (Button) ((android.view.ViewGroup) answer.getParent()).getChildAt(2);
		for (String word : new String[] { "fire", "" }) {
			ShadowToast.reset();
			answer.setText(word);
			ok.performClick();
			assertEquals(game.getString(R.string.wrong_answer_eng), ShadowToast.getTextOfLatestToast());
		}
		// Accepted after trimming and ignoring case; the field is cleared and mission 2 starts.
		answer.setText(" WATER ");
		ok.performClick();
		assertEquals("", answer.getText().toString());
		answer.setText("water");
		ok.performClick();
		// Two toasts: the empty answer's, left after the reset, plus the "water" one, now wrong
		// for mission 2.
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(game.isFinishing());
		answer.setText("Fire");
		ok.performClick();
		// A correct second answer makes mission 3, past the last question, so finish() runs.
		assertTrue(game.isFinishing());
	}
}
