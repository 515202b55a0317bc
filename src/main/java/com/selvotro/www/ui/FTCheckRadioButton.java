package com.selvotro.www.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * A radio button that a tap also unchecks; its background tells the two states apart.
 */
public class FTCheckRadioButton extends RadioButton {

    public FTCheckRadioButton(Context context) {
        super(context);
    }

    public FTCheckRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void toggle() {
        setChecked(!isChecked());
    }
}
