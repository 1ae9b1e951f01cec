package com.lorlevo.jdyl;

import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: Robolectric, as the app's host, launches MainActivity as Android would, and this prints
 * what the first screen shows. Run it with: mvn -B -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		System.out.println(((TextView) main.findViewById(R.id.txtCaption)).getText());
		GridView grid = (GridView) main.findViewById(R.id.grid);
		// Only the cells the grid has laid out are printed, because getChildCount counts child
		// views, not adapter items.
		for (int i = 0; i < grid.getChildCount(); i++) {
			System.out.println("  " + ((TextView) grid.getChildAt(i).findViewById(R.id.item_text)).getText());
		}
	}
}
