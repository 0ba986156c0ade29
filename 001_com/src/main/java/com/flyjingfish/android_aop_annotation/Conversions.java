/*
 * Compiles a pattern for a literal "[]" when the class loads.
 */
package com.flyjingfish.android_aop_annotation;

import java.util.regex.Pattern;

public final class Conversions {
   static {
     Pattern.compile("\\[\\]");
   }
}
