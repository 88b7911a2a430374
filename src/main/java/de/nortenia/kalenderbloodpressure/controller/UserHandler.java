/*
 * Attaches commands to the start and settings screen containers and reacts to them by pushing new
 * screens onto the model's stack of opened containers. loadContainer and unloadContainer, called
 * through BaseHandler, create RelayCommand instances bound to this handler and dispose the same
 * ones again. relayCommandCanExecute and relayCommandExecute then dispatch by comparing the
 * incoming command with the container's command fields. On resume an empty stack is seeded with a
 * start container. propertyChange stores the choice from a saved group picker dialog and then
 * closes the dialog.
 */
package de.nortenia.kalenderbloodpressure.controller;

import de.nortenia.kalenderbloodpressure.R;
import de.nortenia.kalenderbloodpressure.commands.RelayCommand;
import de.nortenia.kalenderbloodpressure.valueObjects.ContainerBase;
import de.nortenia.kalenderbloodpressure.valueObjects.ContainerCalendar;
import de.nortenia.kalenderbloodpressure.valueObjects.ContainerObservation;
import de.nortenia.kalenderbloodpressure.valueObjects.ContainerSettings;
import de.nortenia.kalenderbloodpressure.valueObjects.ContainerStart;
import de.nortenia.kalenderbloodpressure.valueObjects.ContainerSymptom;
import de.nortenia.kalenderbloodpressure.valueObjects.ContainerUser;
import de.nortenia.kalenderbloodpressure.valueObjects.DialogBase;
import de.nortenia.kalenderbloodpressure.valueObjects.DialogPickerList;

import java.beans.PropertyChangeEvent;

public class UserHandler extends BaseHandler
{
    /**
     * Each RelayCommand links the container to this handler, so running it comes back into
     * relayCommandExecute here.
     */
    private void loadStart(ContainerStart start) {
        start.commandObservations = new RelayCommand(start, this);
        start.commandSymptom = new RelayCommand(start, this);
        start.commandCalendar = new RelayCommand(start, this);

        // The symptom name is reset to this fixed text on every load.
        start.setSymptomName("Blutdruck");

        start.title = getContext().getString(R.string.StartTitle);
    }


    /**
     * Disposes exactly the three commands created in loadStart, so both methods must change
     * together.
     */
    private void unloadStart(ContainerStart start) {
        this.commandDispose(start.commandObservations);
        this.commandDispose(start.commandSymptom);
        this.commandDispose(start.commandCalendar);
    }


    private void loadSettings(ContainerSettings settings) {
        settings.commandLogout = new RelayCommand(settings, this);
        settings.commandLogin = new RelayCommand(settings, this);

        settings.commandSelectGroup = new RelayCommand(settings, this);
        settings.commandPromo = new RelayCommand(settings, this);

        // Reads the installed version name from the package manager; any exception there falls
        // back to the NotSet string.
        try
        {
            settings.setAppVersion(getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName);
        }
        catch (Exception e)
        {
            settings.setAppVersion(getContext().getString(R.string.NotSet));
        }

        // Without a user in the model, a new empty ContainerUser is used, so the settings screen
        // always has a user object; that new object is not stored in the model.
        if (_model.getUser() != null)
        {
            settings.setUser(this._model.getUser());
        }
        else
        {
            settings.setUser(new ContainerUser());
        }
    }


    private void unloadSettings(ContainerSettings settings) {
        this.commandDispose(settings.commandLogout);
        this.commandDispose(settings.commandLogin);

        this.commandDispose(settings.commandSelectGroup);
        this.commandDispose(settings.commandPromo);
    }


    @Override
    public void applicationDidResume() {
        super.applicationDidResume();

        // The stack is seeded only when it is empty, so resuming with screens open keeps them. The
        // start container is initialized through BaseHandler before it is pushed.
        if (_model.getOpenedContainers().size() == 0) {
            ContainerStart start = new ContainerStart();
            BaseHandler.initializeContainerAll(start);
            _model.getOpenedContainers().push(start);
        }
    }

