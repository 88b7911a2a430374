/*
 * Color picker dialog that keeps separate red, green and blue components and a combined color int;
 * changing any component rebuilds the color and notifies PropertyColor.
 */
package de.nortenia.kalenderbloodpressure.valueObjects;

import android.graphics.Color;

public class DialogColorPicker extends DialogBase {
	public static final String PropertyColor = "PropertyColor";

	int color;
	int red;
	int green;
	int blue;

	public int getColor() {
		return color;
	}

	/**
	 * Stores the color as given and notifies, but does not split it back into components, so the
	 * red, green and blue getters keep their old values.
	 */
	public void setColor(int value) {
		color = value;
		notify(PropertyColor, null, null);
	}

	/**
	 * Color.rgb yields an opaque color: red 255, green 0, blue 0 becomes 0xFFFF0000, and any alpha
	 * in an earlier color is dropped.
	 */
	private void recalculateColor() {
		setColor(Color.rgb(red, green, blue));
	}

	public int getRed() {
		return red;
	}

	public void setRed(int red) {
		this.red = red;
		recalculateColor();
	}

	public int getGreen() {
		return green;
	}

	public void setGreen(int green) {
		this.green = green;
		recalculateColor();
	}

	public int getBlue() {
		return blue;
	}

	public void setBlue(int blue) {
		this.blue = blue;
		recalculateColor();
	}
}
