package com.fenlavex;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Files.FileType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.TextInputListener;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.utils.IntSet;
import com.fenlavex.desktop.DesktopCommunicator;
import com.fenlavex.handlers.AppHandler;
import com.fenlavex.moy5.Game;
import com.fenlavex.moy5.Main;

/**
 * Runs the real game for tests: one LWJGL3 window (under Xvfb) for the whole test JVM, whose render
 * thread drives the Main made by start() or restart(), one Main.render a frame.
 * <ul>
 * <li>run(Runnable) / get(Callable) execute on the render thread, between frames, and wait.</li>
 * <li>frames(n) lets n frames of Main.render pass; seconds(s) lets s seconds of frames pass.</li>
 * <li>tap, press, drag, release and key script the input that Main reads (Gdx.input), in the virtual
 * 480x800 space (800x480 while Main is in landscape); press, drag and release also reach the input
 * processor the game set, as touch events.</li>
 * <li>Preferences ("moy5") live in a temporary folder: start() clears them, restart() keeps them.</li>
 * </ul>
 */
public class GameHarness {

	public static Main main;

	static final ConcurrentLinkedQueue<FutureTask<?>> tasks = new ConcurrentLinkedQueue<FutureTask<?>>();
	static final ScriptInput input = new ScriptInput();
	static volatile long frame;
	static boolean started;

	static class ScriptInput extends MockInput {
		float sx, sy;
		boolean touched, justTouched;
		IntSet keys = new IntSet();
		InputProcessor processor;

		@Override
		public int getX() {
			return (int) sx;
		}

		@Override
		public int getY() {
			return (int) sy;
		}

		@Override
		public int getX(int pointer) {
			return (int) sx;
		}

		@Override
		public int getY(int pointer) {
			return (int) sy;
		}

		@Override
		public boolean isTouched() {
			return touched;
		}

		@Override
		public boolean isTouched(int pointer) {
			return pointer == 0 && touched;
		}

		@Override
		public boolean justTouched() {
			return justTouched;
		}

		@Override
		public boolean isKeyPressed(int key) {
			return keys.contains(key);
		}

		@Override
		public boolean isButtonPressed(int button) {
			return touched && button == 0;
		}

		/** As on the desktop backend, the text prompt cancels at once. */
		@Override
		public void getTextInput(TextInputListener listener, String title, String text, String hint) {
			listener.canceled();
		}

		@Override
		public void setInputProcessor(InputProcessor processor) {
			this.processor = processor;
		}

		@Override
		public InputProcessor getInputProcessor() {
			return processor;
		}
	}

