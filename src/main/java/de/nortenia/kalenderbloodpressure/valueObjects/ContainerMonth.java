package de.nortenia.kalenderbloodpressure.valueObjects;

import java.util.ArrayList;
import java.util.Date;

/**
 * One month of the calendar: its first day and one ContainerDay per day, filled when it is loaded.
 */
public class ContainerMonth extends ContainerBase {
	private Date monthDate;
	private ArrayList<ContainerDay> days;

	public Date getMonthDate() {
		return monthDate;
	}

	public void setMonthDate(Date monthDate) {
		this.monthDate = monthDate;
	}

	public ArrayList<ContainerDay> getDays() {
		return days;
	}

	public void setDays(ArrayList<ContainerDay> days) {
		this.days = days;
	}
}
