/*
 * Base for dialog templates shown over other content. While loaded or hidden the background is
 * transparent, and while shown it is a dark translucent overlay. The navigation and login bars of
 * the base template are switched off.
 */
package de.nortenia.kalenderbloodpressure.view.templates;

import android.content.Context;
import android.graphics.Color;

import de.nortenia.kalenderbloodpressure.valueObjects.ContainerBase;
import de.nortenia.kalenderbloodpressure.valueObjects.DialogBase;

public class DialogBaseTemplate extends ContainerBaseTemplate {
	public DialogBaseTemplate(ContainerBase container, Context context) {
		super(container, context);
	}
	
	protected void initialize(Object container) {
		super.initialize(container);

		_dialog = (DialogBase)container;
	}
	
	public void load() {
		super.load();
		
		this.setBackgroundColor(Color.TRANSPARENT);
	}
	
	public void show() {
		super.show();

		// An alpha of 178 out of 255 makes the black roughly 70 percent opaque, dimming what lies
		// underneath.
		this.setBackgroundColor(Color.argb(178, 0, 0, 0));
	}
	public void hide() {
		super.hide();
		
		this.setBackgroundColor(Color.TRANSPARENT);
	}
	
	public DialogBase getDialog() {
		return _dialog;
	}
	
	protected boolean baseTemplateLoadsBarNavigation() {
		return false;
	}

	protected boolean baseTemplateLoadsBarLogin() {
		return false;
	}
	
	private DialogBase _dialog;
}
