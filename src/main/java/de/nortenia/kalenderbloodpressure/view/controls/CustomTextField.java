/*
 * Multi-line text input with a fixed height of five default margins, fonts and colors taken from
 * the styles, and a white background with a border whose color follows the enabled state. It
 * records every TextWatcher it is given. setInputType uses that record to take all watchers off
 * while the base class changes the input type, then puts them back.
 */
package de.nortenia.kalenderbloodpressure.view.controls;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;

import de.nortenia.kalenderbloodpressure.view.styles.Styles;

import java.util.ArrayList;

public class CustomTextField extends EditText
{
    /**
     * Mirrors, in the order added, the watchers registered with the base class through the two
     * overrides below.
     */
    private ArrayList<TextWatcher> _watchers = null;

    public CustomTextField(Context context)
    {
        super(context);

        // Must exist before loadView runs, because loadView calls the overridden setInputType,
        // which copies this list.
        _watchers = new ArrayList<TextWatcher>();

        this.loadView();
        this.updateState();
    }

    private void updateState()
    {
        GradientDrawable border = new GradientDrawable();
        // Replaces the plain white background set in loadView. The border is dark gray when
        // enabled and light gray when disabled, and setEnabled re-runs this.
        border.setStroke(Styles.marginSeparator(), this.isEnabled() ? Styles.colorDarkGray() : Styles.colorLightGray());
        border.setColor(Color.WHITE);
        this.setBackgroundDrawable(border);
    }

    private void loadView()
    {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, Styles.marginDefault() * 5);
        this.setLayoutParams(layoutParams);

        this.setBackgroundColor(Color.WHITE);

        this.setInputType(InputType.TYPE_CLASS_TEXT);
        this.setTextColor(Styles.colorTextDefault());
        this.setHintTextColor(0xffcccccc);
        this.setTypeface(Styles.fontDefault());
        this.setSingleLine(false);
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, Styles.fontSizeMedium());
        this.setGravity(Gravity.LEFT);
        this.setPadding(Styles.marginDefault(), 0, Styles.marginDefault(), 0);
    }

    @Override
    public void addTextChangedListener(TextWatcher watcher)
    {
        super.addTextChangedListener(watcher);
        _watchers.add(watcher);
    }

    @Override
    public void removeTextChangedListener(TextWatcher watcher)
    {
        super.removeTextChangedListener(watcher);
        _watchers.remove(watcher);
    }

    @Override
    public void setInputType(int type)
    {
        // Iterates a copy because removeTextChangedListener and addTextChangedListener change
        // _watchers inside the loops. Re-adding restores both the base-class registration and this
        // list in the original order.
        ArrayList<TextWatcher> oldWatchers = new ArrayList<TextWatcher>(_watchers);

        for (TextWatcher watcher : oldWatchers)
        {
            this.removeTextChangedListener(watcher);
        }

        super.setInputType(type);

        for (TextWatcher watcher : oldWatchers)
        {
            this.addTextChangedListener(watcher);
        }
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        this.updateState();
    }
}
