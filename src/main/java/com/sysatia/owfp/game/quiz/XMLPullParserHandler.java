/*
 * Turns quiz XML into a list of Quiz objects in one streaming pass. A question start tag creates a
 * new Quiz, the end tags of its child elements fill it from the most recent text, and the question
 * end tag appends it to the list. Only the answer element matching Functions.lang (answer_gr,
 * answer_en or answer_tr) is kept.
 */
package com.sysatia.owfp.game.quiz;

import com.sysatia.owfp.game.Functions;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XMLPullParserHandler {

	/**
	 * Accumulates across parse calls, so a second parse on the same handler appends to the earlier
	 * results.
	 */
	List<Quiz> questions;
	private Quiz question;
	private String text;

	public XMLPullParserHandler() {
		questions = new ArrayList<Quiz>();
	}

	public List<Quiz> getQuestions() {
		return questions;
	}

	public List<Quiz> parse(InputStream is) {
		XmlPullParserFactory factory = null;
		XmlPullParser parser = null;
		try {
			factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			parser = factory.newPullParser();

			parser.setInput(is, null);

			int eventType = parser.getEventType();
			// Tag matching ignores case. The name is null for text events, but only the tag cases
			// read it.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String tagname = parser.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if (tagname.equalsIgnoreCase("question")) {
						question = new Quiz();
					}
					break;
				case XmlPullParser.TEXT:
					// Keeps the latest text node, so each field takes the text seen just before
					// its closing tag.
					text = parser.getText();
					break;

				case XmlPullParser.END_TAG:
					if (tagname.equalsIgnoreCase("question")) {
						questions.add(question);
					} else if (tagname.equalsIgnoreCase("id")) {
						// A non-numeric id throws NumberFormatException, which neither catch block
						// handles.
						question.setId(Integer.parseInt(text));
					} else if (tagname.equalsIgnoreCase("answer_gr") && Functions.lang.equals("gr")) {
						question.setAnswer(text);
					} else if (tagname.equalsIgnoreCase("answer_en") && Functions.lang.equals("eng")) {
						question.setAnswer(text);
					} else if (tagname.equalsIgnoreCase("answer_tr") && Functions.lang.equals("tr")) {
						question.setAnswer(text);
					} else if (tagname.equalsIgnoreCase("img1")) {
						question.setImg1(text);
					} else if (tagname.equalsIgnoreCase("img2")) {
						question.setImg2(text);
					} else if (tagname.equalsIgnoreCase("img3")) {
						question.setImg3(text);
					} else if (tagname.equalsIgnoreCase("img4")) {
						question.setImg4(text);
					}
					break;

				default:
					break;
				}
				eventType = parser.next();
			}

		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return questions;
	}
}
