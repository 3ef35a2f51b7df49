/*
 * Holds process-wide static state: parsed quiz list, mission count, language code.
 */
package com.sysatia.owfp.game;

import com.sysatia.owfp.game.quiz.Quiz;

import java.util.List;

public class Functions {
	
	public static List<Quiz> questions;
	
	
	public static int maxlevel=100; //Total Missions
	
	public static String lang;
	
}
