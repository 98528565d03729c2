/*
 * An image button that adds only a single-context constructor to AppCompatImageButton.
 */
package com.engine.platformsystemaos;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageButton;

public class CCustomImgBtn extends AppCompatImageButton {

    public CCustomImgBtn(Context context) {
        super(context);
    }
}
