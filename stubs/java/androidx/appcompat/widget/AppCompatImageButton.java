// Stand-in for AndroidX AppCompat's AppCompatImageButton (a plain ImageButton, no tinting).
package androidx.appcompat.widget;

import android.content.Context;
import android.widget.ImageButton;

public class AppCompatImageButton extends ImageButton {

    public AppCompatImageButton(Context context) {
        super(context);
    }
}
