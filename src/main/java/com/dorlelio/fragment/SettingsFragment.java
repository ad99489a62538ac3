/*
 * Runs the settings preference screen loaded from R.xml.pref_settings_frag. It wires an email
 * change that needs confirmation and a server reply, keeps two auto switches mutually exclusive,
 * and opens the stats, feedback, theme and factory-reset actions. Both a confirmed email change
 * that the user then signs out of and a factory reset end in callRegisterAct. That call clears
 * three stored data objects, starts registration and finishes the host activity. When opened from
 * the yardage screen, the theme and reset entries are hidden.
 */
package com.dorlelio.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreference;

import com.dorlelio.R;
import com.dorlelio.activity.AppSettingsObj;
import com.dorlelio.activity.Global;
import com.dorlelio.activity.MainActivity;
import com.dorlelio.activity.RegistrationActivity;
import com.dorlelio.activity.SetThemeActivity;
import com.dorlelio.activity.SettingsActivity;
import com.dorlelio.connection.HttpConnectionManager;
import com.dorlelio.dialog.DialogFeedBack;
import com.dorlelio.dialog.GlobalDialog;
import com.dorlelio.model.DataObject;
import com.dorlelio.model.ScorecardData;

import unnamed.ContactUsClickListener;

public class SettingsFragment extends PreferenceFragmentCompat {
    public static final String TAG = SettingsFragment.class.getSimpleName();

    /**
     * Read from the "isFromYardage" argument; only used to hide the theme and reset entries.
     */
    public boolean fromYardage = false;

    public SettingsFragment() {
        // Required empty public constructor
    }

    /**
     * The flag travels in the arguments bundle, which survives the fragment being recreated;
     * onCreatePreferences reads it back.
     */
    public static SettingsFragment newInstance(boolean isFromYardage) {
        SettingsFragment fragment = new SettingsFragment();
        Bundle args = new Bundle();
        args.putBoolean("isFromYardage", isFromYardage);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.pref_settings_frag, rootKey);

        if (getArguments() != null) {
            fromYardage = getArguments().getBoolean("isFromYardage");
        }

        final EditTextPreference emailPreference = findPreference(getString(R.string.s_account_email));
        // The summary shows the email held by AppSettingsObj, while currentEmail is the
        // preference's own stored text, captured once when the screen is built.
        emailPreference.setSummary(AppSettingsObj.getUserEmail(getActivity()));
        final String currentEmail = emailPreference.getText();
        emailPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                String newEmail = newValue.toString();
                // A value that fails Global.isExists or Global.isEmailValid is ignored with no
                // message. An unchanged address shows a dialog, and only a different valid address
                // goes on to confirmation.
                if (Global.isExists(newEmail) && Global.isEmailValid(newEmail)) {
                    if (currentEmail.equals(newEmail)) {
                        GlobalDialog.showMessageDialog(getActivity(),
                                "New email address can not be same old email address.");
                    } else {
                        confirmEmailChange(preference, currentEmail, newEmail);
                    }
                }

