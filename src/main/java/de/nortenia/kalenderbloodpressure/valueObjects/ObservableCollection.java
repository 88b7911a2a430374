/*
 * ArrayList that reports additions, removals, clears and whole-list replacements to registered
 * listeners after each change. Only the overridden methods notify; other mutators such as set,
 * removeAll or remove by index change the list silently. Listeners are called in registration
 * order while _listeners is iterated directly, so a callback must not add or remove listeners.
 */
package de.nortenia.kalenderbloodpressure.valueObjects;

import java.util.ArrayList;
import java.util.Collection;

@SuppressWarnings("unused")
public class ObservableCollection<E> extends ArrayList<E> {

	private static final long serialVersionUID = 1L;

	private ArrayList<IObservableCollectionListener<E>> _listeners;

	public ObservableCollection() {
		super();
		_listeners = new ArrayList<IObservableCollectionListener<E>>();
	}

	public interface IObservableCollectionListener<T> {
		void observableCollectionDidAddObject(ObservableCollection<T> list, T object);
		void observableCollectionDidClear(ObservableCollection<T> list);
		void observableCollectionDidRemoveObject(ObservableCollection<T> list, T object);
		void observableCollectionDidReplaceObjects(ObservableCollection<T> list, Collection<? extends T> oldObjects, Collection<? extends T> newObjects);
		void observableCollectionDidAddObjects(ObservableCollection<T> list, Collection<? extends T> objects);
	}

	@Override
	public boolean add(E object) {
		boolean rv = super.add(object);

		if (rv) {
			for (IObservableCollectionListener<E> listener : _listeners) {
				listener.observableCollectionDidAddObject(this, object);
			}
		}

		return rv;
	}

	@Override
	public void add(int index, E object) {
		super.add(index, object);

		for (IObservableCollectionListener<E> listener : _listeners) {
			listener.observableCollectionDidAddObject(this, object);
		}
	}

	@Override
	public boolean addAll(Collection<? extends E> collection) {
		boolean rv = super.addAll(collection);

		for (IObservableCollectionListener<E> listener : _listeners) {
			listener.observableCollectionDidAddObjects(this, collection);
		}

		return rv;
	}

	@Override
	@SuppressWarnings("unchecked")
	public boolean remove(Object object) {
		boolean rv = super.remove(object);

		if (rv) {
			for (IObservableCollectionListener<E> listener : _listeners) {
				listener.observableCollectionDidRemoveObject(this, (E)object);
			}
		}

		return rv;
	}

	@Override
	public void clear() {
		// An empty list returns early, so clearing twice fires only one event.
		if(size() == 0) {
			return;
		}
		
		super.clear();

		for (IObservableCollectionListener<E> listener : _listeners) {
			listener.observableCollectionDidClear(this);
		}
	}
	
	public void replace(Collection<? extends E> collection) {
		// The old contents are copied before clearing, and super.clear and super.addAll avoid
		// per-item events, so listeners get one replace event whose new-objects argument is this
		// list itself.
		ArrayList<E> oldObjects = new ArrayList<E>(this);
		
		super.clear();
		super.addAll(collection);

		for (IObservableCollectionListener<E> listener : _listeners) {
			listener.observableCollectionDidReplaceObjects(this, oldObjects, this);
		}
	}

	/**
	 * A listener equal to one already registered is ignored, so each listener is called once per
	 * change.
	 */
	public void addListener(IObservableCollectionListener<E> listener) {
		if(!_listeners.contains(listener)) {
			_listeners.add(listener);
		}
	}

	public void removeListener(IObservableCollectionListener<E> listener) {
		if(_listeners.contains(listener)) {
			_listeners.remove(listener);
		}
	}
}
