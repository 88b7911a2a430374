package de.nortenia.kalenderbloodpressure.valueObjects;

import de.nortenia.kalenderbloodpressure.commands.ICommand;

import java.util.Date;

/**
 * The symptoms between start and end, kept as ContainerSymptom objects in children; day is the
 * calendar day they were loaded for, if any.
 */
public class ContainerSymptoms extends ContainerFolder {
	public ICommand commandNewSymptom;
	public ICommand commandSave;

	private Date start;
	private Date end;
	private ContainerDay day;

	public Date getStart() {
		return start;
	}

	public void setStart(Date start) {
		this.start = start;
	}

	public Date getEnd() {
		return end;
	}

	public void setEnd(Date end) {
		this.end = end;
	}

	public ContainerDay getDay() {
		return day;
	}

	public void setDay(ContainerDay day) {
		this.day = day;
	}
}
