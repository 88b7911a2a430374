/*
 * Base for the app's handlers: each instance adds itself to a static registry when constructed and
 * leaves it on dispose, and the static *All methods fan a container event out to every registered
 * handler in construction order. Subclasses override the empty hooks they care about: container
 * setup, loading, selection, model changes and relay commands. Helpers cover settings rows in the
 * database, text encryption through MCrypt, MD5 hashing, phone number cleanup and asset text
 * loading.
 */
package de.nortenia.kalenderbloodpressure.controller;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;

import de.nortenia.kalenderbloodpressure.MainActivity;
import de.nortenia.kalenderbloodpressure.aes.MCrypt;
import de.nortenia.kalenderbloodpressure.commands.ICommand;
import de.nortenia.kalenderbloodpressure.commands.RelayCommand;
import de.nortenia.kalenderbloodpressure.model.Database;
import de.nortenia.kalenderbloodpressure.model.Model;
import de.nortenia.kalenderbloodpressure.valueObjects.ContainerBase;
import de.nortenia.kalenderbloodpressure.valueObjects.ObservableCollection;
import de.nortenia.kalenderbloodpressure.valueObjects.ObservableStack;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;

public abstract class BaseHandler implements RelayCommand.IRelayCommandListener, PropertyChangeListener, ObservableCollection.IObservableCollectionListener<Object>, ObservableStack.IObservableStackListener<ContainerBase> {
    // Global settings keys
    protected static final String SettingsKeyIdentifierGroup = "IdentifierGroup";

    protected static final String TagDialogGroups = "TagDialogGroups";

    /**
     * Do not construct or dispose a handler from inside one of the *All loops; they iterate this
     * list directly, and changing an ArrayList during for-each throws
     * ConcurrentModificationException.
     */
    private static ArrayList<BaseHandler> _handlers = new ArrayList<BaseHandler>();

    protected Model _model;
    protected Database _database;

    public BaseHandler() {
        _model = Model.getInstance();
        _database = Database.getInstance();

        // Registration happens in the base constructor, so a handler is reachable through the *All
        // methods before its subclass constructor has finished.
        _handlers.add(this);
    }

    public void dispose() {
        _handlers.remove(this);
    }

    /**
     * Empty lifecycle hooks; Controller forwards the app's start, stop, resume and pause to its
     * handlers through these.
     */
    public void applicationDidStart() {}
    public void applicationDidStop() {}
    public void applicationDidResume() {}
    public void applicationDidPause() {}

    protected Context getContext() {
        return MainActivity.getSharedActivity();
    }

    public boolean canSelectContainer(ContainerBase container) {
        return true;
    }
    public boolean selectContainer(ContainerBase container) {
        return false;
    }

    protected void disposeContainer(ContainerBase container) { }

    /**
     * Disposes first, so re-initializing a container clears what an earlier initialization set up;
     * because disposeContainer is virtual, a subclass override runs here.
     */
    protected void initializeContainer(ContainerBase container) {
        disposeContainer(container);
    }

    /**
     * Likewise unloads first, calling the subclass's unloadContainer, so loading twice releases
     * what the first load created.
     */
    protected void loadContainer(ContainerBase container) {
        unloadContainer(container);
    }

    protected void unloadContainer(ContainerBase container) { }

    protected void refreshContent(boolean forceDownload) { }

    /**************************/
    /* Static Container Stuff */
    /**************************/
    public static void loadContainerAll(ContainerBase container) {
        // This null check keeps null away from every handler's loadContainer;
        // canSelectContainerAll and selectContainerAll have no such check.
        if (container == null)
            return;

        for (BaseHandler handler : _handlers)
            handler.loadContainer(container);
    }

    public static void unloadContainerAll(ContainerBase container) {
        if (container == null)
            return;

        for (BaseHandler handler : _handlers)
            handler.unloadContainer(container);
    }

    /**
     * Acts as a veto: it returns false as soon as one handler refuses, and true when none refuses,
     * including when no handler is registered.
     */
    public static boolean canSelectContainerAll(ContainerBase container) {
        for (BaseHandler handler : _handlers)
            if (handler.canSelectContainer(container) == false)
                return false;

        return true;
    }

    /**
     * Stops at the first handler that handles the selection and does not ask later handlers; false
     * means none handled it.
     */
    public static boolean selectContainerAll(ContainerBase container) {
       for (BaseHandler handler : _handlers)
            if (handler.selectContainer(container))
                return true;

        return false;
    }

    public static void disposeContainerAll(ContainerBase container) {
        if (container == null)
            return;

        for (BaseHandler handler : _handlers)
            handler.disposeContainer(container);
    }

    public static void initializeContainerAll(ContainerBase container) {
        if (container == null)
            return;

        for (BaseHandler handler : _handlers)
            handler.initializeContainer(container);
    }

    public static void refreshContentAll(boolean forceDownload) {
        for (BaseHandler handler : _handlers)
            handler.refreshContent(forceDownload);
    }
    /******************/
    /* Common Helpers */
    /******************/
    protected <T extends ContainerBase> ArrayList<T> getVisibleContainersOfClass(Class<T> clazz) {
        // Collects the model's opened containers that are instances of clazz, subclasses included,
        // in the order the model yields them.
        ArrayList<T> result = new ArrayList<T>();

        for (Object container : _model.getOpenedContainers())
            if (clazz.isInstance(container))
                result.add(clazz.cast(container));

        return result;
    }

