package explorer.fx;

import android.content.Context;
import android.graphics.ImageDecoder;
import android.graphics.drawable.Animatable;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;

/**
 * Shows an animated GIF from the resources: setGif loads it, play and stop run its animation.
 */
public class GifView extends ImageView {

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setGif(int resId) {
		try {
			setImageDrawable(ImageDecoder.decodeDrawable(ImageDecoder.createSource(getResources(), resId)));
		} catch (IOException e) {}
	}

	public void play() {
		((Animatable) getDrawable()).start();
	}

	public void stop() {
		((Animatable) getDrawable()).stop();
	}
}
