// Stand-in for AMap's com.amap.api.maps.model.TextOptions: a text label placed on the map.
package com.amap.api.maps.model;

import android.graphics.Color;
import android.graphics.Typeface;

public final class TextOptions {
	private LatLng position;
	private String text;
	private int fontColor = Color.BLACK;
	private int backgroundColor = Color.WHITE;
	private int fontSize = 20;
	private float rotate;
	private Typeface typeface = Typeface.DEFAULT;

	public TextOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public TextOptions text(String text) {
		this.text = text;
		return this;
	}

	public TextOptions fontColor(int fontColor) {
		this.fontColor = fontColor;
		return this;
	}

	public TextOptions backgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
		return this;
	}

	public TextOptions fontSize(int fontSize) {
		this.fontSize = fontSize;
		return this;
	}

	public TextOptions rotate(float rotate) {
		this.rotate = rotate;
		return this;
	}

	/** The map stand-in always centres the text on its position. */
	public TextOptions align(int alignX, int alignY) {
		return this;
	}

	/** The map stand-in draws texts in the order they were added. */
	public TextOptions zIndex(float zIndex) {
		return this;
	}

	public TextOptions typeface(Typeface typeface) {
		this.typeface = typeface;
		return this;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getText() {
		return text;
	}

	public int getFontColor() {
		return fontColor;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public int getFontSize() {
		return fontSize;
	}

	public float getRotate() {
		return rotate;
	}

	public Typeface getTypeface() {
		return typeface;
	}
}
