/*
 * Calendar screen model holding a legend of symptom types, the month now shown, and previous, next
 * and export commands; only changing the month notifies listeners.
 */
package de.nortenia.kalenderbloodpressure.valueObjects;

import de.nortenia.kalenderbloodpressure.commands.ICommand;

import java.util.ArrayList;

public class ContainerCalendar extends ContainerBase {

	public ICommand commandPrevious;
	public ICommand commandNext;
	public ICommand commandExport;

	public static final String PropertyMonthNow = "PropertyMonthNow";

	private ArrayList<ContainerSymptomType> legend;
	private ContainerMonth monthNow;

	public ArrayList<ContainerSymptomType> getLegend() {
		return legend;
	}

	public void setLegend(ArrayList<ContainerSymptomType> legend) {
		this.legend = legend;
	}

	public ContainerMonth getMonthNow() {
		return monthNow;
	}

	/**
	 * Compares by reference, so setting the same month object again fires no event.
	 */
	public void setMonthNow(ContainerMonth monthNow) {
		if (this.monthNow != monthNow) {
			this.monthNow = monthNow;
			notify(PropertyMonthNow, null, null);
		}
	}
}
