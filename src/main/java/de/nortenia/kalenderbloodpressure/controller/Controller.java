/*
 * Root handler that creates the six feature handlers in a fixed order and forwards each app
 * lifecycle call to them in that order after its own hook runs. That order is also their order in
 * the static registry, where they come after the Controller itself.
 */
package de.nortenia.kalenderbloodpressure.controller;

import java.util.ArrayList;

public class Controller extends BaseHandler {
    private ArrayList<BaseHandler> _handlers;

    public Controller() {
        super();

        _handlers = new ArrayList<>();
        _handlers.add(new NavigationHandler());
        _handlers.add(new InterfaceHandler());
        _handlers.add(new DialogHandler());
        _handlers.add(new PermissionHandler());
        _handlers.add(new UserHandler());
        _handlers.add(new SymptomHandler());
    }

    @Override
    public void dispose() {
        // Disposing each child removes it from the static registry; the list is then set to null,
        // so lifecycle calls after dispose throw NullPointerException.
        for (BaseHandler handler : _handlers)
            handler.dispose();

        _handlers.clear();

        _handlers = null;
    }

    public void applicationDidStart() {
        super.applicationDidStart();

        for (BaseHandler handler : _handlers)
            handler.applicationDidStart();
    }

    public void applicationDidResume() {
        super.applicationDidResume();

        for (BaseHandler handler : _handlers)
            handler.applicationDidResume();
    }

    public void applicationDidPause() {
        super.applicationDidPause();

        for (BaseHandler handler : _handlers)
            handler.applicationDidPause();
    }

    public void applicationDidStop() {
        super.applicationDidStop();

        for (BaseHandler handler : _handlers)
            handler.applicationDidStop();
    }
}
