/*
 * Holds one quiz question, filled through setters: the expected answer and four image URLs that
 * MainGame downloads with URL.openStream and decodes as bitmaps, so each must address a fetchable
 * image.
 */
package com.sysatia.owfp.game.quiz;

public class Quiz {

	private int id;
	private String answer;
	private String img1;
	private String img2;
	private String img3;
	private String img4;

	public void setId(int id) {
		this.id = id;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getImg1() {
		return img1;
	}

	public void setImg1(String img1) {
		this.img1 = img1;
	}

	public String getImg2() {
		return img2;
	}

	public void setImg2(String img2) {
		this.img2 = img2;
	}

	public String getImg3() {
		return img3;
	}

	public void setImg3(String img3) {
		this.img3 = img3;
	}

	public String getImg4() {
		return img4;
	}

	public void setImg4(String img4) {
		this.img4 = img4;
	}
}
