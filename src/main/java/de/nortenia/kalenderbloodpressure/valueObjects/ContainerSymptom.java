/*
 * One recorded symptom entry, with an upper and lower value, the day and symptom type it belongs
 * to, display subtitles, a timestamp and commands for saving, deleting and related screens. Only
 * the timestamp setter notifies listeners.
 */
package de.nortenia.kalenderbloodpressure.valueObjects;

import de.nortenia.kalenderbloodpressure.commands.ICommand;

import java.util.Date;

public class ContainerSymptom extends ContainerBase {
	public static final String PropertyTimestamp = "PropertyTimestamp";

	public ICommand commandDelete;
	public ICommand commandDrug;
	public ICommand commandSave;
	public ICommand commandSymptomBloodPressure;

	/**
	 * Both values start at -1, not 0, until a setter stores a reading.
	 */
	private int upperValue = -1;
	private int lowerValue = -1;
	/**
	 * Links to the owning day and type are plain references; setting them does not add this
	 * symptom to the ContainerDay or the type.
	 */
	private ContainerDay day;
	private ContainerSymptomType symptomType;
	private String subtitleSymptomNow;
	private String subtitleSymptomEnd;
	private String subtitleDrug;
	private Date timestamp;

	public int getUpperValue() {
		return upperValue;
	}

	public void setUpperValue(int upperValue) {
		this.upperValue = upperValue;
	}

	public int getLowerValue() {
		return lowerValue;
	}

	public void setLowerValue(int lowerValue) {
		this.lowerValue = lowerValue;
	}

	public ContainerDay getDay() {
		return day;
	}

	public void setDay(ContainerDay day) {
		this.day = day;
	}

	public ContainerSymptomType getSymptomType() {
		return symptomType;
	}

	public void setSymptomType(ContainerSymptomType symptomType) {
		this.symptomType = symptomType;
	}

	public String getSubtitleSymptomNow() {
		return subtitleSymptomNow;
	}

	public void setSubtitleSymptomNow(String subtitleSymptomNow) {
		this.subtitleSymptomNow = subtitleSymptomNow;
	}

	public String getSubtitleSymptomEnd() {
		return subtitleSymptomEnd;
	}

	public void setSubtitleSymptomEnd(String subtitleSymptomEnd) {
		this.subtitleSymptomEnd = subtitleSymptomEnd;
	}

	public String getSubtitleDrug() {
		return subtitleDrug;
	}

	public void setSubtitleDrug(String subtitleDrug) {
		this.subtitleDrug = subtitleDrug;
	}

	public Date getTimestamp() {
		return timestamp;
	}

	/**
	 * Fires PropertyTimestamp on every call with null old and new values, so listeners must read
	 * the new time through getTimestamp.
	 */
	public void setTimestamp(Date timestamp) {
		this.timestamp = timestamp;
		notify(PropertyTimestamp, null, null);
	}
}