    /**
     * Applies the same filter as getVisibleContainersOfClass to the model's opened containers.
     */
    protected <T extends ContainerBase> ArrayList<T> baseHandlerGetVisibleContainersOfClass(Class<T> clazz) {
        ArrayList<T> result = new ArrayList<T>();

        for (Object container : _model.getOpenedContainers())
            if (clazz.isInstance(container))
                result.add(clazz.cast(container));

        return result;
    }

    protected void commandDispose(ICommand command) {
        if (command == null)
            return;

        command.dispose();
    }

    /**
     * URL-encodes text as UTF-8, which leaves only ASCII characters for MCrypt's space padding,
     * then encrypts it and returns the result as hex; any failure is printed and yields null.
     */
    protected String encryptZeroPadding(String text) {
        if (text == null)
            return null;

        MCrypt mcrypt = new MCrypt();

        String result = null;
        try {
            result = MCrypt.bytesToHex(mcrypt.encrypt(URLEncoder.encode(text, "utf-8")));
        } catch (Exception ex) { ex.printStackTrace(); }

        return result;
    }

    /**
     * Reverses encryptZeroPadding: the hex text is decrypted, the padding trimmed and the result
     * URL-decoded; null input or any failure yields null.
     */
    protected String decryptZeroPadding(String text) {
        if (text == null)
            return null;

        MCrypt mcrypt = new MCrypt();

        String result = null;

        try {
            // encrypt pads with spaces to a whole block; the URL-encoded text itself has none.
            result = new String(mcrypt.decrypt(text)).trim();
            result = URLDecoder.decode(result, "utf-8");

        } catch (Exception ex) { ex.printStackTrace(); }

        return result;
    }

    /**
     * Returns the MD5 digest of the input's default-charset bytes as 32 lowercase hex digits.
     */
    public static String encryptMD5(String input) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
        }
        catch(NoSuchAlgorithmException e) {
            System.out.println("Exception while encrypting to md5"); e.printStackTrace();
        }

        md.update(input.getBytes());
        String strHash = new BigInteger(1,md.digest()).toString(16);
        while (strHash.length() < 32) strHash = "0" + strHash;
        return strHash;
    }

    /**
     * Strips dashes, slashes and spaces, e.g. "12 / 34-56" becomes "123456"; null is returned
     * unchanged.
     */
    protected String baseHandlerTrimPhoneNumber(String number) {
        if (number != null) {
            return number.replace("-", "")
                    .replace("/", "")
                    .replace(" ", "");
        }

        return number;
    }

    /**
     * Reads an asset as text and joins its lines without separators, because readLine drops them,
     * so "a", a line break and "b" give "ab". A read failure is printed and returns what was read
     * so far, which is an empty string if the file could not be opened.
     */
    protected String loadTextFromAssetFile(String filename) {
        if (filename == null)
            return null;

        StringBuilder buffer = new StringBuilder();

        try (InputStream inputStream = MainActivity.getSharedActivity().getResources().getAssets().open(filename);
             BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {

            String receiveString = "";

            while ((receiveString = reader.readLine()) != null )
                buffer.append(receiveString);

        } catch (Exception ex) { ex.printStackTrace(); }

        return buffer.toString();
    }

    /**************/
    /* Settings * */
    /*************/
    protected String settingsLoad(String key) {
        // Looks up the settings row whose name equals the SQL-escaped key and returns its value,
        // or null when no row matches; a null key is searched as the text "null".
        ArrayList<ContentValues> result = _database.select(Database.TableSettings, "name=" + DatabaseUtils.sqlEscapeString(String.valueOf(key)));

        return result.size() == 0 ? null : result.get(0).getAsString("value");
    }

    /**
     * Writes the key and value through Database.save, passing the same name filter that
     * settingsLoad uses to select the row for that key.
     */
    protected void settingsSave(String key, String value) {
        final ContentValues values = new ContentValues();
        values.put("name", key);
        values.put("value", value);

        _database.save(Database.TableSettings, values, "name=" + DatabaseUtils.sqlEscapeString(String.valueOf(key)));
    }

    /*******************/
    /* Model Handling */
    /*****************/
    @Override
    public void propertyChange(PropertyChangeEvent evt) { }

    /**
     * Empty listener methods for collection and stack events, so subclasses override only those
     * they need.
     */
    @Override
    public void observableCollectionDidAddObject(ObservableCollection<Object> collection, Object object) { }
    @Override
    public void observableCollectionDidAddObjects(ObservableCollection<Object> collection, Collection<? extends Object> objects) { }
    @Override
    public void observableCollectionDidRemoveObject(ObservableCollection<Object> collection, Object object) { }
    @Override
    public void observableCollectionDidReplaceObjects(ObservableCollection<Object> collection, Collection<? extends Object> removedObjects, Collection<? extends Object> addedObjects) { }
    @Override
    public void observableCollectionDidClear(ObservableCollection<Object> collection) { }

    @Override
    public void stackDidPushObject(ObservableStack<ContainerBase> observableStack, ContainerBase object) { }
    @Override
    public void stackDidPopObject(ObservableStack<ContainerBase> observableStack, ContainerBase object) { }
    @Override
    public void stackDidPopToObject(ObservableStack<ContainerBase> observableStack, ContainerBase object, ArrayList<ContainerBase> array) { }
    @Override
    public void stackDidClear(ObservableStack<ContainerBase> observableStack) { }

    /*******************/
    /* Relay Handling */
    /*****************/
    @Override
    public boolean relayCommandCanExecute(RelayCommand command, Object parameter) {
        // No relay command is executable by default; handlers that pass themselves to RelayCommand
        // override this and relayCommandExecute.
        return false;
    }

    @Override
    public void relayCommandExecute(RelayCommand command, Object parameter) {
    }
}
