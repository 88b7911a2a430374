package de.nortenia.kalenderbloodpressure.view.controls;

/**
 * Interface for observing scroll view using the {@link IObservableScrollViewListener}.
 */
public interface IObservableScrollView
{
    void setListener(IObservableScrollViewListener listener);
    /**
     * The animated flag is passed back in the scrollEnded call for this scroll.
     */
    void scrollTo(int x, int y, boolean animated);
}
