/*
 * Command that hands both the can-execute check and the execution to an IRelayCommandListener,
 * passing itself so the listener can read the object attached at construction through getObject.
 * Without a listener it is never executable and executing it does nothing.
 */
package de.nortenia.kalenderbloodpressure.commands;

public class RelayCommand extends BaseCommand {
	public interface IRelayCommandListener {
		public boolean relayCommandCanExecute(RelayCommand command, Object parameter);
		public void relayCommandExecute(RelayCommand command, Object parameter);
	}
	
	private IRelayCommandListener _relayListener;
	private Object _object;
	
	public RelayCommand(Object object, IRelayCommandListener listener) {
		super();
		
		_object = object;
		_relayListener = listener;
	}

    @Override
    public void dispose() {
        _relayListener = null;

        super.dispose();
    }

	@Override
	public Boolean canExecute(Object commandParameter) {
		if (_relayListener != null)
			return _relayListener.relayCommandCanExecute(this, commandParameter);
		else
			return false;
	}

	@Override
	public void execute(Object commandParameter) {
		super.execute(commandParameter);
		
		if (_relayListener != null)
			_relayListener.relayCommandExecute(this, commandParameter);
	}
	
	/**
	 * Overridden only to make the base method public, so listeners can announce changed
	 * executability.
	 */
	@Override
	public void triggerCanExecuteChanged() {
		// Increase Visibility
		super.triggerCanExecuteChanged();
	}
	
	public IRelayCommandListener getRelayListener() {
		return _relayListener;
	}

	public void setRelayCommandListener(IRelayCommandListener listener) {
		_relayListener = listener;
	}
	
	public Object getObject() {
		return _object;
	}

	public void setObject(Object object) {
		_object = object;
	}
}
