/*
 * AppCompat text view that applies the typeface from LaDepecheApplication.getPoppinsRegular in
 * both constructors; the one-argument constructor delegates with null attributes.
 */
package fr.elnobex.ladepeche.ui.customview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import fr.elnobex.ladepeche.util.LaDepecheApplication;

public class PoppinsRegularTextview extends AppCompatTextView {

    public PoppinsRegularTextview(Context context) {
        this(context, null);
    }

    public PoppinsRegularTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(LaDepecheApplication.getPoppinsRegular(context));
    }
}
