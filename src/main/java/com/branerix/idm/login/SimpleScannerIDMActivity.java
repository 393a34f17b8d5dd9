/*
 * Runs a camera QR scanner and handles the decoded text in one of two ways, chosen by the
 * launching intent's data. Normally the raw text goes back to the caller as the "data" extra with
 * RESULT_OK. When the data is "from_help", the text is parsed here as a JSON server profile and
 * checked to be meant for this app. Unless a matching profile already exists, it is URL-decoded,
 * added to the list in SettingsDataStorage, and the settings list screen is opened. Empty scans
 * and scanner errors end the activity with RESULT_CANCELED.
 */
package com.branerix.idm.login;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Toast;

import com.budiyev.android.codescanner.CodeScanner;
import com.budiyev.android.codescanner.CodeScannerView;
import com.google.gson.Gson;
import com.branerix.idm.IDMApplication;
import com.branerix.idm.R;
import com.branerix.idm.activities.BaseIDMActivity;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Android activity to scan QR codes. Performs basic parsing of the server settings parameters.
 *
 */
public class SimpleScannerIDMActivity extends BaseIDMActivity {

	private CodeScanner mCodeScanner;

	@Override
	public void onMAMCreate(Bundle savedInstanceState) {
		super.onMAMCreate(savedInstanceState);
		// Phones are locked to portrait; tablets keep free rotation.
		if (!getResources().getBoolean(R.bool.isTablet)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		setContentView(R.layout.activity_simple_scanner);
		Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

		CodeScannerView scannerView = findViewById(R.id.qrCodeScanner);
		mCodeScanner = new CodeScanner(this, scannerView);
		// Results are moved to the UI thread before the intent, result, toasts or dialogs are
		// touched.
		mCodeScanner.setDecodeCallback(result -> runOnUiThread(() -> {
			if (!result.getText().isEmpty()) {
				final Bundle conData = new Bundle();
				conData.putString("data", result.getText());
				// The intent data must be exactly the string from_help; any other value, or none,
				// means the caller wants the raw text back.
				if ((getIntent().getData()) != null && (Objects.requireNonNull(getIntent().getData()).toString()).equals("from_help"))
					saveSettings(result.getText());
				else {
					final Intent intent = new Intent();
					intent.putExtras(conData);
					setResult(RESULT_OK, intent);
					finish();
				}
			} else {
				setResult(RESULT_CANCELED);
				finish();
			}
		}));
		mCodeScanner.setErrorCallback(error -> {
			setResult(RESULT_CANCELED);
			finish();
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onMAMResume() {
		super.onMAMResume();
		// Preview runs only between resume and pause; pausing releases the scanner's resources, so
		// it must be started again on each resume.
		mCodeScanner.startPreview();
	}

	@Override
	public void onMAMPause() {
		super.onMAMPause();
		mCodeScanner.releaseResources();
	}

	// <editor-fold defaultstate="collapsed" desc="saveSettings">
	private void saveSettings( String mQRData )
	{

		// Keys missing from the JSON come back from optString as empty strings. V starts at 1.0
		// and is replaced only when the v key is present.
		String TI = "", CI = "", PU = "", IU = "", RU = "", CS = "", OT = "", OA = "", OR = "", EV = "", V = "1.0";
		String[] SC = {};
		try {
			final JSONObject json = new JSONObject(mQRData);

			TI = json.optString("ti");
			CI = json.optString("ci");
			PU = json.optString("pu");
			IU = json.optString("iu");
			// Lower-cased here, so the stored redirect URL is lower case too; the match against
			// R.string.ios_callback below also ignores case.
			RU = json.optString("ru").toLowerCase();
			CS = json.optString("cs");
			OT = json.optString("ot");
			OA = json.optString("oa");
			OR = json.optString("or");
			EV = json.optString("ev");

			if(json.has("v")) {
				V = json.optString("v");
			}

			// Scopes: a JSON array is copied element by element, and a string is split on commas
			// ("a,b" gives ["a", "b"]), while an empty string leaves none. With no sc key, version
			// 1.0 gets two default scopes and any other version gets none.
			if(json.has("sc")) {
				if (json.optJSONArray("sc") != null) {
					SC = new String[json.optJSONArray("sc").length()];
					JSONArray arr = json.optJSONArray("sc");
					for (int i = 0; i < arr.length(); i++) {
						SC[i] = arr.optString(i);
					}
				}
				else if (!json.optString("sc").isEmpty()){
					SC = json.optString("sc").split(",");
				}
			} else if (V.equals("1.0")) {
				SC = new String[]{"Infor-Mingle", "Infor-IDM"};
			}

			// Only codes whose dt equals 1, in any case, are accepted. Otherwise
			// IDMApplication.isFromHelpPage is set, a toast is shown, and the activity is
			// cancelled without saving.
			if(!json.optString("dt").equalsIgnoreCase("1"))
			{
				IDMApplication.isFromHelpPage=true;
				Toast.makeText(this, R.string.this_qrcode_is_not_intended_for_this_application_, Toast.LENGTH_LONG).show();
				setResult(RESULT_CANCELED);
				finish();
				return;
			}

			if(!RU.equalsIgnoreCase(getString(R.string.ios_callback)))
			{
				IDMApplication.isFromHelpPage=true;
				Toast.makeText(this, R.string.this_qrcode_is_not_intended_for_this_application_, Toast.LENGTH_LONG).show();
				setResult(RESULT_CANCELED);
				finish();
				return;
			}


			String decodedPU = PU, decodedIU = IU;

			if (!TextUtils.isEmpty(PU)) {
				try {
					decodedPU = URLDecoder.decode(PU, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			if (!TextUtils.isEmpty(IU)) {
				try {
					decodedIU = URLDecoder.decode(IU, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			ServerSettingsModel model = new ServerSettingsModel();
			model.setAuthHostUrl(decodedPU);
			model.setIonHostUrl(decodedIU);
			model.setClientId(CI);
			model.setTenantId(TI);
			model.setEnvironmentVar(EV);
			model.setScope(SC);
			model.setVersion(V);
			model.setClientSecret(CS);
			URL url = null;

			try {
				url = new URL(decodedIU);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			String mHost = "";
			if (url != null && !TextUtils.isEmpty(url.toString())) {
				mHost = url.getHost();
			}

			if (TextUtils.isEmpty(mHost)) {
				mHost = url.getHost();
			}
            // Profile name is the app name, a hyphen and the tenant id, e.g. "<app name>-T1" for
            // tenant T1.
            model.setProfileName(getResources().getString(R.string.app_name) + "-" + TI);
			model.setRedirectUrl(RU);
			model.setAuthorization(OA);
			model.setRevoke(OR);
			model.setToken(OT);

			ArrayList<ServerSettingsModel> finalList;
			// Called on the UI thread, so this goes through the 500 ms wait and can return null
			// even while profiles are stored; the hasGsonArray branch below handles that case.
			finalList = SettingsDataStorage.getInstance(this).getGsonArray();

			if (finalList!=null) {
				// The first profile added to an empty list becomes the checked one.
				if (finalList.size() == 0)
					model.setChecked(true);
				for (int i = 0; i < finalList.size() && finalList!=null; i++) {
					ServerSettingsModel modelExisting = finalList.get(i);
				// Same environment, client id and tenant id, compared without case, counts as the
				// same profile: a warning is shown, nothing is saved, and OK closes the activity.
				if (modelExisting.getEnvironmentVar().equalsIgnoreCase(model.getEnvironmentVar()) && modelExisting.getClientId().equalsIgnoreCase(model.getClientId()) &&
						modelExisting.getTenantId().equalsIgnoreCase(model.getTenantId())) {
					model.setChecked(modelExisting.isChecked());
					new androidx.appcompat.app.AlertDialog.Builder(this)
							.setMessage(R.string.configuration_profile_already_exists_).setNegativeButton(android.R.string.ok, (dialog, which) -> finish())
							.setTitle(R.string.warning).create().show();
					return;
				} }
				// Appended at the end, so the list adapter's default choice, the last row, falls
				// on it until the user checks one.
				finalList.add(model);
			} else if (!SettingsDataStorage.getInstance(this).hasGsonArray()) {
				finalList = new ArrayList<>();
				model.setChecked(true);
				finalList.add(model);
			} else {
				// Profiles are stored but could not be read; saving now would replace them all.
				Intent intent = new Intent(this, IonApiSettingsList.class);
				intent.setData(Uri.parse("from_help"));
				startActivity(intent);
				Toast.makeText(this, R.string.operation_failed, Toast.LENGTH_LONG).show();
				finish();
				return;
			}

			// The whole list is serialized and stored again. This write and setIoApiLogin(true)
			// below go to the same single worker thread and run in that order.
			String mStrArray = new Gson().toJson(finalList);
			SettingsDataStorage.getInstance(this).setGsonArray(mStrArray);

			setResult(RESULT_OK);

			Intent intent = new Intent(this, IonApiSettingsList.class);
			intent.setData(Uri.parse("from_help"));
			startActivity(intent);
			SettingsDataStorage.getInstance(this).setIoApiLogin(true);
			finish();

		}
		catch(Exception ex) {
			// Any exception while parsing or building the profile, invalid JSON included, lands
			// here: the settings list is opened with from_help and an invalid-QR toast is shown.
			Intent intent = new Intent(this, IonApiSettingsList.class);
			intent.setData(Uri.parse("from_help"));
			startActivity(intent);

			Toast.makeText(this, R.string.msg_invalid_qr, Toast.LENGTH_LONG).show();
			finish();
		}
	}
	// </editor-fold>

	@Override
	public void showError(String s) {

	}
}
