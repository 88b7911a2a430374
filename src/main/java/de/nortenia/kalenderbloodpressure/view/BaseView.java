/*
 * Base for the full-screen views. initialize takes the Model singleton, and loadView sizes the
 * view to a screen size shared by all instances, paints it white and routes clicks on the view
 * itself to buttonClicked. Subclasses override updateState, buttonClicked and the keyboard hooks,
 * while the helpers search the view tree and update text fields. setScreenSize must be called
 * before any loadView, because loadView reads the width and height of that static size.
 */
package de.nortenia.kalenderbloodpressure.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import de.nortenia.kalenderbloodpressure.model.Model;
import de.nortenia.kalenderbloodpressure.view.controls.CustomView;

import java.util.ArrayList;

public abstract class BaseView extends CustomView implements View.OnClickListener {
    /**
     * Static, so a single value serves every BaseView instance.
     */
    private static Size _screenSize;
    protected Model _model;

    public BaseView(Context context)
    {
        super(context);
    }

    public BaseView(Context context, Object argument)
    {
        super(context, argument);
    }

    protected void initialize(Object argument){
        super.initialize(argument);
        _model = Model.getInstance();
    }

    @Override public void dispose() {
        // The model reference is dropped here, so subclasses must check _model for null in code
        // that can run after dispose.
        _model = null;
        super.dispose();
    }

    /**
     * Collects matching descendants in depth-first pre-order, parents before their children, and
     * never includes this view itself.
     */
    protected <T extends View> ArrayList<T> baseViewGetAllSubViewsOfClass(Class<T> type)
    {
        ArrayList<T> views = new ArrayList<T>();
        this.getAllSubViewsOfClass(type, this, views);
        return views;
    }

    private <T extends View> void getAllSubViewsOfClass(Class<T> type, View parent, ArrayList<T> list)
    {
        // Only the root call passes this view as parent, so this check excludes the root while
        // still descending into it.
        if ((parent != this) && (type.isInstance(parent)))
        {
            list.add(type.cast(parent));
        }

        if (parent instanceof ViewGroup)
        {
            for(int i = 0; i < ((ViewGroup)parent).getChildCount(); i++)
            {
                this.getAllSubViewsOfClass(type, ((ViewGroup) parent).getChildAt(i), list);
            }
        }
    }

    @Override protected void loadView() {
        super.loadView();

        // Full screen size, placed at the view's own origin.
        this.setFrame(new Rect(0, 0, _screenSize.width, _screenSize.height));
        this.setBackgroundColor(Color.WHITE);

        this.setOnClickListener(this);
    }

    protected void updateState() {
        //Override in subclasses
    }

    protected String baseViewGetStringFromResource(int id){
        return this.getContext().getResources().getString(id);
    }

    /**
     * Returns true only when the text was replaced. An empty field and null count as equal, so ""
     * with null returns false. "a" with "a" also returns false, while "a" with null fails equals
     * and sets the text.
     */
    protected boolean baseViewSetTextIfNotEqual(EditText editText, String text){
        String before = editText.getText().toString();
        if (before.length() == 0 && text == null)
        {
            return false;
        }
        if (before.equals(text)){
            return false;
        } else {
            editText.setText(text);
            return true;
        }
    }

    @Override
    public void onClick(View v) {
        // Every click delegated here goes through buttonClicked, so subclasses override that
        // method and leave this one alone.
        this.buttonClicked(v);
    }

    protected void buttonClicked(View view) {
        //Override in subclasses
    }

    public static void setScreenSize(Size size){
        BaseView._screenSize = size;
    }

    /**
     * Defaults to true; subclasses may override it to opt out.
     */
    public boolean baseViewHandlesKeyboard(){
        return true;
    }

    public void baseViewKeyboardDidShowWithHeight(int heightDifference){
    }

    public void baseViewKeyboardDidHideWithHeight(int heightDifference){
    }
}
