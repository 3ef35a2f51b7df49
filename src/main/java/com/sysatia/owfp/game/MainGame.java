/*
 * Runs the picture quiz: each mission shows four images downloaded from one question's URLs and
 * checks the typed answer. showmission picks the question from the shared Functions.questions list
 * and starts loadImages, which fills imgs on the UI thread. checkanswer advances mission or
 * finishes the activity, otherwise toasts in the language in Functions.lang.
 */
package com.sysatia.owfp.game;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.sysatia.owfp.R;
import com.sysatia.owfp.game.quiz.Quiz;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class MainGame extends Activity {
	ImageView imgs[] = new ImageView[4];
	EditText answer;

	/**
	 * One-based, so mission 1 reads list index 0.
	 */
	int mission = 1;
	Quiz question;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game);

		imgs[0] = findViewById(R.id.img1);
		imgs[1] = findViewById(R.id.img2);
		imgs[2] = findViewById(R.id.img3);
		imgs[3] = findViewById(R.id.img4);
		answer = findViewById(R.id.answer);

		showmission();
	}

	void showmission() {
		question = Functions.questions.get(mission - 1);
		new loadImages().execute(question.getImg1(), question.getImg2(),
				question.getImg3(), question.getImg4());
	}

	public void checkanswer(View v) {

		// Trimmed and case-insensitive, so " WATER " matches "water".
		if (answer.getText().toString().trim().equalsIgnoreCase(question.getAnswer())) {
			answer.setText("");
			mission++;
			// With two questions, a correct second answer makes mission 3, so the activity
			// finishes.
			if (mission > Functions.maxlevel || mission > Functions.questions.size())
				finish();
			else
				showmission();
		} else {

			// Separate checks; a language other than these three shows no toast.
			if (Functions.lang.equals("gr"))
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.wrong_answer_gr),
						Toast.LENGTH_SHORT).show();
			if (Functions.lang.equals("eng"))
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.wrong_answer_eng),
						Toast.LENGTH_SHORT).show();
			if (Functions.lang.equals("tr"))
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.wrong_answer_tr),
						Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Inner class so the result can be written into imgs; showmission always passes exactly four
	 * URLs.
	 */
	public class loadImages extends AsyncTask<String, Void, Bitmap[]> {

		@Override
		protected Bitmap[] doInBackground(String... urls) {

			Bitmap[] bitmaps = new Bitmap[4];
			for (int i = 0; i < 4; i++) {
				try {
					InputStream is = new URL(urls[i]).openStream();
					bitmaps[i] = BitmapFactory.decodeStream(is);
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return bitmaps;
		}

		@Override
		protected void onPostExecute(Bitmap[] bitmaps) {
			for (int i = 0; i < 4; i++)
				imgs[i].setImageBitmap(bitmaps[i]);
		}
	}
}
