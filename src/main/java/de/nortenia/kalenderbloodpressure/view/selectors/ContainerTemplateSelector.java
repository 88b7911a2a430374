/*
 * Builds the full template for a container by reflection. It loads "<container simple
 * name>Template" from the templates package and falls back to the base template class itself when
 * no such class exists.
 */
package de.nortenia.kalenderbloodpressure.view.selectors;

import android.content.Context;

import de.nortenia.kalenderbloodpressure.valueObjects.ContainerBase;
import de.nortenia.kalenderbloodpressure.view.templates.ContainerBaseTemplate;

public class ContainerTemplateSelector {

    public static ContainerBaseTemplate selectTemplateForContainer(ContainerBase containerBase, Context context) {
        // The full simple name is kept here, unlike the preview selector, so ContainerWeight maps
        // to ContainerWeightTemplate.
        String templateName = containerBase.getClass().getSimpleName() + "Template";
        Class c = null;
        // template class is looked up by naming convention in the templates package
        try {
            c = Class.forName(ContainerBaseTemplate.class.getName().replace(ContainerBaseTemplate.class.getSimpleName(), "") + templateName);
        }catch (ClassNotFoundException ignored){}
        if(c == null)
            c = ContainerBaseTemplate.class;
        try {
            // The constructor is called with (container, context) and failures are rethrown
            // unchecked.
            return (ContainerBaseTemplate) c.getDeclaredConstructors()[0].newInstance(containerBase, context);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
