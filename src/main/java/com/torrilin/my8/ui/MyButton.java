package com.torrilin.my8.ui;

import android.content.Context;
import android.graphics.Color;
import android.widget.Button;

/**
 * A transparent button laid over an area of a menu image; the image below shows the area.
 */
public class MyButton extends Button {

    public MyButton(Context context) {
        super(context);
        setBackgroundColor(Color.TRANSPARENT);
    }
}
