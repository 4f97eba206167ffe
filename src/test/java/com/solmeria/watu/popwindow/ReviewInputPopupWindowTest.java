/*
 * Checks that ReviewInputPopupWindow passes a send click to the listener its screen supplies, with
 * the typed text and the current pid readable from the popup at that moment.
 */
package com.solmeria.watu.popwindow;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.solmeria.watu.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReviewInputPopupWindowTest {

	/** Send reaches the screen's listener with the text; without setPid the comment is top level (""). */
	@Test
	public void sendHandsTextOnWithEmptyPidUntilAReplyIsChosen() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		List<String> sent = new ArrayList<>();
		// A one-element array lets the listener lambda reach the popup that is still being
		// constructed.
		ReviewInputPopupWindow[] popup = new ReviewInputPopupWindow[1];
		// Each click records "viewId:text:pid", so the expected strings show which view fired and
		// what the popup held.
		popup[0] = new ReviewInputPopupWindow(activity, v -> sent.add(v.getId() + ":" + popup[0].getEditText() + ":" + popup[0].getPid()));
		View content = popup[0].getContentView();
		((EditText) content.findViewById(R.id.review_dialog_input_edittext)).setText("好图");
		content.findViewById(R.id.review_dialog_send).performClick();
		popup[0].setPid("12");
		content.findViewById(R.id.review_dialog_send).performClick();
		// The first entry ends in ":", so getPid gave an empty string and not null, which would
		// have printed "null".
		assertEquals(List.of(R.id.review_dialog_send + ":好图:", R.id.review_dialog_send + ":好图:12"), sent);
	}
}
