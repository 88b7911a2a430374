/*
 * Editable symptom type with a color, a name and a comment, plus save, delete, color and cancel
 * commands; each setter notifies listeners on every call.
 */
package de.nortenia.kalenderbloodpressure.valueObjects;

import de.nortenia.kalenderbloodpressure.commands.ICommand;

public class ContainerSymptomType extends ContainerBase
{
	public static final String PropertyColor = "PropertyColor";
	public static final String PropertyTextField = "PropertyTextField";
	public ICommand commandSave;
	public ICommand commandDelete;
	public ICommand commandColor;
	public ICommand commandCancel;

	private int color;
	private String typeName;
	private String comment;

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
		notify(PropertyColor, null, null);
	}

	public String getTypeName() {
		return typeName;
	}

	/**
	 * Name and comment share the PropertyTextField event, so one listener covers both text fields
	 * but cannot tell which one changed.
	 */
	public void setTypeName(String typeName) {
		this.typeName = typeName;
		notify(PropertyTextField, null, null);
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
		notify(PropertyTextField, null, null);
	}
}
