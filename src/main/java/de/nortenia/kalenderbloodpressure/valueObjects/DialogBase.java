/*
 * Model for a dialog: title and body text, texts for up to three buttons, a result string, an
 * arbitrary tag and context object, an auto-hide duration and a state code. Besides the listeners
 * registered through Observable, one extra PropertyChangeListener can be attached directly, and it
 * gets every notification this dialog sends. Only setState notifies; the other setters just store
 * values.
 */
package de.nortenia.kalenderbloodpressure.valueObjects;

import de.nortenia.kalenderbloodpressure.commands.ICommand;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class DialogBase extends ContainerBase {
	public static final String PropertyState = "state";

	/**
	 * Result strings and state codes are plain constants; nothing here checks that setResultString
	 * or setState receive one of them.
	 */
	public static final String ResultOK = "ResultOK";
	public static final String ResultOption1 = "ResultOption1";
	public static final int StateVisible = 1;
	public static final int StateAutoHide = 2;
	public static final int StateSaved = 3;
	public static final int StateDeleted = 4;
	public static final int StateCancelled = 5;

	private ICommand _commandClose;
	private PropertyChangeListener _listener;
	/**
	 * Defaults are 0 for the duration, StateVisible for the state and false for input.
	 */
	private int _autoHideDuration = 0;
	private int _state = StateVisible;
	private Object _context = null;
	private Object tag;
	/**
	 * This private title hides ContainerBase's public title; getTitle and setTitle use this copy,
	 * so a value stored in the base field through a ContainerBase reference is not returned by
	 * getTitle.
	 */
	private String title;
	private String text;
	private String textButtonCancel;
	private String textButtonOK;
	private String textButtonOption1;
	private String resultString;
	private boolean inputEnabled = false;

	@Override
	public void notify(String property, Object oldValue, Object newValue) {
		super.notify(property, oldValue, newValue);

		if (_listener != null) {
			_listener.propertyChange(new PropertyChangeEvent(this, property, oldValue, newValue));
		}
	}

	public ICommand getCommandClose() {
		return _commandClose;
	}

	public void setCommandClose(ICommand value) {
		_commandClose = value;
	}

	public PropertyChangeListener getListener() {
		return _listener;
	}

	public void setListener(PropertyChangeListener listener) {
		_listener = listener;
	}

	public int getAutoHideDuration() {
		return _autoHideDuration;
	}

	public void setAutoHideDuration(int duration) {
		_autoHideDuration = duration;
	}

	public int getState() {
		return _state;
	}

	/**
	 * Notifies on every call, even when the state is unchanged, so listeners see the same code
	 * again each time it is set.
	 */
	public void setState(int state) {
		_state = state;
		notify(PropertyState, null, null);
	}

	public Object getContext() {
		return _context;
	}

	public void setContext(Object value) {
		_context = value;
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getTextButtonCancel() {
		return textButtonCancel;
	}

	public void setTextButtonCancel(String textButtonCancel) {
		this.textButtonCancel = textButtonCancel;
	}

	public String getTextButtonOK() {
		return textButtonOK;
	}

	public void setTextButtonOK(String textButtonOK) {
		this.textButtonOK = textButtonOK;
	}

	public String getTextButtonOption1() {
		return textButtonOption1;
	}

	public void setTextButtonOption1(String textButtonOption1) {
		this.textButtonOption1 = textButtonOption1;
	}

	public String getResultString() {
		return resultString;
	}

	public void setResultString(String resultString) {
		this.resultString = resultString;
	}

	public boolean isInputEnabled() {
		return inputEnabled;
	}

	public void setInputEnabled(boolean inputEnabled) {
		this.inputEnabled = inputEnabled;
	}
}