    @Override
    protected void loadContainer(ContainerBase container)
    {
        // The base handler loads first. commandLogin is then created for every container, not only
        // for settings.
        super.loadContainer(container);

        container.commandLogin = new RelayCommand(container, this);

        if (container instanceof ContainerSettings)
        {
            this.loadSettings((ContainerSettings) container);
        }
        else if (container instanceof ContainerStart)
        {
            this.loadStart((ContainerStart) container);
        }
    }

    @Override
    protected void unloadContainer(ContainerBase container)
    {
        super.unloadContainer(container);

        // commandLogin was created for every container in loadContainer, so it is disposed for
        // every one here.
        this.commandDispose(container.commandLogin);

        if (container instanceof ContainerSettings)
        {
            this.unloadSettings((ContainerSettings) container);
        }
        else if (container instanceof ContainerStart)
        {
            this.unloadStart((ContainerStart) container);
        }
    }


    @Override
    public boolean relayCommandCanExecute(RelayCommand command, Object parameter) {
        // Only settings containers get their own rule; commands of any other container defer to
        // the base handler.
        if (!(command.getObject() instanceof ContainerSettings))
            return super.relayCommandCanExecute(command, parameter);

        ContainerSettings settings = (ContainerSettings) command.getObject();

        if (command == settings.commandLogin)
        {
            // Login is enabled only when username and password are both non-null and non-empty.
            // For example, username "a" with password "" gives false.
            return settings.getUser().getUsername() != null && settings.getUser().getUsername().length() != 0 && settings.getUser().getPassword() != null && settings.getUser().getPassword().length() != 0;
        }
        else {
            return super.relayCommandCanExecute(command, parameter);
        }
    }

    @Override
    public void relayCommandExecute(RelayCommand command, Object parameter)
    {
        // The base handler sees every command before the container-specific dispatch below.
        super.relayCommandExecute(command, parameter);


        if (command.getObject() instanceof ContainerSettings)
        {
            ContainerSettings settings = (ContainerSettings) command.getObject();

            if (command == settings.commandLogout)
            {

            }
            else if (command == settings.commandLogin)
            {

            }
            else if (command == settings.commandSelectGroup)
            {

            }
            else if (command == settings.commandPromo)
            {

            }
        }
        else if (command.getObject() instanceof ContainerStart)
        {
            ContainerStart start = (ContainerStart) command.getObject();

            // Each start command opens a new screen by initializing a fresh container and pushing
            // it on top of the stack; running the same command twice pushes two containers.
            if (command == start.commandObservations)
            {
                ContainerObservation container = new ContainerObservation();
                BaseHandler.initializeContainerAll(container);
                _model.getOpenedContainers().push(container);
            }
            else if (command == start.commandSymptom)
            {
                ContainerSymptom container = new ContainerSymptom();
                BaseHandler.initializeContainerAll(container);
                _model.getOpenedContainers().push(container);
            }
            else if (command == start.commandCalendar)
            {
                ContainerCalendar container = new ContainerCalendar();
                BaseHandler.initializeContainerAll(container);
                _model.getOpenedContainers().push(container);
            }
        }
    }


    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        super.propertyChange(evt);

        // Only changes to a dialog's state property are handled; other events go to the base
        // handler alone.
        if (evt.getSource() instanceof DialogBase) {
            DialogBase dialog = (DialogBase) evt.getSource();

            if (evt.getPropertyName().equals(DialogBase.PropertyState)) {
                // For a saved group picker, the identifier of the first selected entry is stored
                // under the group settings key; an empty result saves nothing.
                if (dialog.getState() == DialogBase.StateSaved) {
                    if (dialog.getTag() == TagDialogGroups) {
                        DialogPickerList dialogGroups = (DialogPickerList) dialog;

                        if (dialogGroups.getResult().size() > 0) {
                            settingsSave(SettingsKeyIdentifierGroup, dialogGroups.getResult().get(0).identifier);
                        }
                    }
                }

                // Every state change of a dialog, saved or not, ends with closing it when its
                // close command allows.
                if (dialog.getCommandClose().canExecute(null)) {
                    dialog.getCommandClose().execute(null);
                }
            }
        }
    }
}
