/*
 * Builds the template for a dialog by reflection. It loads "<dialog simple name>Template" from the
 * templates package and uses the default dialog template when the lookup fails or resolves to the
 * abstract-level base class.
 */
package de.nortenia.kalenderbloodpressure.view.selectors;

import android.content.Context;

import de.nortenia.kalenderbloodpressure.valueObjects.DialogBase;
import de.nortenia.kalenderbloodpressure.view.templates.DialogBaseTemplate;
import de.nortenia.kalenderbloodpressure.view.templates.DialogDefaultTemplate;

public class DialogTemplateSelector {
    public static DialogBaseTemplate selectTemplateForDialog(DialogBase dialogBase, Context context) {
        String templateName = dialogBase.getClass().getSimpleName() + "Template";
        Class c = null;
        // template class is looked up by naming convention in the templates package
        try {
            // The package prefix is the base template's qualified name with its simple name
            // stripped, keeping the trailing dot.
            c = Class.forName(DialogBaseTemplate.class.getName().replace(DialogBaseTemplate.class.getSimpleName(), "") + templateName);
        }catch (ClassNotFoundException ignored){}
        // A plain DialogBase instance resolves to DialogBaseTemplate itself, so that case is also
        // routed to the default template.
        if(c == null || c == DialogBaseTemplate.class)
            c = DialogDefaultTemplate.class;
        if(c != null){
            try {
                // The first declared constructor must accept (dialog, context); reflection errors
                // become RuntimeException.
                return (DialogBaseTemplate) c.getDeclaredConstructors()[0].newInstance(dialogBase, context);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        else
            return null;
    }
}
