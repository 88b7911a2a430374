/*
 * Base value object for the app's screens, with shared identity and text fields, a parent link,
 * loading and busy flags and a set of command slots. It inherits property-change broadcasting from
 * Observable. Only the loading and busy setters notify listeners, and only when the value actually
 * changes. Subclasses get two helpers that turn stored strings into an Android color int or a
 * float, falling back to transparent or zero.
 */
package de.nortenia.kalenderbloodpressure.valueObjects;

import android.graphics.Color;

import de.nortenia.kalenderbloodpressure.commands.ICommand;

import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;

public class ContainerBase extends Observable {
	public static final String PropertyIsLoading = "isLoading";
	public static final String PropertyIsBusy = "isBusy";

	public String identifier;
	public String title;
	public String subTitle;
	public Date lastChange;
	public Date createdOn;
	public boolean isDeleted;
	public ICommand commandSend;
	public ICommand commandLogin;

	private ContainerBase _parent;
	private  boolean _isLoading;
	private  boolean _isBusy;
	private  ICommand _commandBack;
	private  ICommand _commandHome;
	private  ICommand _commandSelect;
	private  ICommand _commandLoad;
	private  ICommand _commandUnload;
	private  ICommand _commandDialog;

	public ContainerBase getParent() {
		return _parent;
	}

	public void setParent(ContainerBase value) {
		_parent = value;
	}

	public boolean getIsLoading() {
		return _isLoading;
	}

	/**
	 * The inequality check matters because notify always fires: the event carries null old and new
	 * values, which PropertyChangeSupport never treats as unchanged.
	 */
	public void setIsLoading(boolean isLoading) {
		if( _isLoading != isLoading) {
			_isLoading = isLoading;
			notify(ContainerBase.PropertyIsLoading, null, null);
		}
	}

	public boolean getIsBusy() {
		return _isBusy;
	}

	public void setIsBusy(boolean isBusy) {
		if( _isBusy != isBusy) {
			_isBusy = isBusy;
			notify(ContainerBase.PropertyIsBusy, null, null);
		}
	}

	public ICommand getCommandBack() {
		return _commandBack;
	}

	public void setCommandBack(ICommand command) {
		_commandBack = command;
	}

	public ICommand getCommandHome() {
		return _commandHome;
	}

	public void setCommandHome(ICommand command) {
		_commandHome = command;
	}

	public ICommand getCommandSelect() {
		return _commandSelect;
	}

	public void setCommandSelect(ICommand command) {
		_commandSelect = command;
	}

	public ICommand getCommandLoad() {
		return _commandLoad;
	}

	public void setCommandLoad(ICommand command) {
		_commandLoad = command;
	}

	public ICommand getCommandUnload() {
		return _commandUnload;
	}

	public void setCommandUnload(ICommand command) {
		_commandUnload = command;
	}

	public ICommand getCommandDialog() {
		return _commandDialog;
	}

	public void setCommandDialog(ICommand command) {
		_commandDialog = command;
	}

	/**
	 * Parses "r,g,b" or "a,r,g,b" decimal parts, e.g. "255,0,0" gives opaque red and "128,255,0,0"
	 * the same red at alpha 128. Null, or a part count other than 3 or 4, gives Color.TRANSPARENT.
	 * A part that is not a plain integer, including one with spaces such as " 0", throws
	 * NumberFormatException to the caller.
	 */
	protected int createColorFromARGBString(String strColor) {
		if (strColor == null) {
			return Color.TRANSPARENT;
		}

		String[] argb = strColor.split(",");

		if ((argb.length < 3) || (argb.length > 4)) {
			return Color.TRANSPARENT;
		}

		// With three parts alpha stays 255 and each index shifts down by one.
		boolean withAlpha = argb.length == 4;
		int alpha = 255;
		if (withAlpha) {
			alpha = Integer.parseInt(argb[0]);
		}

		int red = Integer.parseInt(argb[withAlpha ? 1 : 0]);
		int green = Integer.parseInt(argb[withAlpha ? 2 : 1]);
		int blue = Integer.parseInt(argb[withAlpha ? 3 : 2]);

		return Color.argb(alpha, red, green, blue);
	}

	/**
	 * Accepts both decimal separators: "1,5" becomes "1.5" and, parsed with US rules, yields 1.5f.
	 * Null and unparseable text both give 0, so a parsed zero cannot be told apart from a failure.
	 */
	protected float parseFloat(String value)
	{
		if (value == null) {return 0;}

		value = value.replace(",", ".");

		NumberFormat nf = NumberFormat.getInstance(Locale.US);
		try {
			return nf.parse(value).floatValue();
		} catch (Exception e) {
			return 0;
		}
	}
}
