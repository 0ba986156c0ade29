/*
 * Declares Reflect, holding only one empty nested class, Null.
 */
package com.ps.framework.utils;

public class Reflect {



    public static class Null {}
}
