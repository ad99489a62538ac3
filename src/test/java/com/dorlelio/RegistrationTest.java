package com.dorlelio;

import android.content.DialogInterface;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dorlelio.activity.AppSettingsObj;
import com.dorlelio.activity.RegistrationActivity;
import com.dorlelio.fragment.LoadingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

	@Test
	public void signUpSavesAccountAndGoesToLoading() {
		String email = TestSupport.newDevice("signup");
		RegistrationActivity activity = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.editEmail)).setText(email);
		((CheckBox) activity.findViewById(R.id.checkAgreeTerms)).setChecked(true);
		((Button) activity.findViewById(R.id.signUpbtn)).performClick();
		TestSupport.press(TestSupport.nextDialog(null), DialogInterface.BUTTON_POSITIVE);
		TestSupport.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof LoadingFragment);
		assertEquals(email, AppSettingsObj.restoreInstance(activity).getUserEmail(activity));
	}
}
