/*
 * Declares a result type whose inner Listener needs an enclosing Result instance and adds nothing
 * to RunListener.
 */
package org.junit.runner;

import java.util.ArrayList;

import org.junit.runner.notification.RunListener;

public class Result {

	public Result() {
		new ArrayList<>();
	}

	/**
	 * Internal listener implementation.
	 */
	public class Listener extends RunListener {

	};


}
