package androidx.navigation.common;

public final class R {
    public static final class attr {
    }

    public static final class styleable {
        public static final int[] navigatorAttrs = {
                16842960, 2130968998, 2130969066, 2130969077,
                2130969300, 2130969664, 2130969665, 2130969666,
                2130969667, 2130969668, 2130969818
        };

        public static final int[] fragmentNavigatorAttrs = {
                16842755, 16843245, 2130968639, 2130969619
        };

        public static final int[] argumentAttrs = {
                16844014, 2130968578, 2130969515, 2130970239
        };

        public static final int[] navHostAttrs = {
                2130969985
        };

        public static final int[] navActionAttrs = {
                16842753, 16842960, 2130969824
        };
    }
}