                // Always returning false means the typed value is never stored by the preference
                // itself. The address changes only through the server path in changeEmail.
                return false;
            }
        });

        SwitchPreference autoSwitchPref = findPreference(getString(R.string.s_gp_auto_change_hole));
        final SwitchPreference autoShowPref = findPreference(getString(R.string.s_gp_auto_show_score));
        // Turning either auto option on switches the other off, and returning true keeps the new
        // value. Turning one off leaves the other as it is.
        autoSwitchPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                boolean value = (boolean) newValue;
                if (value) {
                    // setChecked from code does not call the other preference's change listener,
                    // so the two switches do not trigger each other back.
                    autoShowPref.setChecked(false);
                }
                return true;
            }
        });
        autoShowPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                boolean value = (boolean) newValue;
                if (value) {
                    autoSwitchPref.setChecked(false);
                }
                return true;
            }
        });

        final Preference statsPreference = findPreference("btn_stats");
        statsPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Opens SettingsActivity showing only the stats management fragment, with no
                // header list.
                openSettingsScreen(SettingsActivity.ManageStatsPreferenceFragment.class.getName());
                return true;
            }
        });

        final Preference feedbackPreference = findPreference("btn_feedback");
        feedbackPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                DialogFeedBack feedbackDialog = new DialogFeedBack(requireActivity());
                feedbackDialog.setYesClickListener(new ContactUsClickListener(requireActivity()));
                // A ColorDrawable of 0 is fully transparent, so the dialog window itself draws no
                // background.
                feedbackDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                feedbackDialog.show();
                return true;
            }
        });

        final Preference themePreference = findPreference("btn_theme");
        themePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent(getActivity(), SetThemeActivity.class);
                // Request code 17 is the one onActivityResult checks for a theme change.
                startActivityForResult(intent, 17);
                return true;
            }
        });

        // This entry is looked up through the preference manager and null-checked; when present,
        // its confirmation runs callRegisterAct(null), which clears the stored data and carries no
        // new email.
        Preference factoryResetPreference = getPreferenceManager().findPreference("btn_reset_settings");
        if (factoryResetPreference != null) {
            factoryResetPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(getString(R.string.factory_reset_settings));
                    builder.setMessage("Are you sure want to reset settings?");

                    builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            callRegisterAct(null);
                        }
                    });
                    builder.setNegativeButton(getString(R.string.no), null);
                    builder.show();
                    return true;
                }
            });
        }

        // From the yardage screen the theme and reset actions are hidden.
        if (fromYardage) {
            themePreference.setVisible(false);
            factoryResetPreference.setVisible(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with code 17 switches a MainActivity host back to its search tab.
        // Other hosts ignore it.
        if (resultCode == Activity.RESULT_OK && requestCode == 17) {
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).setTabSearch();
            }
        }
    }

    /**
     * Nothing is sent until the user confirms. "No" closes the dialog and leaves the stored email
     * unchanged.
     */
    private void confirmEmailChange(final Preference preference, final String oldEmail, final String newEmail) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Do you really want to change your email address to "
                + newEmail + "? (After changing email address, you will receive verification email. You should click \"Verify\" link in that email.)");
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                changeEmail(preference, oldEmail, newEmail);
            }
        });
        builder.setNegativeButton(R.string.no, null);
        builder.show();
    }

    /**
     * Asks the server to move the account from oldEmail to newEmail, both URI-encoded. A reply of
     * exactly "1" offers sign-out, which calls callRegisterAct with the new address. Cancel
     * restores the displayed and stored email from AppSettingsObj. Any other non-empty reply, or
     * an exception while handling the reply, shows a retry message; an empty or null reply does
     * nothing.
     */
    private void changeEmail(final Preference preference, final String oldEmail, final String newEmail) {
        HttpConnectionManager httpConnectionManager = new HttpConnectionManager(getActivity(),
                false,
                false,
                null,
                new HttpConnectionManager.IHttpCompleteAction() {
                    @Override
                    public void onHttpComplete(String htmlString) {
                        try {
                            if (htmlString != null && !htmlString.equals("")) {
                                if (htmlString.equals("1")) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                    builder.setMessage("Successfully email address was sent to "
                                            + newEmail + ". Sign out now.");
                                    builder.setPositiveButton("Sign out", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            callRegisterAct(newEmail);
                                        }
                                    });
                                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            String oldEmail = AppSettingsObj.getUserEmail(getActivity());

                                            // Cancel re-reads the account email from
                                            // AppSettingsObj. It writes it back to the summary
                                            // and, under the account-email key, to the default
                                            // shared preferences, so the entry again shows the
                                            // address in use.
                                            preference.setSummary(oldEmail);
                                            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(preference.getContext());
                                            SharedPreferences.Editor editor = sharedPreferences.edit();
                                            editor.putString(getString(R.string.s_account_email), oldEmail);
                                            editor.apply();
                                        }
                                    });
                                    builder.show();
                                } else {
                                    GlobalDialog.showMessageDialog(getActivity(),
                                            "New email address not received. Try later");
                                }
                            }
                        } catch (Exception e) {
                            Global.error(e);

                            GlobalDialog.showMessageDialog(getActivity(),
                                    "New email address not received. Try later");
                        }
                    }
                });

        StringBuilder urlBuilder
                = new StringBuilder("https://www.golfcourses.example/android2/changemail.php?");
        urlBuilder.append("vid=").append(Uri.encode(oldEmail)).append("&");
        urlBuilder.append("vdevid=").append(AppSettingsObj.getDeviceId(getActivity())).append("&");
        urlBuilder.append("vnewemail=").append(Uri.encode(newEmail));

        httpConnectionManager.sendRequest(urlBuilder.toString());
    }

    /**
     * The AppSettingsObj, DataObject and ScorecardData instances are cleared before registration
     * starts. A non-null newEmail is passed as the "NEW_EMAIL" extra. The intent gets CLEAR_TOP
     * and NEW_TASK flags, and the host activity is finished so it does not stay on the back stack.
     */
    public void callRegisterAct(String newEmail) {
        AppSettingsObj.clearInstance(getActivity());
        DataObject.clearInstance(getActivity());
        ScorecardData.clearInstance(getActivity());

        Intent intent = new Intent(getActivity(), RegistrationActivity.class);
        if (newEmail != null) {
            intent.putExtra("NEW_EMAIL", newEmail);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * The fragment class name and the no-headers flag are passed using the PreferenceActivity
     * extras that ask for a single fragment to be shown without the header list.
     */
    private void openSettingsScreen(String className) {
        Intent intent = new Intent(getActivity(), SettingsActivity.class);
        intent.putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, className);
        intent.putExtra(PreferenceActivity.EXTRA_NO_HEADERS, true);
        startActivity(intent);
    }
}
