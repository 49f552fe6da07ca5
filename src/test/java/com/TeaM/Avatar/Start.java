package com.TeaM.Avatar;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/**
 * The start: runs the app under Robolectric against the stand-in server and passes the commands
 * read on stdin to it (see StartSession). README: mvn -q test-compile exec:java ...
 */
public final class Start {
	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(StartSession.class);
		result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
		// Robolectric's main thread keeps the JVM alive.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
