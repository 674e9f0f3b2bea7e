/*
 * Checks SettingActivity's Set button. With valid numbers it writes each value to its own
 * preference file and starts MainActivity, and a fresh screen shows the saved values. With a field
 * that is not a number, nothing is saved and no screen starts.
 */
package com.ralratra.bluetoothcarcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.EditText;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	@Test
	public void setSavesEachValueAndReopeningShowsThem() {
		// Robolectric starts each test with empty preferences, so the fields show the defaults.
		SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// Nothing saved yet: the defaults MainActivity also uses
		assertEquals("10000", text(screen, R.id.et_freq));
		assertEquals("0", text(screen, R.id.et_lpwm));
		// rb_1 is the radio checked when no mode has been saved.
		assertTrue(((RadioButton) screen.findViewById(R.id.rb_1)).isChecked());

		((EditText) screen.findViewById(R.id.et_freq)).setText("1000");
		((EditText) screen.findViewById(R.id.et_lpwm)).setText("20");
		((EditText) screen.findViewById(R.id.et_rpwm)).setText("30");
		((RadioButton) screen.findViewById(R.id.rb_2)).setChecked(true);
		// Set must read every field; the asserts below check each one against its own file and
		// key.
		screen.findViewById(R.id.button_set).performClick();

		assertEquals(1000, screen.getSharedPreferences("lable_fre", Context.MODE_PRIVATE).getInt("frequency_saved", -1));
		assertEquals(20, screen.getSharedPreferences("lable_lpwm", Context.MODE_PRIVATE).getInt("lpwm_saved", -1));
		assertEquals(30, screen.getSharedPreferences("lable_rpwm", Context.MODE_PRIVATE).getInt("rpwm_saved", -1));
		// Picking rb_2 stores mode 1.
		assertEquals(1, screen.getSharedPreferences("lable_mode", Context.MODE_PRIVATE).getInt("mode_saved", -1));
		assertEquals(MainActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		// A new instance shows values read back from the preferences, not values left in the first
		// instance's views.
		SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals("1000", text(again, R.id.et_freq));
		assertEquals("20", text(again, R.id.et_lpwm));
		assertEquals("30", text(again, R.id.et_rpwm));
		assertTrue(((RadioButton) again.findViewById(R.id.rb_2)).isChecked());
	}

	@Test
	public void setWithAFieldThatIsNoNumberKeepsTheScreenAndChangesNothing() {
		SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.et_freq)).setText("1000");
		((EditText) screen.findViewById(R.id.et_lpwm)).setText("");
		screen.findViewById(R.id.button_set).performClick();

		// frequency stays at the default 10000 even though the frequency field held a valid 1000,
		// so no value is applied when any field fails.
		assertEquals(10000, SettingActivity.frequency);
		assertFalse(screen.getSharedPreferences("lable_fre", Context.MODE_PRIVATE).contains("frequency_saved"));
		// No started activity means the screen stayed open.
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	private static String text(SettingActivity screen, int id) {
		return ((EditText) screen.findViewById(id)).getText().toString();
	}
}
