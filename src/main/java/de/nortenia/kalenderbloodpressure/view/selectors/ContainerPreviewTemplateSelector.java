/*
 * Builds the preview template for a container by reflection. The template class name is derived
 * from the container's runtime class and loaded from the templates package, and the default
 * preview template is used when no matching class exists.
 */
package de.nortenia.kalenderbloodpressure.view.selectors;

import android.content.Context;

import de.nortenia.kalenderbloodpressure.valueObjects.ContainerBase;
import de.nortenia.kalenderbloodpressure.view.templates.ContainerPreviewBaseTemplate;
import de.nortenia.kalenderbloodpressure.view.templates.ContainerPreviewDefaultTemplate;

public class ContainerPreviewTemplateSelector {
    public static ContainerPreviewBaseTemplate selectTemplateForContainer(ContainerBase containerBase, Context context) {
        // Every "Container" is removed from the simple name, so ContainerWeight becomes
        // "ContainerPreviewWeightTemplate".
        String templateName = "ContainerPreview" + containerBase.getClass().getSimpleName().replace("Container", "") + "Template";
        Class c = null;
        // template class is looked up by naming convention in the templates package
        try {
            c = Class.forName(ContainerPreviewBaseTemplate.class.getName().replace(ContainerPreviewBaseTemplate.class.getSimpleName(), "") + templateName);
        }catch (ClassNotFoundException ignored){}
        if(c == null)
            c = ContainerPreviewDefaultTemplate.class;
        try {
            // The first declared constructor must accept (container, context); any reflection or
            // constructor failure is rethrown unchecked.
            return (ContainerPreviewBaseTemplate) c.getDeclaredConstructors()[0].newInstance(containerBase, context);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
