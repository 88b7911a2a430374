/*
 * Symptom entry that also carries a list of symptom types and an add command.
 */
package de.nortenia.kalenderbloodpressure.valueObjects;

import de.nortenia.kalenderbloodpressure.commands.ICommand;

import java.util.ArrayList;

public class ContainerObservation extends ContainerSymptom {
	public ICommand commandAdd;
	public static final String PropertySymptomTypes = "PropertySymptomTypes";
	private ArrayList<ContainerSymptomType> symptoms;

	public ArrayList<ContainerSymptomType> getSymptoms() {
		return symptoms;
	}

	/**
	 * Notifies on every call, even when the same list is passed again, unlike the guarded setters
	 * in ContainerBase.
	 */
	public void setSymptoms(ArrayList<ContainerSymptomType> symptoms) {
		this.symptoms = symptoms;
		notify(PropertySymptomTypes, null, null);
	}
}
