package explorer.fx;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app under Robolectric with the folder given as -Droot as the storage root, lets the
 * splash pass, prints the rows of the list and saves the screen to target/screen.png:
 * mvn test -Dtest=Start -Droot=FOLDER
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		// the device's sound player, which plays nothing here
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		ShadowEnvironment.setExternalStorageDirectory(Paths.get(System.getProperty("root")).toAbsolutePath());
		main activity = Robolectric.buildActivity(main.class).setup().get();
		ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
		ViewGroup list = activity.findViewById(R.id.LinLayFill);
		for (int i = 0; i < list.getChildCount(); i++) {
			String row = text(list.getChildAt(i));
			if (!row.isEmpty()) System.out.println(row);
		}
		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** The texts a row shows, joined by " | ". */
	static String text(View view) {
		if (view instanceof TextView) return ((TextView) view).getText().toString();
		String text = "";
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				String child = text(((ViewGroup) view).getChildAt(i));
				if (!child.isEmpty()) text += (text.isEmpty() ? "" : " | ") + child;
			}
		}
		return text;
	}
}
