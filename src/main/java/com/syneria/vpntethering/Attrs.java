package com.syneria.vpntethering;

/**
 * The attribute arrays that the app's own views read, as aapt numbers them in R.
 */
public final class Attrs {
    public static final class Styleable {
        public static final int[] CircleToggleButton = R.styleable.CircleToggleButton;
    }
}
