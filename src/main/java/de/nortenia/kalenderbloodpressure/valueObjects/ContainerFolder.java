/*
 * Container holding an ordered, mutable list of child containers plus add and remove commands; the
 * list starts empty rather than null.
 */
package de.nortenia.kalenderbloodpressure.valueObjects;

import de.nortenia.kalenderbloodpressure.commands.ICommand;

import java.util.ArrayList;

public class ContainerFolder extends ContainerBase {
	public static final String PropertyChildren = "children";

	public ArrayList<ContainerBase> children = new ArrayList<>();
	public ICommand commandAdd;
	public ICommand commandRemove;
}
