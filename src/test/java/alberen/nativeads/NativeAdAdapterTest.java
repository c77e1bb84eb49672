/*
 * Checks that NativeAdAdapter rebinds a recycled row. Two cursor rows are bound, then the view
 * made for row 0 is handed back as convertView for row 1.
 */
package alberen.nativeads;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.database.MatrixCursor;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import alberen.sdk.AlberenConstants;

@RunWith(RobolectricTestRunner.class)
public class NativeAdAdapterTest {
	static final String[] COLUMNS = {"image_click", "native_rating", "native_title", "native_sub_title", "Creative_url",
			"native_bottom", "native_earnvalue", "image_bannerId", "image_log", "image_md5_banner"};

	/* A recycled row shows the offer of the position it is reused for. */
	@Test
	public void recycledRowShowsItsOwnOffer() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The SDK's static application context is set before the adapter is built.
		AlberenConstants.appContext = activity.getApplicationContext();
		MatrixCursor cursor = new MatrixCursor(COLUMNS);
		// Only rating, title and banner id differ between the two rows.
		cursor.addRow(new Object[]{"", "4", "First offer", "", "", "", "", "1", "", ""});
		cursor.addRow(new Object[]{"", "3", "Second offer", "", "", "", "", "2", "", ""});
		NativeAdAdapter adapter = new NativeAdAdapter(activity, cursor, 120);
		ListView list = new ListView(activity);

		View first = adapter.getView(0, null, list);
		adapter.getView(1, null, list);
		// Passing the first row's view back mimics ListView recycling; the assertion fails if it
		// still shows "First offer".
		adapter.getView(1, first, list);
		assertEquals("Second offer", ((TextView) first.findViewById(8)).getText().toString());
	}
}
