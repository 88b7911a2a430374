/*
 * Manages the single dialog the model holds. Every loaded container gets a command that opens a
 * dialog, and each dialog gets a close command; this handler answers both RelayCommands. It lets a
 * dialog open only while none is open and closes only the open one. When the model's dialog
 * property changes, the old dialog is disposed and the new one initialized across all handlers.
 */
package de.nortenia.kalenderbloodpressure.controller;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import de.nortenia.kalenderbloodpressure.MainActivity;
import de.nortenia.kalenderbloodpressure.commands.RelayCommand;
import de.nortenia.kalenderbloodpressure.model.Model;
import de.nortenia.kalenderbloodpressure.valueObjects.ContainerBase;
import de.nortenia.kalenderbloodpressure.valueObjects.DialogBase;

import java.beans.PropertyChangeEvent;

public class DialogHandler extends BaseHandler {
    public DialogHandler() {
        super();

        // Listens to the model so later dialog changes reach propertyChange. The dialog already
        // present is initialized next, but only by handlers registered so far, which in
        // Controller's order leaves out the three created after this one.
        _model.addPropertyChangeListener(this);

        // Initialize dialog
        initializeContainerAll(_model.getDialog());
    }

    @Override
    public void dispose() {
        _model.removePropertyChangeListener(this);

        super.dispose();
    }

    private void loadDialog(DialogBase dialog) {
        if (dialog == null)
            return;

        // Close keyboard
        InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding the keyboard needs the focused view's window token; with no focused view the
        // keyboard is left as it is.
        View currentFocusedView = MainActivity.getSharedActivity().getCurrentFocus();
        if (currentFocusedView != null)
            imm.hideSoftInputFromWindow(currentFocusedView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void unloadDialog(DialogBase dialog) {
    }

    @Override
    protected void initializeContainer(ContainerBase container) {
        // The base call runs disposeContainer first, so a close command from an earlier
        // initialization is disposed before a new one replaces it.
        super.initializeContainer(container);

        if (container instanceof DialogBase) {
            DialogBase dialog = (DialogBase)container;

            // Load commands
            dialog.setCommandClose(new RelayCommand(dialog, this));
        }
    }

    @Override
    protected void disposeContainer(ContainerBase container) {
        super.disposeContainer(container);

        if (container instanceof DialogBase) {
            // Dispose commands
            DialogBase dialog = (DialogBase) container;

            commandDispose(dialog.getCommandClose());
        }
    }

    @Override
    protected void loadContainer(ContainerBase container) {
        // The base call runs this class's unloadContainer, disposing any previous open command
        // before a new one is set.
        super.loadContainer(container);

        // Load commands
        container.setCommandDialog(new RelayCommand(container, this));

        // If this container is also a dialog, then load details
        if (container instanceof DialogBase)
            loadDialog((DialogBase) container);
    }

    @Override
    protected void unloadContainer(ContainerBase container) {
        super.unloadContainer(container);

        if (container.getCommandDialog() != null)
            container.getCommandDialog().dispose();

        if (container instanceof DialogBase)
            unloadDialog((DialogBase) container);
    }

    @Override
    public boolean relayCommandCanExecute(RelayCommand command, Object parameter) {
        // Example: with no dialog open, a container's dialog command is executable only for a
        // DialogBase parameter; once any dialog is open, it returns false.
        if (command.getObject() instanceof ContainerBase) {
            if (command == ((ContainerBase) command.getObject()).getCommandDialog())
                // Allow opening a dialog if the parameter is a dialog and there is no opened dialog
                return _model.getDialog() == null && parameter instanceof DialogBase;

            // Allow close command only if it is the opened dialog
            if (command.getObject() instanceof DialogBase) {
                DialogBase dialog = (DialogBase) command.getObject();
                // A close command counts only while its own dialog is the open one, so a stale
                // dialog's close command stays disabled.
                return command == dialog.getCommandClose() && _model.getDialog() == dialog;
            }
        }
        return false;
    }

    @Override
    public void relayCommandExecute(RelayCommand command, Object parameter) {
        if (command.getObject() instanceof ContainerBase) {
            // The cast below assumes the parameter is a DialogBase or null, as canExecute
            // requires; any other type throws ClassCastException.
            ContainerBase container = (ContainerBase)command.getObject();

            // Open a dialog on model
            if (command == container.getCommandDialog())
                _model.setDialog((DialogBase) parameter);

            // Close a dialog on model
            if (command.getObject() instanceof DialogBase && command == ((DialogBase) command.getObject()).getCommandClose())
                _model.setDialog(null);
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals(Model.PropertyDialog)) {
            // The *All methods skip null, so opening a dialog when none was open only initializes,
            // and closing one only disposes.
            disposeContainerAll((ContainerBase)evt.getOldValue());
            initializeContainerAll((ContainerBase)evt.getNewValue());
        }
    }
}
