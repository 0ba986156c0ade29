package com.ps.common.components;

public final class R {

    public static final class animator {
    }

    public static final class attr {
    }

    public static final class color {
    }

    public static final class dimen {
    }

    public static final class drawable {
    }

    public static final class id {
    }

    public static final class layout {
    }

    public static final class style {
    }

    public static final class styleable {

        public static final int[] attrsGroupA = {
                2130969688, 2130969689, 2130969690, 2130969691, 2130969692, 2130969693,
                2130969694, 2130969695, 2130969696, 2130969697, 2130969698, 2130969699,
                2130969700, 2130969701, 2130969702
        };

        public static final int[] attrsGroupB = {
                2130969704, 2130969705, 2130969706, 2130969707, 2130969708, 2130969709,
                2130969710, 2130969711, 2130969712, 2130969713, 2130969714, 2130969715
        };

        public static final int[] attrsGroupC = {
                2130969718, 2130969719
        };

        public static final int[] attrsGroupD = {
                2130969753
        };

        public static final int[] attrsGroupE = {
                16842804,
                2130969753
        };

        public static final int[] attrsGroupF = {
                2130969782, 2130969783, 2130969784, 2130969785, 2130969786, 2130969787,
                2130969789, 2130969790, 2130969791, 2130969792
        };

        public static final int[] attrsGroupG = {
                2130969682, 2130969683, 2130969684, 2130969685, 2130969686, 2130969687,
                2130969703, 2130969716, 2130969717, 2130969720, 2130969721, 2130969722,
                2130969723, 2130969724, 2130969725, 2130969726, 2130969727, 2130969728,
                2130969729, 2130969730, 2130969731, 2130969732, 2130969733, 2130969734,
                2130969735, 2130969736, 2130969737, 2130969738, 2130969739, 2130969740,
                2130969741, 2130969742, 2130969743, 2130969744, 2130969751, 2130969752,
                2130969754, 2130969755, 2130969756, 2130969757, 2130969778, 2130969779,
                2130969780, 2130969781, 2130969788, 2130969793, 2130969794, 2130969795,
                2130969796
        };
    }
}
