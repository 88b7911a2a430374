/*
 * Model for a single calendar day that pairs its date with its symptoms container; neither setter
 * notifies listeners.
 */
package de.nortenia.kalenderbloodpressure.valueObjects;

import java.util.Date;

public class ContainerDay extends ContainerBase {

	public static final String PropertySymptoms = "PropertySymptoms";
	private Date dayDate;
	private ContainerSymptoms symptoms;

	public Date getDayDate() {
		return dayDate;
	}

	public void setDayDate(Date dayDate) {
		this.dayDate = dayDate;
	}

	public ContainerSymptoms getSymptoms() {
		return symptoms;
	}

	public void setSymptoms(ContainerSymptoms symptoms) {
		this.symptoms = symptoms;
	}
}
