/*
 * Stack that refuses duplicate entries and reports pushes, pops, pops down to an entry, and clears
 * to registered listeners. Pop and peek on an empty stack return null instead of throwing. Each
 * notification loop walks a copy of the listener list and skips listeners removed meanwhile, so
 * callbacks may add or remove listeners; an added one is first called on the next change.
 * Inherited Vector methods such as add or remove bypass both the duplicate check and the events.
 */
package de.nortenia.kalenderbloodpressure.valueObjects;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class ObservableStack<E> extends Stack<E> {
	private static final long serialVersionUID = 1L;

	private ArrayList<IObservableStackListener<E>> _listeners;

	public ObservableStack() {
		super();
		_listeners = new ArrayList<IObservableStackListener<E>>();
	}

	public interface IObservableStackListener<T> {
		void stackDidPushObject(ObservableStack<T> stack, T object);
		void stackDidPopObject(ObservableStack<T> stack, T object);
		void stackDidPopToObject(ObservableStack<T> stack, T object, ArrayList<T> poppedObjects);
		void stackDidClear(ObservableStack<T> stack);
	}

	@Override
	public E push(E object) {
		if (this.contains(object)) {return null;}
		
		super.push(object);

		List<IObservableStackListener<E>> listeners = new ArrayList<IObservableStackListener<E>>(_listeners);
		for (IObservableStackListener<E> listener : listeners) {
			if(_listeners.contains(listener)) {
				listener.stackDidPushObject(this, object);
			}
		}
		return object;
	}

	@Override
	public E pop() {
		if(size() == 0) {
			return null;
		}

		E object = super.pop();

		List<IObservableStackListener<E>> listeners = new ArrayList<IObservableStackListener<E>>(_listeners);
		for (IObservableStackListener<E> listener : listeners) {
			if(_listeners.contains(listener)) {
				listener.stackDidPopObject(this, object);
			}
		}
		return object;
	}

	public void popTo(E object) {
		// The loop compares with equals, as contains does, and the found item stays on top. Popped
		// items are listed top first and reported in one popTo event, not as separate pops.
		if (!this.contains(object)) { return; }
		
		ArrayList<E> poppedObjects = new ArrayList<E>();
		// contains has already confirmed a match, so the loop stops before the stack empties: with
		// A, B, C from bottom to top, popTo(A) removes C, then B, and reports them as C, B.
		while (!object.equals(this.peek())) {
			poppedObjects.add(this.peek());
			super.pop();
		}

		List<IObservableStackListener<E>> listeners = new ArrayList<IObservableStackListener<E>>(_listeners);
		for (IObservableStackListener<E> listener : listeners) {
			if(_listeners.contains(listener)) {
				listener.stackDidPopToObject(this, object, poppedObjects);
			}
		}
	}

	@Override
	public E peek() {
		// Returning null on an empty stack replaces Stack's EmptyStackException; pop follows the
		// same rule.
		if(size() == 0) {
			return null;
		}

		return super.peek();
	}

	@Override
	public void clear() {
		// An empty stack returns early, so no clear event fires.
		if(size() == 0) {
			return;
		}
		super.clear();

		List<IObservableStackListener<E>> listeners = new ArrayList<IObservableStackListener<E>>(_listeners);
		for (IObservableStackListener<E> listener : listeners) {
			if(_listeners.contains(listener)) {
				listener.stackDidClear(this);
			}
		}
	}

	public void addListener(IObservableStackListener<E> listener) {
		if(!_listeners.contains(listener)) {
			_listeners.add(listener);
		}
	}

	public void removeListener(IObservableStackListener<E> listener) {
		if(_listeners.contains(listener)) {
			_listeners.remove(listener);
		}
	}
}
