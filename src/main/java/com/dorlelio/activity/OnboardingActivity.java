/*
 * Shows the onboarding layout and wires its start button to open RegistrationActivity. finish()
 * takes this page off the back stack, so Back from registration does not return here.
 */
package com.dorlelio.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dorlelio.R;

/**
 * First-run page. Its button leads on to registration.
 */
public class OnboardingActivity extends AppCompatActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_onboarding);

		findViewById(R.id.btn_onboarding_start).setOnClickListener(view -> {
			startActivity(new Intent(this, RegistrationActivity.class));
			finish();
		});
	}
}
