/*
 * Default command: it is never executable and does nothing when executed, and it holds the Model
 * from Model.getInstance() for subclasses. It reports executability changes to one listener, which
 * setListener replaces; dispose drops both references.
 */
package de.nortenia.kalenderbloodpressure.commands;

import android.content.Context;

import de.nortenia.kalenderbloodpressure.MainActivity;
import de.nortenia.kalenderbloodpressure.model.Model;

public class BaseCommand implements ICommand {
    private ICommandListener _listener;
    protected Model _model;

    public BaseCommand() {
        _model = Model.getInstance();
    }

    public void dispose() {
        _model = null;
        _listener = null;
    }

    public Boolean canExecute(Object commandParameter) {
        return false;
    }

    public void execute(Object commandParameter) {
    }

    /**
     * Does nothing while no listener is set or after dispose.
     */
    protected void triggerCanExecuteChanged() {
        if (_listener != null)
            _listener.commandCanExecuteChanged(this);
    }

    public void setListener(ICommandListener listener) {
        _listener = listener;
    }

    protected Context getContext() {
        return MainActivity.getSharedActivity();
    }
}
