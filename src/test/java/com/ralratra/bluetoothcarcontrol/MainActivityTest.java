/*
 * Saves one value in each of four preference files, launches the app's launcher activity, and
 * checks that those values arrive in SettingActivity's static fields. It then checks that each
 * home button and each menu item starts the expected screen, and that the About and Help screens
 * show their text.
 */
package com.ralratra.bluetoothcarcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void launcherOpensHomeWithSavedSettingsAndEveryScreen() {
		Context context = RuntimeEnvironment.getApplication();
		// commit() writes synchronously, so the values are stored before MainActivity is built;
		// each file and key pairs with one assert below.
		context.getSharedPreferences("lable_fre", Context.MODE_PRIVATE).edit().putInt("frequency_saved", 1000).commit();
		context.getSharedPreferences("lable_lpwm", Context.MODE_PRIVATE).edit().putInt("lpwm_saved", 12).commit();
		context.getSharedPreferences("lable_rpwm", Context.MODE_PRIVATE).edit().putInt("rpwm_saved", 14).commit();
		context.getSharedPreferences("lable_mode", Context.MODE_PRIVATE).edit().putInt("mode_saved", 1).commit();

		// Confirms that the manifest's launcher entry is MainActivity, not just that the class can
		// be built.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

		assertEquals(1000, SettingActivity.frequency);
		assertEquals(12, SettingActivity.pwm_left_start);
		assertEquals(14, SettingActivity.pwm_right_start);
		assertEquals(1, SettingActivity.mode);

		ShadowActivity home = shadowOf(main);
		int[] buttons = {R.id.btn_touch, R.id.btn_progressbar, R.id.btn_accel, R.id.btn_setting_main};
		Class<?>[] screens = {TouchActivity.class, ProgressActivity.class, AccelActivity.class, SettingActivity.class};
		// Buttons and screens match by index; getNextStartedActivity consumes each intent, so each
		// step sees only the one its own click started.
		for (int i = 0; i < buttons.length; i++) {
			main.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), home.getNextStartedActivity().getComponent().getClassName());
		}
		int[] items = {R.id.about, R.id.help, R.id.setting};
		Class<?>[] menuScreens = {AboutActivity.class, HelpActivity.class, SettingActivity.class};
		for (int i = 0; i < items.length; i++) {
			// clickMenuItem returns true only if the item was handled.
			assertTrue(home.clickMenuItem(items[i]));
			assertEquals(menuScreens[i].getName(), home.getNextStartedActivity().getComponent().getClassName());
		}

		assertShowsText(Robolectric.buildActivity(AboutActivity.class).setup().get(), "Bluetooth");
		assertShowsText(Robolectric.buildActivity(HelpActivity.class).setup().get(), "Connect");
	}

	/**
	 * Assumes the layout's root view is a single TextView, the first child of the content frame.
	 */
	private static void assertShowsText(Activity screen, String word) {
		ViewGroup content = (ViewGroup) screen.findViewById(android.R.id.content);
		assertTrue(((TextView) content.getChildAt(0)).getText().toString().contains(word));
	}
}
