/*
 * Adds nothing to its parent and shares its getId, so both names hit the same cached results.
 */
package com.zenvolio.core.image.glide.transform;

import android.content.Context;

/**
 * CircleTransformation under the name some screens use for it.
 */
public class CircleTransform extends CircleTransformation {

    public CircleTransform(Context context) {
        super(context);
    }
}
