package com.ps.library;

public final class R {
  public static final class array {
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
    public static final int[] pickerStyleableIds =    {2130969021,2130969022,2130969024,2130969025,2130969030,2130969031,2130969035,2130969036}  ;

    public static final int[] numberPickerStyleableIds =    {2130969590,2130969591,2130969592,2130969593,2130969594,2130969595,2130969596,2130969597,2130969598,2130969599,2130969600,2130969601,2130969602,2130969603,2130969604,2130969605,2130969606,2130969607,2130969608,2130969609,2130969610,2130969611,2130969612,2130969613,2130969614,2130969615,2130969616,2130969617,2130969618}  ;

    public static final int[] switchStyleableIds =    {2130969886,2130969887,2130969888,2130969889,2130969890,2130969891,2130969892,2130969893,2130969894,2130969895}  ;

    public static final int[] dialogStyleableIds =    {2130968808,2130968935,2130970007,2130970008}  ;

    public static final int[] toolbarStyleableIds =    {2130969865,2130969866,2130969867,2130969868,2130969869,2130969870,2130969871}  ;

    public static final int[] editTextStyleableIds =    {2130968958,2130968959,2130968960,2130969186}  ;

  }
}
