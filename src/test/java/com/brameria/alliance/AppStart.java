package com.brameria.alliance;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): the replacement server, then the launcher activity named in the manifest. It plays
 * Android's part: runs the main looper past the splash's delay, starts each activity the app asks for, taps
 * through the guide, and saves a PNG of each screen reached under target/screens with the texts it shows.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {

	@Test
	public void start() throws Exception {
		System.out.println("Backend at http://" + server.host());
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		for (int i = 0; intent != null && i < 5; i++) {
			Activity screen = launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
			for (int t = 0; t < 20; t++) {
				Thread.sleep(50);
				idle();
			}
			ViewPager guide = (ViewPager) screen.findViewById(R.id.guide_pager);
			if (guide != null) {
				guide.setCurrentItem(guide.getAdapter().getCount() - 1);
				idle();
			}
			show(screen);
			if (guide != null) {
				screen.findViewById(R.id.enter_btn).performClick();
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
			intent = nextStarted();
		}
	}

	private void show(Activity screen) throws Exception {
		View root = screen.getWindow().getDecorView();
		System.out.println(screen.getClass().getSimpleName() + ": " + shown(root));
		File dir = new File("target/screens");
		dir.mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(new File(dir, screen.getClass().getSimpleName() + ".png"));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
