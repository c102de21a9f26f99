/*
 * Runs as a standalone process that turns text lines from standard input into injected key events.
 * The constructor looks up the hidden input manager and its injection method once. main then hands
 * each line to execute, which parses it and sends the down, optional long-press and up events
 * through inject. Every event is injected in the wait-for-finish mode, so the events of a
 * combination go out one after another in the order built here.
 */
package com.calbevex.common.keyexecutor;

import android.os.SystemClock;
import android.view.InputEvent;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

/**
 * The key injector that KeyEventManager runs as root with app_process. It reads one line per key
 * action from standard input, "&lt;action&gt; &lt;code&gt; [&lt;code&gt;...]": action 1 is a
 * click and 2 a long click, and several codes are a combination held together. A line it cannot
 * read is skipped.
 */
public class KeyExecutor {

	private static final String ACTION_CLICK = "1";
	private static final String ACTION_LONG_CLICK = "2";

	private final Object inputManager;
	private final Method injectInputEvent;
	private final int waitForFinish;

	/**
	 * InputManager's getInstance, injectInputEvent and its "wait for finish" mode are hidden, so
	 * they are taken by reflection.
	 */
	public KeyExecutor() throws Exception {
		Class<?> inputManagerClass = Class.forName("android.hardware.input.InputManager");
		// getInstance is static, so it is invoked with a null target.
		inputManager = inputManagerClass.getMethod("getInstance").invoke(null);
		injectInputEvent = inputManagerClass.getMethod("injectInputEvent", InputEvent.class, int.class);
		// The mode is read from the platform's own field rather than written in as a number.
		waitForFinish = inputManagerClass.getField("INJECT_INPUT_EVENT_MODE_WAIT_FOR_FINISH").getInt(null);
	}

	public static void main(String[] args) throws Exception {
		KeyExecutor executor = new KeyExecutor();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		// Loops until standard input closes. An exception thrown while injecting leaves main and
		// ends the process.
		while ((line = in.readLine()) != null) {
			executor.execute(line);
		}
	}

	/**
	 * A click presses each code down in order and releases them in reverse order; a long click
	 * also sends the repeated downs flagged as a long press after the long-press timeout.
	 */
	void execute(String line) throws Exception {
		String[] parts = line.trim().split("\\s+");
		// A line needs an action and at least one code. Any other action word drops the line, for
		// example "3 10".
		if (parts.length < 2 || !(ACTION_CLICK.equals(parts[0]) || ACTION_LONG_CLICK.equals(parts[0]))) {
			return;
		}
		// A token that is not an integer drops the whole line before any event is sent, so no key
		// is left pressed. For example, "1 10 x" sends nothing.
		int[] codes = new int[parts.length - 1];
		try {
			for (int i = 0; i < codes.length; i++) {
				codes[i] = Integer.parseInt(parts[i + 1]);
			}
		} catch (NumberFormatException e) {
			return;
		}
		// All events of the line share this down time, which ties them to one gesture.
		long downTime = SystemClock.uptimeMillis();
		for (int code : codes) {
			inject(new KeyEvent(downTime, downTime, KeyEvent.ACTION_DOWN, code, 0));
		}
		if (ACTION_LONG_CLICK.equals(parts[0])) {
			Thread.sleep(ViewConfiguration.getLongPressTimeout());
			for (int code : codes) {
				long now = SystemClock.uptimeMillis();
				// A second down with repeat count 1 and FLAG_LONG_PRESS reports the key as held.
				// Its event time is taken after the sleep.
				inject(new KeyEvent(downTime, now, KeyEvent.ACTION_DOWN, code, 1, 0, KeyCharacterMap.VIRTUAL_KEYBOARD, 0,
						KeyEvent.FLAG_LONG_PRESS));
			}
		}
		// Keys are released in the reverse of their press order. For "1 10 20", 10 and then 20 go
		// down, and 20 and then 10 come up.
		for (int i = codes.length - 1; i >= 0; i--) {
			long now = SystemClock.uptimeMillis();
			inject(new KeyEvent(downTime, now, KeyEvent.ACTION_UP, codes[i], 0));
		}
	}

	private void inject(KeyEvent event) throws Exception {
		injectInputEvent.invoke(inputManager, event, waitForFinish);
	}
}
