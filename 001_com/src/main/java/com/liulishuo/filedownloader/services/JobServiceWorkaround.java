/*
 * Declares an empty public class with no fields or methods.
 */
package com.liulishuo.filedownloader.services;

public class JobServiceWorkaround { }
