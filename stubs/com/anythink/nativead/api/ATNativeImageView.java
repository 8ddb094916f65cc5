// Stand-in for TopOn's native image view (com.anythink.nativead.api.ATNativeImageView): fetches
// nothing for the image url it is given.
package com.anythink.nativead.api;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ATNativeImageView extends ImageView {
    public ATNativeImageView(Context context) {
        super(context);
    }

    public ATNativeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * TopOn's view loads this url; here nothing changes.
     */
    public void setImage(String url) {
    }
}
