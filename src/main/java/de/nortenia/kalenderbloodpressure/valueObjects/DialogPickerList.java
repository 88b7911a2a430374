/*
 * Picker dialog offering a list of containers to choose from and collecting the chosen ones in a
 * result list, with a flag for single selection.
 */
package de.nortenia.kalenderbloodpressure.valueObjects;

import java.util.ArrayList;

public class DialogPickerList extends DialogBase {
	/**
	 * The choice list is null until set, while the result list starts empty; both setters store
	 * the list they receive, not a copy.
	 */
	private ArrayList<ContainerBase> objectsList;
	private ArrayList<ContainerBase> result = new ArrayList<>();
	private boolean isSingleSelect = false;

	public boolean isSingleSelect() {
		return isSingleSelect;
	}

	public void setSingleSelect(boolean isSingleSelect) {
		this.isSingleSelect = isSingleSelect;
	}

	public ArrayList<ContainerBase> getObjectsList() {
		return objectsList;
	}

	public void setObjectsList(ArrayList<ContainerBase> objectsList) {
		this.objectsList = objectsList;
	}

	public ArrayList<ContainerBase> getResult() {
		return result;
	}

	public void setResult(ArrayList<ContainerBase> result) {
		this.result = result;
	}
}
