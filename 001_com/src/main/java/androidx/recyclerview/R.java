package androidx.recyclerview;

public final class R {

    public static final class attr {
    }

    public static final class dimen {
    }

    public static final class id {
    }

    public static final class styleable {
        public static final int[] recyclerViewAttrs = {
                16842948, 16842987, 16842993, 2130969122,
                2130969123, 2130969124, 2130969125, 2130969126,
                2130969304, 2130969819, 2130969911, 2130969983
        };
    }
}
