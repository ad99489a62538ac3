/*
 * Sign-up screen that collects an email address and an agreement tick, validates them and asks the
 * user to confirm. It then sends an email check whose reply goes to EmailCheckListener.
 * onCreateView wires the terms link, the Done key, the sign-up button and a tap area that hides
 * the keyboard. It also clears stored settings and pre-fills any email passed in the NEW_EMAIL
 * extra. The static helpers let the listeners show a contact dialog or replace this fragment with
 * LoadingFragment.
 */
package com.dorlelio.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dorlelio.R;
import com.dorlelio.activity.AppSettingsObj;
import com.dorlelio.activity.Global;
import com.dorlelio.connection.HttpConnectionManager;
import com.dorlelio.dialog.GlobalDialog;

import unnamed.ContactUsClickListener;
import unnamed.EmailCheckListener;
import unnamed.TermsClickListener;

public class RegistrationFragment extends Fragment {

	public Activity activity;
	public ScrollView scrollView;
	public LinearLayout regLayout;

	public EditText emailEdit;
	public CheckBox agreeCheck;
	public Button signUpButton;

	/**
	 * Sent as the vtype parameter. The confirm handler sets it to 2 just before building the
	 * request.
	 */
	public int step = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View viewRoot = inflater.inflate(R.layout.fragment_registration,
				container, false);

		TextView agreeTerm = viewRoot
				.findViewById(R.id.txtAgreeTerms);
		String text = "terms of service";
		SpannableString content = new SpannableString(text);
		// Underlines the whole "terms of service" text, from 0 to its length of 16, so it reads as
		// a link. Tapping it is handled by TermsClickListener.
		content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
		agreeTerm.setText(content);
		agreeTerm.setOnClickListener(new TermsClickListener(this));

		regLayout = viewRoot.findViewById(R.id.reg_layout);

		emailEdit = viewRoot.findViewById(R.id.editEmail);
		agreeCheck = viewRoot.findViewById(R.id.checkAgreeTerms);
		signUpButton = viewRoot.findViewById(R.id.signUpbtn);
		scrollView = viewRoot.findViewById(R.id.scrollview);

		emailEdit
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Only the Done action submits and consumes the event. Other actions
						// return false, so default handling goes on.
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							attemptLogin(emailEdit.getText().toString()
									.toLowerCase());
							return true;
						}
						return false;
					}
				});

		signUpButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				attemptLogin(emailEdit.getText().toString().toLowerCase());
			}
		});

		regLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// getCurrentFocus is null when no view holds focus, so the keyboard is hidden only
				// when there is a window token to pass.
				if (activity.getCurrentFocus() != null) {
					InputMethodManager imm = (InputMethodManager) activity
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(activity.getCurrentFocus()
							.getWindowToken(), 0);
				}
			}
		});

		// Wipes stored settings each time this view is created, before any email is pre-filled.
		AppSettingsObj.clearInstance(activity);

		Bundle extras = activity.getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey("NEW_EMAIL")) {
				emailEdit.setText(extras.getString("NEW_EMAIL"));
			}
		}

		return viewRoot;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activity = getActivity();
	}

	/**
	 * The first failing check wins, in this order: empty input, then an unticked agreement, then
	 * the format test in Global.isEmailValid. Input is lowercased but not trimmed, so "   " passes
	 * the empty check and fails only at the format test. On success the keyboard is hidden and a
	 * yes/no dialog asks for confirmation. Only Yes sends the request.
	 */
	public void attemptLogin(final String email) {

		boolean error = false;
		String msg = "";

		if (TextUtils.isEmpty(email)) {

			msg = "Please enter your email address.";
			error = true;

		} else if (!agreeCheck.isChecked()) {

			msg = "You need to agree Term of service.";
			error = true;
		} else {

			if (!Global.isEmailValid(email)) {
				msg = "Wrong email address.";
				error = true;
			}
		}

		if (error == true) {

			// A null title leaves the message dialog without a title.
			GlobalDialog.showMessageDialog(activity, null, msg);
		} else {

			if (activity.getCurrentFocus() != null) {
				InputMethodManager imm = (InputMethodManager) activity
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(activity.getCurrentFocus()
						.getWindowToken(), 0);
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle("Sign up");
			builder.setMessage("Do you want to register under " + email + " ?");
			builder.setPositiveButton(getString(R.string.yes),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							step = 2;
							// Email, phone info and carrier name are URI-encoded, and zipcode is
							// sent empty.
							String url = "https://www.nrange.com/android2/emailcheck.php?vid="
									+ Uri.encode(email)
									+ "&vdevid="
									+ AppSettingsObj.getDeviceId(activity)
									+ "&zipcode="
									+ "&vtype="
									+ step
									+ "&vua="
									+ Uri.encode(AppSettingsObj.getPhoneInfo())
									+ "&vopname="
									+ Uri.encode(AppSettingsObj
											.getCarrierName(activity));

							HttpConnectionManager cmanager = new HttpConnectionManager(
									activity, true, false, null,
									new EmailCheckListener(RegistrationFragment.this, email));
							cmanager.sendRequest(url);
						}
					});
			builder.setNegativeButton(getString(R.string.no), null);
			builder.show();
		}
	}

	/**
	 * registrationFragment must have its activity set. Close only dismisses, while Contact us is
	 * handled by ContactUsClickListener.
	 */
	public static void showContactDialog(
			final RegistrationFragment registrationFragment, String contactMsg) {

		AlertDialog.Builder adb = new AlertDialog.Builder(
				registrationFragment.activity);
		adb.setTitle(null);
		adb.setMessage(contactMsg);
		adb.setPositiveButton("Contact us", new ContactUsClickListener(registrationFragment));
		adb.setNegativeButton("Close", null);
		adb.show();
	}

	/**
	 * Replaces whatever is in fragment_container with a new LoadingFragment. commit is
	 * asynchronous, so the swap runs later on the main thread.
	 */
	public static void goToLoading(final RegistrationFragment registrationFragment) {
		LoadingFragment mFragment = new LoadingFragment();
		FragmentTransaction ft = registrationFragment.getActivity()
				.getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.fragment_container, mFragment);
		ft.commit();
	}
}
