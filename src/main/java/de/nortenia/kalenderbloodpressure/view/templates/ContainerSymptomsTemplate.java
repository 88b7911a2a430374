/*
 * Folder-style listing of symptoms. It changes only the title, which shows the start date of the
 * ContainerSymptoms it displays.
 */
package de.nortenia.kalenderbloodpressure.view.templates;

import android.content.Context;

import de.nortenia.kalenderbloodpressure.valueObjects.ContainerBase;
import de.nortenia.kalenderbloodpressure.valueObjects.ContainerSymptoms;
import de.nortenia.kalenderbloodpressure.view.styles.Styles;

import java.text.SimpleDateFormat;

public class ContainerSymptomsTemplate extends ContainerFolderTemplate {
	public ContainerSymptomsTemplate(ContainerBase container, Context context) {
		super(container, context);
	}
	
	protected void initialize(Object container) {
		super.initialize(container);
	}
	
	protected String baseTemplateGetTitle() {
		SimpleDateFormat formatter = new SimpleDateFormat("'Beobachtungen vom 'dd.MM.yyyy", Styles.locale());
		// The title is "Beobachtungen vom " followed by the start date, with day and month as two
		// digits and a four-digit year, separated by dots.
		return formatter.format(((ContainerSymptoms)_container).getStart());
	}
}
