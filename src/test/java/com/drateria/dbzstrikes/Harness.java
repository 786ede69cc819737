package com.drateria.dbzstrikes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.BufferUtils;
import com.drateria.dbzstrikes.desktop.DesktopActionResolver;
import com.drateria.dbzstrikes.desktop.DesktopCamera;
import com.drateria.dbzstrikes.screens.MenuScreen;
import com.drateria.dbzstrikes.screens.SettingsScreen;
import com.drateria.dbzstrikes.screens.StrikeScreen;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Starts the game once per test JVM, as the desktop start does, on the LWJGL backend under a
 * temporary home. Tests act on the render thread: frames advance by a fixed step, and touches go
 * to the processor the current screen installed, with the pointers held by the test's own Input
 * (a phone's several fingers and its back key, which a desktop lacks).
 */
public final class Harness {
	public static final float DT = 1 / 60f;
	public static final String STORE_URI = "https://play.google.com/store/apps/details?id=com.example.dks3d";
	public static StrikesGame game;
	public static File home;
	public static final StringBuffer out = new StringBuffer();
	public static volatile String openedUri;

	private static final boolean[] touched = new boolean[20];
	private static final int[] xs = new int[20], ys = new int[20];
	private static final Set<Integer> keys = new HashSet<Integer>();

	private Harness() {
	}

	public static synchronized void start() throws Exception {
		if (game != null) return;
		home = Files.createTempDirectory("strikes-home").toFile();
		System.setProperty("user.home", home.getPath());
		final PrintStream stdout = System.out;
		System.setOut(new PrintStream(new OutputStream() {
			@Override
			public void write(int b) {
				stdout.write(b);
				out.append((char) b);
			}
		}, true));
		DesktopActionResolver actionResolver = new DesktopActionResolver();
		LwjglApplicationConfiguration config = new LwjglApplicationConfiguration();
		config.width = 800;
		config.height = 480;
		config.forceExit = false;
		game = new StrikesGame(new DesktopCamera(actionResolver), actionResolver);
		new LwjglApplication(game, config);
		run(new Runnable() {
			@Override
			public void run() {
				Gdx.graphics.setContinuousRendering(false);
				Gdx.input = proxy(Input.class, Gdx.input);
				Gdx.graphics = proxy(Graphics.class, Gdx.graphics);
				Gdx.net = proxy(Net.class, Gdx.net);
			}
		});
	}

	@SuppressWarnings("unchecked")
	private static <T> T proxy(Class<T> type, final T real) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, new InvocationHandler() {
			@Override
			public Object invoke(Object p, java.lang.reflect.Method m, Object[] a) throws Throwable {
				int pointer = a != null && a.length == 1 && a[0] instanceof Integer ? (Integer) a[0] : 0;
				switch (m.getName()) {
					case "isTouched":
						if (a != null) return touched[pointer];
						for (boolean t : touched) if (t) return true;
						return false;
					case "justTouched":
						return false;
					case "isButtonPressed":
						return touched[0];
					case "getX":
						return xs[pointer];
					case "getY":
						return ys[pointer];
					case "isKeyPressed":
						return keys.contains(a[0]);
					case "getDeltaTime":
					case "getRawDeltaTime":
						return DT;
					case "openURI":
						openedUri = (String) a[0];
						return true;
				}
				try {
					return m.invoke(real, a);
				} catch (InvocationTargetException e) {
					throw e.getCause();
				}
			}
		});
	}

	/** Runs the task on the render thread between frames and hands back its result or failure. */
	public static <T> T call(final Callable<T> task) {
		final CountDownLatch done = new CountDownLatch(1);
		final Object[] result = new Object[2];
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				try {
					result[0] = task.call();
				} catch (Throwable t) {
					result[1] = t;
				} finally {
					done.countDown();
				}
			}
		});
		try {
			if (!done.await(120, TimeUnit.SECONDS)) throw new AssertionError("the render thread did not answer");
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		if (result[1] instanceof Error) throw (Error) result[1];
		if (result[1] != null) throw new RuntimeException((Throwable) result[1]);
		@SuppressWarnings("unchecked") T value = (T) result[0];
		return value;
	}

	public static void run(final Runnable task) {
		call(new Callable<Object>() {
			@Override
			public Object call() {
				task.run();
				return null;
			}
		});
	}

	/** Renders frames of the running game, as its main loop does, for the given game time. */
	public static void step(final float seconds) {
		run(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < Math.round(seconds / DT); i++) game.render();
			}
		});
	}

	/**
	 * Renders frames until the condition holds, for at most the given game time. Frames are a few
	 * milliseconds apart, so work the game hands to other threads (loading, saving) can go on.
	 */
	public static boolean until(final Callable<Boolean> condition, float seconds) {
		for (int i = 0; i < Math.round(seconds / DT); i++) {
			if (call(condition)) return true;
			step(DT);
			try {
				Thread.sleep(3);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		return call(condition);
	}

	public static Screen screen() {
		return call(new Callable<Screen>() {
			@Override
			public Screen call() {
				return game.getScreen();
			}
		});
	}

	/** Puts a finger down at screen pixel (x, y), y growing downward as on the device. */
	public static void down(final int pointer, final int x, final int y) {
		run(new Runnable() {
			@Override
			public void run() {
				touched[pointer] = true;
				xs[pointer] = x;
				ys[pointer] = y;
				InputProcessor processor = Gdx.input.getInputProcessor();
				if (processor != null) processor.touchDown(x, y, pointer, 0);
			}
		});
	}

	public static void up(final int pointer) {
		run(new Runnable() {
			@Override
			public void run() {
				touched[pointer] = false;
				InputProcessor processor = Gdx.input.getInputProcessor();
				if (processor != null) processor.touchUp(xs[pointer], ys[pointer], pointer, 0);
			}
		});
	}

	public static void drag(final int pointer, final int x, final int y) {
		run(new Runnable() {
			@Override
			public void run() {
				xs[pointer] = x;
				ys[pointer] = y;
				Gdx.input.getInputProcessor().touchDragged(x, y, pointer);
			}
		});
	}

	/** Taps the point of the centred 800x480 world that every screen uses. */
	public static void click(float worldX, float worldY) {
		down(0, (int) worldX + 400, 240 - (int) worldY);
		up(0);
	}

	/** Holds the back key for one frame. */
	public static void back() {
		run(new Runnable() {
			@Override
			public void run() {
				keys.add(Input.Keys.BACK);
				game.render();
				keys.remove(Input.Keys.BACK);
			}
		});
	}

	/** Renders a frame and reads the colour at a world point, as 0xRRGGBB. */
	public static int pixel(final float worldX, final float worldY) {
		return call(new Callable<Integer>() {
			@Override
			public Integer call() {
				game.render();
				ByteBuffer rgba = BufferUtils.newByteBuffer(4);
				Gdx.gl.glReadPixels((int) worldX + 400, (int) worldY + 240, 1, 1, GL20.GL_RGBA, GL20.GL_UNSIGNED_BYTE, rgba);
				return (rgba.get(0) & 0xff) << 16 | (rgba.get(1) & 0xff) << 8 | rgba.get(2) & 0xff;
			}
		});
	}

	/** Writes the settings that the settings screen keeps. */
	public static void settings(final boolean pictures, final boolean enemies, final boolean manual) {
		run(new Runnable() {
			@Override
			public void run() {
				Gdx.app.getPreferences("dks.prefs").putBoolean("pictures", pictures)
						.putBoolean("enemies_enabled", enemies).putBoolean("enemies_manual", manual).flush();
			}
		});
	}

	/** Leaves a character or settings screen the way a user does, back to the menu. */
	public static void toMenu() {
		Screen screen = screen();
		if (screen instanceof StrikeScreen) back();
		else if (screen instanceof SettingsScreen) click(343, -172);
		step(DT);
		if (!(screen() instanceof MenuScreen)) throw new AssertionError("not back on the menu: " + screen());
	}

	/** Chooses a character on the menu and waits for its screen. */
	public static <T extends Screen> T open(final Class<T> type, float worldX, float worldY) {
		toMenu();
		click(worldX, worldY);
		if (!until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return type.isInstance(game.getScreen());
			}
		}, 10)) throw new AssertionError(type.getSimpleName() + " did not open");
		return type.cast(screen());
	}

	public static AssetManager assetManager() {
		return field(Assets.getAssets(), "assetManager");
	}

	/** Reads a field that the code keeps to itself. */
	@SuppressWarnings("unchecked")
	public static <T> T field(Object owner, String name) {
		for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(owner);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("no field " + name);
	}
}