	static synchronized void launch() {
		if (started)
			return;
		started = true;
		final Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setWindowedMode(480, 800);
		config.setForegroundFPS(60);
		File prefs = new File(System.getProperty("java.io.tmpdir"), "moy-test-prefs-" + ProcessHandle.current().pid());
		config.setPreferencesConfig(prefs.getAbsolutePath() + "/", FileType.Absolute);
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				new Lwjgl3Application(new ApplicationAdapter() {
					@Override
					public void render() {
						Gdx.input = input;
						FutureTask<?> task;
						while ((task = tasks.poll()) != null)
							task.run();
						if (main != null) {
							main.render();
							input.justTouched = false;
						}
						frame++;
					}

					@Override
					public void resize(int width, int height) {
						if (main != null)
							main.resize(width, height);
					}
				}, config);
			}
		}, "game");
		thread.setDaemon(true);
		thread.start();
	}

	/** Runs on the render thread and waits for it. */
	public static void run(final Runnable runnable) {
		get(new Callable<Object>() {
			@Override
			public Object call() {
				runnable.run();
				return null;
			}
		});
	}

	/** Computes on the render thread and returns the result. */
	public static <T> T get(Callable<T> callable) {
		launch();
		FutureTask<T> task = new FutureTask<T>(callable);
		tasks.add(task);
		try {
			return task.get(60, TimeUnit.SECONDS);
		} catch (java.util.concurrent.ExecutionException e) {
			if (e.getCause() instanceof RuntimeException)
				throw (RuntimeException) e.getCause();
			if (e.getCause() instanceof Error)
				throw (Error) e.getCause();
			throw new RuntimeException(e.getCause());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static Preferences prefs() {
		return get(new Callable<Preferences>() {
			@Override
			public Preferences call() {
				return Gdx.app.getPreferences("moy5");
			}
		});
	}

	/**
	 * Clears the preferences, then starts a new game as the launcher does. introductionCompleted sets
	 * that preference first (and the consent as given), so the game opens in the main room.
	 */
	public static Main start(final boolean introductionCompleted) {
		run(new Runnable() {
			@Override
			public void run() {
				Preferences prefs = Gdx.app.getPreferences("moy5");
				prefs.clear();
				if (introductionCompleted) {
					prefs.putBoolean("introductionCompleted", true);
					prefs.putBoolean("shownGDPR", true);
				}
				prefs.flush();
			}
		});
		return restart();
	}

	/** Starts a new game on the preferences as they are, and waits until its first screen shows. */
	public static Main restart() {
		run(new Runnable() {
			@Override
			public void run() {
				if (main != null)
					main.dispose();
				input.touched = input.justTouched = false;
				input.keys.clear();
				input.processor = null;
				DesktopCommunicator communicator = new DesktopCommunicator();
				Main m = new Main(communicator);
				communicator.main = m;
				m.create();
				m.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
				main = m;
			}
		});
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return main.initializationDone && !main.assetTransition.active();
			}
		}, 60);
		return main;
	}

	/** Opens the screen from the main room, as the menu opens the app loader, and waits until it shows. */
	public static void openApp(final AppHandler app) {
		run(new Runnable() {
			@Override
			public void run() {
				main.g.appToLoad = app;
				main.g.appTransition.start(Game.MAIN_TO_APP);
			}
		});
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return main.g.app == app && !app.loadingAssets && !main.g.appTransition.active();
			}
		}, 30);
	}

	/** Lets frames pass until the condition holds, failing after the given seconds. */
	public static void waitUntil(Callable<Boolean> condition, float seconds) {
		long end = System.currentTimeMillis() + (long) (seconds * 1000);
		while (!get(condition)) {
			if (System.currentTimeMillis() > end)
				fail("condition not reached in " + seconds + " s");
			frames(1);
		}
	}

	public static void frames(int n) {
		launch();
		long target = frame + n;
		long end = System.currentTimeMillis() + 60000 + n * 100L;
		while (frame < target) {
			assertTrue("the render thread stalled", System.currentTimeMillis() < end);
			try {
				Thread.sleep(2);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	public static void seconds(float s) {
		long end = System.currentTimeMillis() + (long) (s * 1000);
		while (System.currentTimeMillis() < end)
			frames(1);
	}

	/** Presses at the virtual point for one frame, then releases. */
	public static void tap(float x, float y) {
		press(x, y);
		frames(1);
		release();
		frames(1);
	}

	public static void press(final float x, final float y) {
		run(new Runnable() {
			@Override
			public void run() {
				moveTo(x, y);
				input.touched = input.justTouched = true;
				if (input.processor != null)
					input.processor.touchDown((int) input.sx, (int) input.sy, 0, 0);
			}
		});
	}

	/** Moves a held touch to the virtual point. */
	public static void drag(final float x, final float y) {
		run(new Runnable() {
			@Override
			public void run() {
				moveTo(x, y);
				if (input.processor != null)
					input.processor.touchDragged((int) input.sx, (int) input.sy, 0);
			}
		});
	}

	public static void release() {
		run(new Runnable() {
			@Override
			public void run() {
				input.touched = false;
				if (input.processor != null)
					input.processor.touchUp((int) input.sx, (int) input.sy, 0, 0);
			}
		});
	}

	/** Holds or lets go of a key. */
	public static void key(final int keycode, final boolean down) {
		run(new Runnable() {
			@Override
			public void run() {
				if (down)
					input.keys.add(keycode);
				else
					input.keys.remove(keycode);
			}
		});
	}

	static void moveTo(float x, float y) {
		float w = Gdx.graphics.getWidth(), h = Gdx.graphics.getHeight();
		input.sx = x * w / (main.portrait ? 480f : 800f);
		input.sy = h - y * h / (main.portrait ? 800f : 480f);
	}
}
