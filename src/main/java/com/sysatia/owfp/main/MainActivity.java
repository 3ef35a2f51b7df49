/*
 * Lets the user pick a quiz language and starts the game. The chosen code (eng, gr or tr) is saved
 * in activity preferences and copied into Functions.lang, which the XML parser reads to choose
 * answers. Pressing play runs a background HTTP fetch of the question XML. Back on the UI thread,
 * the result is parsed into Functions.questions and MainGame is launched, or a no-connection toast
 * in the current language is shown.
 */
package com.sysatia.owfp.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.sysatia.owfp.R;
import com.sysatia.owfp.game.Functions;
import com.sysatia.owfp.game.MainGame;
import com.sysatia.owfp.game.quiz.XMLPullParserHandler;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class MainActivity extends Activity {
	Spinner langspin;
	SharedPreferences prefs;
	/**
	 * Editor for the same activity-private preferences as prefs, so values written with apply()
	 * can be read back through prefs at once.
	 */
	SharedPreferences.Editor editorprefs;

	Typeface tfplay;
	Button playbtn;
	
	/**
	 * Written by the background task and read in showgame. It is true only after the body of an
	 * HTTP 200 response was read.
	 */
	boolean pageLoaded;
	
	/**
	 * Parallel to langspics and to the spinner positions: index 0 is eng, 1 is gr and 2 is tr,
	 * matching the codes written in onItemSelected.
	 */
	String langs[] = { "ENGLISH", "ΕΛΛΗΝΙΚΑ", "TÜRKÇE" };
	Integer[] langspics = { R.drawable.eng, R.drawable.gr,
			R.drawable.tr};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		prefs = getPreferences(MODE_PRIVATE);
		editorprefs = getPreferences(MODE_PRIVATE).edit();

		tfplay = Typeface.createFromAsset(getAssets(), "playbold.ttf");

		playbtn = findViewById(R.id.play_btn);
		langspin = findViewById(R.id.language_spinner);

		playbtn.setTypeface(tfplay);
		playbtn.setTextColor(getResources().getColor(R.color.white));

		// Default on first run, so Functions.lang holds a code after this line and the equals
		// checks below have a value to compare.
		if (!prefs.contains("lang"))
			editorprefs.putString("lang", "eng").apply();
		Functions.lang = prefs.getString("lang", null);

		ArrayAdapter adapter = new LanguageAdapter(MainActivity.this,
				R.layout.custom_spinner, langs);
		langspin.setAdapter(adapter);
		// Maps the saved code back to a spinner index; for example, a saved gr selects position 1.
		// An unknown code leaves position 0.
		if (Functions.lang.equals("eng"))
			langspin.setSelection(0);
		if (Functions.lang.equals("gr"))
			langspin.setSelection(1);
		if (Functions.lang.equals("tr"))
			langspin.setSelection(2);
		langspin.setOnItemSelectedListener(new OnItemSelectedListener() {

			// Each choice stores its code, reads it back into Functions.lang and relabels the play
			// button in that language. The spinner also reports its initial selection here, so the
			// label follows the saved language at startup.
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if (position == 0) {
					editorprefs.putString("lang", "eng").apply();
					Functions.lang = prefs.getString("lang", null);
					playbtn.setText("PLAY !");
				}
				if (position == 1) {
					editorprefs.putString("lang", "gr").apply();
					Functions.lang = prefs.getString("lang", null);
					playbtn.setText("\u03A0\u0391\u0399\u039E\u0395 !");
				}
				if (position == 2) {
					editorprefs.putString("lang", "tr").apply();
					Functions.lang = prefs.getString("lang", null);
					playbtn.setText("OYNA !");
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});
	}

	/**
	 * Renders each language as a custom_spinner row with flag and name, both in the closed spinner
	 * and in its drop-down list.
	 */
	public class LanguageAdapter extends ArrayAdapter {

		public LanguageAdapter(Context context, int textViewResourceId,
				String[] objects) {
			super(context, textViewResourceId, objects);
		}

		@Override
		public View getDropDownView(int position, View convertView,
				ViewGroup parent) {
			return getCustomView(position, convertView, parent);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return getCustomView(position, convertView, parent);
		}

		public View getCustomView(int position, View convertView,
				ViewGroup parent) {

			// A new row is inflated on every call and convertView is not reused. Position indexes
			// both langs and langspics, so the two arrays must stay the same length.
			LayoutInflater inflater = getLayoutInflater();
			View row = inflater.inflate(R.layout.custom_spinner, parent, false);

			TextView tvLanguage = row.findViewById(R.id.tvLanguage);
			tvLanguage.setText(langs[position]);
			tvLanguage.setTextColor(getResources().getColor(R.color.black));
			tvLanguage.setTypeface(tfplay, Typeface.BOLD);

			ImageView img = row.findViewById(R.id.imgLanguage);
			img.setImageResource(langspics[position]);

			return row;
		}

	}

	/**
	 * Handler for the play button view. The fetch runs off the UI thread, and its result reaches
	 * showgame through onPostExecute.
	 */
	public void startgame(View v) {
		new getQuestionsFromUrl().execute();
	}

	/**
	 * Runs on the UI thread after the fetch. pageLoaded decides the path; XMLString is non-null
	 * exactly when pageLoaded was set.
	 */
	void showgame(String XMLString) {

		if (pageLoaded) {
			// The string is encoded as UTF-8 bytes, and the parser is given a null encoding, so it
			// detects the encoding itself.
			InputStream is = new ByteArrayInputStream(
					XMLString.getBytes(Charset.forName("UTF-8")));
			XMLPullParserHandler parser = new XMLPullParserHandler();
			// The parsed list is published through the static Functions.questions before MainGame
			// starts.
			Functions.questions = parser.parse(is);

			Intent it = new Intent(MainActivity.this, MainGame.class);
			startActivity(it);

		} else {

			// Only the toast for the current language is shown; a code other than eng, gr or tr
			// shows nothing.
			if (Functions.lang.equals("gr"))
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.error_noconnection_gr),
						Toast.LENGTH_SHORT).show();
			if (Functions.lang.equals("eng"))
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.error_noconnection_eng),
						Toast.LENGTH_SHORT).show();
			if (Functions.lang.equals("tr"))
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.error_noconnection_tr),
						Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Downloads the question XML with an HTTP POST using basic credentials. It returns the
	 * response body, or null on any failure.
	 */
	public class getQuestionsFromUrl extends
			AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {

			String xml = null;

			try {

				// Reset before each attempt, so a failed retry is not taken for an earlier
				// success.
				pageLoaded=false;

				HttpParams httpParameters = new BasicHttpParams();

				// Timeouts are in milliseconds: 3000 ms to connect, and 5000 ms of socket
				// inactivity before a read fails with an IOException.
				int timeoutConnection = 3000;
				HttpConnectionParams.setConnectionTimeout(httpParameters,
						timeoutConnection);

				int timeoutSocket = 5000;
				HttpConnectionParams.setSoTimeout(httpParameters,
						timeoutSocket);

				DefaultHttpClient httpClient = new DefaultHttpClient(
						httpParameters);

				// These credentials apply to that host on any port and are sent when the server
				// asks for authentication.
				httpClient.getCredentialsProvider().setCredentials(
						new AuthScope("quiz.example", AuthScope.ANY_PORT),
						new UsernamePasswordCredentials("USERNAME", "PASSWORD"));
				// Creating HTTP Post
				HttpPost httpPost = new HttpPost(
						"http://quiz.example/owfp/qall.xml");

				// Making HTTP Request
				HttpResponse httpResponse = httpClient.execute(httpPost);

				// Any status other than 200 leaves xml null and pageLoaded false; for example, a
				// 401 leads to the no-connection toast.
				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

					xml = EntityUtils.toString(httpResponse.getEntity(),
							"UTF-8");
					pageLoaded = true;

				}
				httpClient.getConnectionManager().shutdown();

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return xml;
		}

		@Override
		protected void onPostExecute(String xml) {
			// Runs on the UI thread, so showgame can start the activity and show toasts.
			showgame(xml);
		}

	}
}
