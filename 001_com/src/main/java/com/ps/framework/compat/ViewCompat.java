/*
 * Declares a public class with no fields or methods of its own.
 */
package com.ps.framework.compat;

public class ViewCompat {
}
