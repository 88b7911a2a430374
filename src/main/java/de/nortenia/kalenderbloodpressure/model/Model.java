/*
 * A process-wide singleton that holds the state shared by the handlers: permission flags,
 * authentication, the current user, request collections, the stack of opened containers and the
 * current dialog. Only changes to the authentication flag and the dialog raise events. These pass
 * through propertyChange to a PropertyChangeSupport, which informs the registered listeners.
 * dispose clears the singleton, so the next getInstance builds a new model.
 */
package de.nortenia.kalenderbloodpressure.model;

import de.nortenia.kalenderbloodpressure.valueObjects.ContainerBase;
import de.nortenia.kalenderbloodpressure.valueObjects.ContainerUser;
import de.nortenia.kalenderbloodpressure.valueObjects.DialogBase;
import de.nortenia.kalenderbloodpressure.valueObjects.ObservableCollection;
import de.nortenia.kalenderbloodpressure.valueObjects.ObservableStack;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class Model implements PropertyChangeListener
{
    public final static String PropertyIsAuthenticated = "isAuthenticated";
    public final static String PropertyDialog = "dialog";

    private static Model _instance;

    public static synchronized Model getInstance()
    {
        if (_instance == null)
            _instance = new Model();

        return _instance;
    }


    /**
     * After dispose the change support is null. Only the remove methods check for that, so no
     * listeners may be added and no notifying setter called on this instance afterwards.
     */
    public void dispose()
    {
        if (_instance == this)
        {
            _instance = null;
        }

        _propertyChangeSupport = null;
    }



    private Model()
    {

    }


    /**
     * Events fired from here carry this model as their source.
     */
    private PropertyChangeSupport _propertyChangeSupport = new PropertyChangeSupport(this);


    /**
     * The permission flags are plain fields with no events, so readers must query them.
     */
    private boolean _hasLocationPermission;
    public boolean getHasLocationPermission()
    {
        return _hasLocationPermission;
    }
    public void setHasLocationPermission(boolean value)
    {
        _hasLocationPermission = value;
    }


    private boolean _hasCallPermission;
    public boolean getHasCallPermission()
    {
        return _hasCallPermission;
    }
    public void setHasCallPermission(boolean value)
    {
        _hasCallPermission = value;
    }


    private boolean _hasReadPermission;
    public boolean getHasReadPermission()
    {
        return _hasReadPermission;
    }
    public void setHasReadPermission(boolean value)
    {
        _hasReadPermission = value;
    }


    private boolean _hasWritePermission;
    public boolean getHasWritePermission()
    {
        return _hasWritePermission;
    }
    public void setHasWritePermission(boolean value)
    {
        _hasWritePermission = value;
    }


    private boolean _isAuthenticated;
    public boolean getIsAuthenticated()
    {
        return _isAuthenticated;
    }
    public void setIsAuthenticated(boolean value)
    {
        // An event fires only on an actual change, with null as the old value; setting true twice
        // fires once.
        if (value != _isAuthenticated)
        {
            _isAuthenticated = value;
            this.notify(Model.PropertyIsAuthenticated, null, value);
        }
    }



    private ContainerUser _user;
    public ContainerUser getUser()
    {
        return _user;
    }
    public void setUser(ContainerUser value)
    {
        _user = value;
    }


    private ObservableCollection<Object> _requests = new ObservableCollection<>();
    public ObservableCollection<Object> getRequests()
    {
        return _requests;
    }


    private ObservableCollection<Object> _requestsCompleted = new ObservableCollection<>();
    public ObservableCollection<Object> getRequestsCompleted()
    {
        return _requestsCompleted;
    }

    /**
     * The top of this stack is the screen currently shown; UserHandler pushes new containers onto
     * it.
     */
    private ObservableStack<ContainerBase> _openedContainers = new ObservableStack<>();
    public ObservableStack<ContainerBase> getOpenedContainers()
    {
        return _openedContainers;
    }



    private DialogBase _dialog;
    public DialogBase getDialog()
    {
        return _dialog;
    }
    public void setDialog(DialogBase value)
    {
        // Compared by reference. Both the old and the new dialog go to listeners, so they can
        // react to the one being replaced.
        if (value != _dialog)
        {
            DialogBase old = _dialog;
            _dialog = value;
            this.notify(Model.PropertyDialog, old, value);
        }
    }



    protected void notify(String name, Object oldValue, Object newValue)
    {
        // Routed through this model's own propertyChange, the same path that forwards events it
        // receives from elsewhere.
        this.propertyChange(new PropertyChangeEvent(this, name, oldValue, newValue));
    }

    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
        _propertyChangeSupport.addPropertyChangeListener(listener);
    }

    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener)
    {
        _propertyChangeSupport.addPropertyChangeListener(propertyName, listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener)
    {
        if(_propertyChangeSupport != null) {
            _propertyChangeSupport.removePropertyChangeListener(listener);
        }
    }

    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener)
    {
        if(_propertyChangeSupport != null) {
            _propertyChangeSupport.removePropertyChangeListener(propertyName, listener);
        }
    }


    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // The model is itself a listener, so any event it receives from another source is re-fired
        // unchanged to its own listeners. PropertyChangeSupport skips events whose old and new
        // values are equal and non-null.
        _propertyChangeSupport.firePropertyChange(evt);
    }
}
