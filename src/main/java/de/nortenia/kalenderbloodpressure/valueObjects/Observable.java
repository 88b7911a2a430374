/*
 * Property-change base for the value objects, wrapping a PropertyChangeSupport that holds
 * listeners for one property name or for all. notify builds an event and passes it to
 * propertyChange, which fires it, so an override of either method sits on the path of every
 * notification. Because the class is itself a PropertyChangeListener, registering one Observable
 * on another rebroadcasts the other's events to its own listeners, with the original source kept.
 */
package de.nortenia.kalenderbloodpressure.valueObjects;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public abstract class Observable implements PropertyChangeListener {
	private PropertyChangeSupport _propertyChangeSupport = new PropertyChangeSupport(this);

	/**
	 * Events with both values null, as every caller here passes, are always delivered, since
	 * PropertyChangeSupport skips only equal non-null values.
	 */
	public void notify(String property, Object oldValue, Object newValue) {
		this.propertyChange(new PropertyChangeEvent(this, property, oldValue, newValue));
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		_propertyChangeSupport.addPropertyChangeListener(listener);
	}

	public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		_propertyChangeSupport.addPropertyChangeListener(propertyName, listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		_propertyChangeSupport.removePropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		_propertyChangeSupport.removePropertyChangeListener(propertyName, listener);
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		_propertyChangeSupport.firePropertyChange(evt);
	}
}
