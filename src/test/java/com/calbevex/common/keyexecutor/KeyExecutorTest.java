/*
 * Checks the root key injector end to end inside Robolectric. Constructing KeyEventManager must
 * leave key_executor.jar, holding a classes.dex, in the files dir. KeyExecutor.main, fed lines on
 * System.in, must turn them into InputManager injections, which the shadow below records as
 * strings in the order they arrive.
 */
package com.calbevex.common.keyexecutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.hardware.input.InputManager;
import android.view.InputEvent;
import android.view.KeyEvent;

import com.calbevex.easytouch.evo.AppTest;
import com.calbevex.easytouch.evo.manager.KeyEventManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputManager;

@Config(shadows = KeyExecutorTest.RecordingInputManager.class)
public class KeyExecutorTest extends AppTest {

	/** Records each injected key as "down|up code [long] mode": Robolectric's own shadow only returns true. */
	@Implements(InputManager.class)
	public static class RecordingInputManager extends ShadowInputManager {

		/**
		 * Static because Robolectric creates the shadow itself; the test clears it before use
		 * since it outlives each test.
		 */
		static final List<String> injected = new ArrayList<String>();

		@Implementation
		@Override
		protected boolean injectInputEvent(InputEvent event, int mode) {
			KeyEvent key = (KeyEvent) event;
			injected.add((key.getAction() == KeyEvent.ACTION_DOWN ? "down " : "up ") + key.getKeyCode()
					+ ((key.getFlags() & KeyEvent.FLAG_LONG_PRESS) != 0 ? " long" : "") + " " + mode);
			return true;
		}
	}

	@Test
	public void keyEventManagerCopiesTheDexJarAndTheExecutorInjectsEachLineItCanRead() throws Exception {
		new KeyEventManager(app);
		ZipFile jar = new ZipFile(new File(app.getFilesDir(), "key_executor.jar"));
		assertNotNull(jar.getEntry("classes.dex"));
		jar.close();

		RecordingInputManager.injected.clear();
		InputStream stdin = System.in;
		// By the expected list below: "1 4" gives a down and an up of 4; "2 26 24" gives both
		// downs, both long downs, then the ups in reverse order; "1 back" adds nothing.
		System.setIn(new ByteArrayInputStream("1 4\n2 26 24\n1 back\n".getBytes()));
		try {
			KeyExecutor.main(new String[0]);
		} finally {
			System.setIn(stdin);
		}
		int wait = InputManager.INJECT_INPUT_EVENT_MODE_WAIT_FOR_FINISH;
		assertEquals(Arrays.asList("down 4 " + wait, "up 4 " + wait, "down 26 " + wait, "down 24 " + wait,
				"down 26 long " + wait, "down 24 long " + wait, "up 24 " + wait, "up 26 " + wait),
				RecordingInputManager.injected);
	}
}
