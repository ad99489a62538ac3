package com.dorlelio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.dorlelio.R;

public class SplashScreen extends AppCompatActivity {

	private final Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Applied before super.onCreate so this activity is created with the stored night mode.
		int theme = Global.getThemeID(this);
		AppCompatDelegate.setDefaultNightMode(theme);

	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_splash_screen);

	    TextView txtAppVersion = findViewById(R.id.txtAppVersionSpl);
		txtAppVersion.setText("v" + Global.getApkVersionName(this));

		// After 1750 ms, goes to registration when saved settings restore, otherwise to
		// onboarding. finish keeps the splash off the back stack. Closing the splash first (back)
		// drops the pending switch in onDestroy.
		handler.postDelayed(new Runnable() {
			public void run() {
				Intent intent = null;
				if (AppSettingsObj.restoreInstance(SplashScreen.this) != null)
					intent = new Intent(SplashScreen.this, RegistrationActivity.class);
				else
					intent = new Intent(SplashScreen.this, OnboardingActivity.class);

				startActivity(intent);
				finish();

			}
		}, 1750);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
	}

}
