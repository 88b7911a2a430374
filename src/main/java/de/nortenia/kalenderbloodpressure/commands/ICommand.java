/*
 * Contract for commands that say whether they can run, run with a parameter, and notify one
 * listener.
 */
package de.nortenia.kalenderbloodpressure.commands;

public interface ICommand {
	public interface ICommandListener { public void commandCanExecuteChanged(ICommand command); };

    public void dispose();

	public Boolean canExecute(Object parameter);
	public void execute(Object parameter);
	public void setListener(ICommandListener listener);
}
