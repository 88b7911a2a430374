package de.nortenia.kalenderbloodpressure.valueObjects;

import de.nortenia.kalenderbloodpressure.commands.ICommand;

/**
 * The start screen: one command per button, and the name shown on the symptom button.
 */
public class ContainerStart extends ContainerBase {
	public ICommand commandObservations;
	public ICommand commandSymptom;
	public ICommand commandCalendar;

	private String symptomName;

	public String getSymptomName() {
		return symptomName;
	}

	public void setSymptomName(String symptomName) {
		this.symptomName = symptomName;
	}
}
