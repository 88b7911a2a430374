package de.nortenia.kalenderbloodpressure.controller;

import de.nortenia.kalenderbloodpressure.commands.RelayCommand;
import de.nortenia.kalenderbloodpressure.valueObjects.ContainerBase;

/**
 * Gives every container its load, unload, back and select commands. Load and unload reach every
 * handler, back closes the container on top of the opened stack, and select opens the container
 * passed as parameter on top of it.
 */
public class NavigationHandler extends BaseHandler {

    @Override
    protected void initializeContainer(ContainerBase container) {
        super.initializeContainer(container);

        container.setCommandLoad(new RelayCommand(container, this));
        container.setCommandUnload(new RelayCommand(container, this));
        container.setCommandBack(new RelayCommand(container, this));
        container.setCommandSelect(new RelayCommand(container, this));
    }

    @Override
    protected void disposeContainer(ContainerBase container) {
        super.disposeContainer(container);

        commandDispose(container.getCommandLoad());
        commandDispose(container.getCommandUnload());
        commandDispose(container.getCommandBack());
        commandDispose(container.getCommandSelect());
    }

    @Override
    public boolean relayCommandCanExecute(RelayCommand command, Object parameter) {
        ContainerBase container = (ContainerBase) command.getObject();

        if (command == container.getCommandLoad() || command == container.getCommandUnload()) {
            return true;
        } else if (command == container.getCommandBack()) {
            // The start screen at the bottom of the stack has nothing to go back to.
            return _model.getOpenedContainers().size() > 1 && _model.getOpenedContainers().peek() == container;
        } else if (command == container.getCommandSelect()) {
            return parameter instanceof ContainerBase && canSelectContainerAll((ContainerBase) parameter);
        }

        return super.relayCommandCanExecute(command, parameter);
    }

    @Override
    public void relayCommandExecute(RelayCommand command, Object parameter) {
        ContainerBase container = (ContainerBase) command.getObject();

        if (command == container.getCommandLoad()) {
            loadContainerAll(container);
        } else if (command == container.getCommandUnload()) {
            unloadContainerAll(container);
        } else if (command == container.getCommandBack()) {
            // A second tap before the screen is gone finds it no longer on top and pops nothing.
            if (relayCommandCanExecute(command, parameter)) {
                _model.getOpenedContainers().pop();
            }
        } else if (command == container.getCommandSelect()) {
            ContainerBase selected = (ContainerBase) parameter;

            if (!selectContainerAll(selected)) {
                initializeContainerAll(selected);
                _model.getOpenedContainers().push(selected);
            }
        }
    }
}
