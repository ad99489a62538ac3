/*
 * Start screen that shows the app version and sends a version request whose reply goes to
 * AppVersionListener. When a saved DataObject exists, it also offers continue and new-course
 * buttons. onCreate stores the host activity before onCreateView uses it. Both buttons go through
 * launchMain to openMainActivity, which starts MainActivity and finishes the host activity.
 */
package com.dorlelio.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dorlelio.R;
import com.dorlelio.activity.AppSettingsObj;
import com.dorlelio.activity.Global;
import com.dorlelio.activity.MainActivity;
import com.dorlelio.connection.HttpConnectionManager;
import com.dorlelio.model.CourseDetailsInfo;
import com.dorlelio.model.DataObject;

import unnamed.AppVersionListener;

public class LoadingFragment extends Fragment {

	public FragmentActivity activity;
	public ProgressBar progressBar;
	public StringBuffer buffer;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View viewRoot = inflater.inflate(R.layout.fragment_loading, container,
				false);

		progressBar = viewRoot.findViewById(R.id.progressBarLoad);

		TextView appVersion = viewRoot
				.findViewById(R.id.txtAppVersion);


		appVersion.setText("v" + Global.getApkVersionName(activity));
		
		final Button continueButton = viewRoot.findViewById(R.id.btn_continue_course);
		final Button newButton = viewRoot.findViewById(R.id.btn_new_course);
		
		continueButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LoadingFragment.launchMain(LoadingFragment.this, true);
			}
		});
		newButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LoadingFragment.launchMain(LoadingFragment.this, false);
			}
		});
		// Both buttons start hidden and appear only when saved data is found. Otherwise the
		// progress bar stays visible.
		continueButton.setVisibility(View.INVISIBLE);
		newButton.setVisibility(View.INVISIBLE);
		
		DataObject data = DataObject.restoreInstance(this.activity);
		if(data != null)
		{
			this.progressBar.setVisibility(View.INVISIBLE);
			
			CourseDetailsInfo courseDetails = data.getCourseDetails();
			
			// The label is built from the saved course. For example, stat "CA" and name "Pine
			// Hill" give "CONTINUE\nCA, Pine Hill".
			continueButton.setText("CONTINUE\n" + courseDetails.getCourseStat() + ", " + courseDetails.getCourseName());
			continueButton.setVisibility(View.VISIBLE);
			newButton.setVisibility(View.VISIBLE);
		}		

		try {
			// Text values are URI-encoded, while the device id and version are appended as they
			// are. The version is the name and code joined by a comma, for example "2.1,15".
			final String url = "https://www.nrange.com/android2/appVersionNew.php?vid="
					+ Uri.encode(AppSettingsObj.getUserEmail(activity))
					+ "&vdevid="
					+ AppSettingsObj.getDeviceId(activity)
					+ "&vua="
					+ Uri.encode(AppSettingsObj.getPhoneInfo())
					+ "&vopname="
					+ Uri.encode(AppSettingsObj.getCarrierName(activity))
					+ "&vappvr="
					+ Global.getApkVersionName(activity)
					+ ","
					+ Global.getApkVersionCode(activity);

			HttpConnectionManager cmanager = new HttpConnectionManager(activity, true, false, null,
					new AppVersionListener(this, data));
			cmanager.sendRequest(url);
		} catch (Exception e) {
			Global.error(e);
		}

		return viewRoot;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set here because onCreate runs before onCreateView, which needs activity for the version
		// text and the request.
		activity = LoadingFragment.this.getActivity();
	}

	public final void openMainActivity(boolean isContinue) {
		
		Intent intent = new Intent(activity, MainActivity.class);
		// Only the continue path adds this extra; the new-course path sends none.
		if(isContinue)
			intent.putExtra("IS_CONTINUE_MAP", true);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);

		// Finishing the host activity keeps the back key from returning to this screen.
		activity.finish();
	}
	
	public static void launchMain(LoadingFragment loadingFragment, boolean isContinue)
	{
		loadingFragment.openMainActivity(isContinue);
	}
}
