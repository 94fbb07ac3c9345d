/*
 * Starts MainActivity against the stub server and checks that the home page fills its magazine
 * title, product grid and first column button from the replies, then saves a screenshot of the
 * result.
 */
package com.brirolin.labonline;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.brirolin.labonline.activity.MainActivity;

/** The app's start: MainActivity opens on the home page, filled from the server (also the README's start command). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	@Test
	public void startsOnTheHomePageFilledFromTheServer() throws Exception {
		// The server must be up before the activity is built, since the page asks it for data
		// while it is being set up.
		TestSupport.server();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TextView title = (TextView) main.findViewById(R.id.homefrag_magazineTitle);
		GridView classes = (GridView) main.findViewById(R.id.homefrag_product_gridView);
		Button column = (Button) main.findViewById(R.id.homefrag_technologyColumn_btn1);
		// Replies are handled on the main looper, so the check waits there instead of reading the
		// views right after setup.
		TestSupport.until("the home page", () -> title.getText().length() > 0 && classes.getCount() > 0);
		assertTrue(column.getVisibility() == View.VISIBLE && column.getText().length() > 0);
		// The image is written to target/home.png.
		TestSupport.screenshot(main, "home");
	}
}
