package androidx.cardview;

public final class R {

    public static final class attr {
    }

    public static final class color {
    }

    public static final class dimen {
    }

    public static final class style {
    }

    public static final class styleable {
        public static final int[] CardView = {
                16843071, 16843072, 2130968741, 2130968742,
                2130968743, 2130968745, 2130968746, 2130968747,
                2130968935, 2130968936, 2130968938, 2130968939,
                2130968941
        };
    }
}
