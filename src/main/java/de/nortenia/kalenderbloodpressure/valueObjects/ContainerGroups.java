/*
 * Folder subtype with no members of its own; it adds only a distinct type.
 */
package de.nortenia.kalenderbloodpressure.valueObjects;

public class ContainerGroups extends ContainerFolder {
}
