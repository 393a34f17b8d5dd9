/*
 * Shows the documents stored for offline use in a tabbed pager, and runs the chain that stores a
 * new one. A download request first checks storage permissions. It then fetches the item details
 * (request 1018) and compares the stored version for the same id. Next it downloads thumbnail,
 * preview and original in turn, each stage started from onFileDownloadComplete of the previous
 * one. When the original arrives, the item JSON is written to the "Offline" table and the list is
 * reloaded through onStart. Removal deletes the row and the three cached files built from the same
 * user/pid/file name pattern. Multi-selection lives in static lists on IDMApplication and feeds a
 * contextual action bar that has the server assemble a PDF, then shares it or hands it to document
 * creation.
 */
package com.branerix.idm.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.branerix.idm.IDMApplication;
import com.branerix.idm.R;
import com.branerix.idm.activities.CreateDocumentActivity;
import com.branerix.idm.activities.MainIDMActivity;
import com.branerix.idm.adapter.DocumentsPagerAdapter;
import com.branerix.idm.database.DbAdapter;
import com.branerix.idm.helpers.FetchDataAsyncTask;
import com.branerix.idm.helpers.SharedPrefIDMManager;
import com.branerix.idm.helpers.listeners.IFileOpenListener;
import com.branerix.idm.helpers.listeners.OnTaskCompletedListener;
import com.branerix.idm.model.Document;
import com.branerix.idm.utils.DatabaseUtil;
import com.branerix.idm.utils.DownloadFileTask;
import com.branerix.idm.utils.ExportToPDF;
import com.branerix.idm.utils.Utils;
import com.microsoft.intune.mam.client.content.pm.MAMPackageManagement;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.Dispatchers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfflineDocuments extends Fragment implements IFileOpenListener,
		OnTaskCompletedListener {

	private ViewPager viewPager;
	private TabLayout tabLayout;
	/**
	 * Rows read from the "Offline" table by onStart; bindData hands them to the pager adapter.
	 */
	private JSONArray docList;
	/**
	 * Reply of the item-details request; its "item" object is what gets stored once the original
	 * file has arrived, and its version is compared against stored rows.
	 */
	private JSONObject detailsJsonObject;
	private IDMApplication mIdmApplication;
	private SharedPrefIDMManager sharedPrefManager;
	/**
	 * Request codes given to DownloadFileTask and returned to onFileDownloadComplete to tell which
	 * of the three download stages has finished.
	 */
	private final int THUMB_DOWNLOAD = 100;
	private final int PREVIEW_DOWNLOAD = 101;
	private final int ORIGINAL_DOWNLOAD = 102;
	private TextView tvNoDoc;
	/**
	 * Non-null while the contextual action bar is shown; reset to null in
	 * CABDocuments.onDestroyActionMode.
	 */
	private ActionMode mActionMode;
	/**
	 * Identifies the document being downloaded for the asynchronous stages; starting another
	 * download before the chain ends overwrites it.
	 */
	private String mPid;
	private String mFileName,mId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mIdmApplication = IDMApplication.getInstance();
		sharedPrefManager = SharedPrefIDMManager.Companion.getInstance(requireActivity());

		// Clears a progress indicator the host activity may still be showing when this screen
		// opens.
		if (getActivity() != null && getActivity() instanceof MainIDMActivity) {
			((MainIDMActivity) getActivity()).hideProgress();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs each time the fragment becomes visible and is also called directly after a download
		// or removal, so the pager always reflects the current table contents; the IO coroutine
		// context field is passed to the adapter.
		DbAdapter dbAdapter = new DatabaseUtil(requireActivity()).getDbAdapter(coroutineContext);
		docList = dbAdapter.query("Offline");
		dbAdapter.close();
		// A null query result shows the empty-state text and leaves the pager unbound.
		if (docList != null)
			bindData();
		else
			tvNoDoc.setVisibility(View.VISIBLE);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Keeps the host's bottom navigation selection in step with this screen.
		if (getActivity() instanceof MainIDMActivity) {
			((MainIDMActivity) getActivity()).updateBottomNavigationViewSelection();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_offline_documents,
				container, false);
		viewPager = view.findViewById(R.id.viewpager);
		tabLayout = view.findViewById(R.id.tabs);
		// The toolbar becomes the activity's support action bar, so the activity-level title and
		// home settings below apply to it.
		Toolbar toolbar = view.findViewById(R.id.offlineToolbar);
		((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
		((AppCompatActivity) getActivity()).setTitle(R.string.available_offline);
		((AppCompatActivity) getActivity()).getSupportActionBar()
				.setDisplayHomeAsUpEnabled(true);
		((AppCompatActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
		((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
		toolbar.setNavigationIcon(R.drawable.ic_idm_home);
		// The navigation button finishes the whole host activity rather than leaving only this
		// fragment.
		toolbar.setNavigationOnClickListener(v -> ((AppCompatActivity) getActivity()).finish());
		tvNoDoc = view.findViewById(R.id.tvNoDoc);
		// Both views start hidden; onStart decides which one to reveal once the table has been
		// queried.
		tvNoDoc.setVisibility(View.GONE);
		tabLayout.setVisibility(View.GONE);
		return view;
	}

	private void bindData() {
		// An empty table shows the empty-state text, but the pager is still built with the empty
		// array.
		if (docList != null && docList.length() < 1)
			tvNoDoc.setVisibility(View.VISIBLE);
		else
			tvNoDoc.setVisibility(View.GONE);

		DocumentsPagerAdapter adapter = new DocumentsPagerAdapter(getActivity(),
				docList, mIdmApplication,this);

		tabLayout.setVisibility(View.VISIBLE);
		// Set up the ViewPager within adapter
		viewPager.setAdapter(adapter);
		tabLayout.setupWithViewPager(viewPager);
		// Opens on the second tab (index 1); the offscreen limit of 1 keeps one neighbouring page
		// alive.
		viewPager.setCurrentItem(1);
		viewPager.setOffscreenPageLimit(1);
	}

	/**
	 * This method downloads file to offline storage
	 */

	public void downloadFileToOffline(String pid, String fileName,String version, String id) {
		// Only one permission is requested per call (codes 1003 and 1004); when either is missing
		// this call returns without downloading.
		if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, 1003);
		} else if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1004);
		} else {
			downloadFileClicked(pid, fileName,version,id);
		}
	}

	/**
	 * This method will start download process on click of download
	 */

	private void downloadFileClicked(String pid, String fileName,String version, String id) {
		// Saved because the later stages run from asynchronous callbacks that receive only a
		// request code and a file.
		mPid = pid;
		mFileName = fileName;
		mId = id;
		if (getActivity() != null && getActivity() instanceof MainIDMActivity) {
			((MainIDMActivity) getActivity()).showProgress();
		}
		// The details fetch comes first; its reply arrives in onTaskCompleted with code 1018 and
		// decides whether any download starts.
		documentDetails();
	}

	/**
	 * file downloads thumbnail
	 */
	private void downloadThumb(String pid, String fileName) {
		// Name pattern user_thumb_<guid>_<pid>_<fileName>; for guid g, pid 42 and a.pdf this gives
		// user_thumb_g_42_a.pdf. removeDocument rebuilds the same names to delete the files, so
		// the two patterns must stay identical.
		String thumbFileName = "user_thumb_" + sharedPrefManager.getUserGuidIonApi() + "_"
				+ pid + "_" + fileName;
		String thumbFilePath = sharedPrefManager.getIonHostURL()
				+ "/" + sharedPrefManager.getTenantID() + "/IDM/api/items/" + pid
				+ "/resource/Thumbnail/stream";

		DownloadFileTask mDownloadTask = new DownloadFileTask(getActivity(), this,
				thumbFilePath, thumbFileName, mIdmApplication, THUMB_DOWNLOAD);
		mDownloadTask.startExecution();
	}

	@Override
	public void onFileDownloadComplete(int requestCode, File mFile) {
		// A null file at any stage ends the chain and shows the error toast; no later stage is
		// started.
		if (mFile != null) {
			if (requestCode == THUMB_DOWNLOAD) {
				previewDownload();
			} else if (requestCode == PREVIEW_DOWNLOAD) {
				originalDownload();
			} else if (requestCode == ORIGINAL_DOWNLOAD) {
				// Persisting happens only after all three stages succeed, so a row in the table
				// implies the original file was fetched.
				if (getActivity() != null
						&& detailsJsonObject != null) {
					DbAdapter dbAdapter = new DatabaseUtil(getActivity()).getDbAdapter(coroutineContext);
					dbAdapter.replace("Offline",
							detailsJsonObject.optJSONObject("item"));
					dbAdapter.close();
					// On tablets the detail pane is hidden because it may show a document whose
					// stored state just changed.
					if (getActivity() != null
							&& getActivity().getResources().getBoolean(R.bool.isTablet)) {
						if (getActivity() instanceof MainIDMActivity) {
							((MainIDMActivity) getActivity()).hideDetailContent();
						}
					}
					IDMApplication.setScreenRefresh(true);
					// Calling onStart directly requeries the table and rebinds the pager with the
					// new row.
					onStart();
					if (getActivity() instanceof MainIDMActivity)
						((MainIDMActivity) getActivity()).hideProgress();
				}
			}
		} else {
			// The error toast is shown only when hosted by MainIDMActivity.
			if (getActivity() != null && getActivity() instanceof MainIDMActivity) {
				((MainIDMActivity)getActivity()).hideProgress();
				Toast.makeText(getActivity(), getResources().getString(R.string.request_error),Toast.LENGTH_SHORT).show();
			}

		}
	}

	private void documentDetails() {
		// Code 1018 is the value onTaskCompleted checks to recognise this reply; the pid selects
		// the item.
		FetchDataAsyncTask mFetchDataAsyncTask = new FetchDataAsyncTask(getActivity(),this,
				null, 1018,
				Utils.getSettings(getActivity()), mIdmApplication, mPid);
		mFetchDataAsyncTask.startExecution();
	}

	/**
	 * file Downloads Original file
	 */
	private void originalDownload() {
		// Original file name is user_<guid>_<pid>_<fileName>, fetched from the item's plain
		// /resource/stream endpoint.
		String thumbFileName = "user_" + sharedPrefManager.getUserGuidIonApi() + "_"
				+ mPid + "_" + mFileName;
		String thumbFilePath = sharedPrefManager.getIonHostURL()
				+ "/" + sharedPrefManager.getTenantID() + "/IDM/api/items/" + mPid
				+ "/resource/stream";

		DownloadFileTask mDownloadTask = new DownloadFileTask(getActivity(), this,
				thumbFilePath, thumbFileName, mIdmApplication, ORIGINAL_DOWNLOAD);
		mDownloadTask.startExecution();
	}

	/**
	 * file Downloads preview file
	 */

	private void previewDownload() {
		// Preview name is user_preview_<guid>_<pid>_<fileName>, fetched from
		// /resource/Preview/stream.
		String thumbFileName = "user_preview_" + sharedPrefManager.getUserGuidIonApi() + "_"
				+ mPid + "_" + mFileName;
		String thumbFilePath = sharedPrefManager.getIonHostURL() +
				"/" + sharedPrefManager.getTenantID() + "/IDM/api/items/" + mPid
				+ "/resource/Preview/stream";

		DownloadFileTask mDownloadTask = new DownloadFileTask(getActivity(), this,
				thumbFilePath, thumbFileName, mIdmApplication, PREVIEW_DOWNLOAD);
		mDownloadTask.startExecution();
	}

	@Override
	public void onTaskCompleted(String responseString, int requestCode,
			int responseCode, String errorMessage) {

		Activity activity = getActivity();
		// Only a 200 reply to request 1018 is acted on; any other outcome shows errorMessage as a
		// long toast when both it and the activity exist.
		if (responseString != null) {
			if (responseCode == 200) {
				if (requestCode == 1018) {
					try {
						// A parse failure is only logged, and the field keeps its previous value.
						detailsJsonObject = new JSONObject(responseString);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					DbAdapter dbAdapter = new DatabaseUtil(requireActivity()).getDbAdapter(coroutineContext);
					// This local list shadows the field and is read fresh so the version check
					// sees what is stored now.
					JSONArray docList = dbAdapter.query("Offline");
					dbAdapter.close();
					// The labelled block lets both matching branches skip the fallback download
					// below. Same id and same version: toast only. Same id, other version:
					// download (stored "2", reply "3" starts downloadThumb). No matching id or an
					// empty table: fall through to the download after the loop.
					check: {
						if (docList != null && docList.length() > 0) {
							for (int i = 0; i < docList.length(); i++) {
								JSONObject object = docList.optJSONObject(i);
								if (object.optString("id").equals(mId)) {
									if (object.optString("version").equals(detailsJsonObject.optJSONObject("item").optString("version"))) {
										Toast.makeText(getActivity(),getResources().getString(R.string.already_downloaded), Toast.LENGTH_SHORT).show();
										if (getActivity() != null && getActivity() instanceof MainIDMActivity)
											((MainIDMActivity) getActivity()).hideProgress();
										break check;
									} else {
										downloadThumb(mPid, mFileName);
										break check;
									}
								}
							}
						}
						downloadThumb(mPid, mFileName);
					}
					if (getActivity() != null && getActivity() instanceof MainIDMActivity)
						((MainIDMActivity) getActivity()).hideProgress();
				}
			} else if (activity != null && errorMessage != null) {
				Toast.makeText(activity, "" + errorMessage, Toast.LENGTH_LONG).show();
			}
		} else if (activity != null && errorMessage != null) {
			Toast.makeText(activity, "" + errorMessage, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * The id given here is used in place of the pid in the file names, so it must be the value
	 * that was used as pid when the files were downloaded.
	 */
	public void removeDocument(final String id,final String filename) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(getActivity().getString(R.string.remove_warning));
		// The dialog cannot be dismissed by back or outside taps; only Yes or No closes it.
		builder.setCancelable(false);
		builder.setPositiveButton(
				getActivity().getString(R.string.yes), (dialog, id1) -> {
					// The table row is deleted before the files, so the list no longer shows the
					// item even if a file is absent.
					DbAdapter dbAdapter = new DatabaseUtil(requireActivity()).getDbAdapter(coroutineContext);
					dbAdapter.delete("Offline",id);
					dbAdapter.close();
					String originalFile = "user_" + sharedPrefManager.getUserGuidIonApi() + "_"
							+ id + "_" + filename;
					String previewFile = "user_preview_" + sharedPrefManager.getUserGuidIonApi() + "_"
							+ id + "_" + filename;
					String thumbFile = "user_thumb_" + sharedPrefManager.getUserGuidIonApi() + "_"
							+ id + "_" + filename;

					// Looks in the external cache /.IDM/. Files that are missing are skipped without
					// error.
					File baseDirs = new File(requireActivity().getApplicationContext().getExternalCacheDir()
							+ "/.IDM/");
					File oFile = new File(baseDirs, originalFile);
					if (oFile.exists())
						oFile.delete();
					File pFile = new File(baseDirs, previewFile);
					if (pFile.exists())
						pFile.delete();
					File tFile = new File(baseDirs, thumbFile);
					if (tFile.exists())
						tFile.delete();

					// The detail pane is hidden on tablets because it may still show the removed
					// document.
					if (getActivity() != null
							&& getActivity().getResources().getBoolean(R.bool.isTablet)) {
						if (getActivity() instanceof MainIDMActivity) {
							((MainIDMActivity) getActivity()).hideDetailContent();
						}
					}
					IDMApplication.setScreenRefresh(true);
					onStart();
					dialog.dismiss();
				});
		builder.setNegativeButton(
				getActivity().getString(R.string.no), (dialog, id12) -> dialog.dismiss());
		builder.show();
	}

	@Override
	public void onFileDownloadComplete(File mFile, String mFileName) {
	}

	/**
	 * Relies on the caller having already updated IDMApplication.selDocPids; exportPDFSelectedDocs
	 * is rebuilt from the given list on each call.
	 */
	public void onSelectItem(ArrayList<Document> mDocumentArrayList) {

		IDMApplication.exportPDFSelectedDocs.clear();
		if (IDMApplication.selDocPids != null && IDMApplication.selDocPids.size() == 0) {

			// An empty selection ends the action mode, whose destroy callback clears the selection
			// and rebinds the pager.
			if (mActionMode != null) {
				mActionMode.finish();
			}

		}else if ((IDMApplication.selDocPids != null && IDMApplication.selDocPids.size() == 1)) {
			// The action bar is started on the first selected item; later calls only refresh the
			// list and the title.
			if (mActionMode == null) {
				IDMApplication.exportPDFSelectedDocs.clear();
				getSelectedDocsUsingPid(mDocumentArrayList);
				mActionMode = ((AppCompatActivity)getActivity()).startSupportActionMode(new OfflineDocuments.CABDocuments());
			}else{
				getSelectedDocsUsingPid(mDocumentArrayList);
			}

			if(mActionMode!=null){
				// The title is the selected count, for example "1" after the first pick.
				mActionMode.setTitle(String.valueOf(IDMApplication.selDocPids.size()));
			}

		}else {
			// With more than one item selected, the action mode is expected to exist already,
			// started when the selection held one item.
			getSelectedDocsUsingPid(mDocumentArrayList);
			mActionMode.setTitle(String.valueOf(IDMApplication.selDocPids.size()));

		}

	}

	private void removeDuplicates() {
		// Keeps the first document for each pid, compared case-insensitively; j-- makes the
		// element that shifts into slot j get checked too. Example: pids [A, a, B] become [A, B].
		for (int i = 0; i < IDMApplication.exportPDFSelectedDocs.size(); i++) {
			for (int j = i+1; j < IDMApplication.exportPDFSelectedDocs.size(); j++) {
				if (IDMApplication.exportPDFSelectedDocs.get(i).getPid().equalsIgnoreCase(IDMApplication.exportPDFSelectedDocs.get(j).getPid())) {
					IDMApplication.exportPDFSelectedDocs.remove(j);
					j--;
				}
			}

		}
	}

	/**
	 * Adds every document whose pid matches any selected pid, ignoring case; repeats in either
	 * list produce duplicates, which removeDuplicates drops before export.
	 */
	private void getSelectedDocsUsingPid(ArrayList<Document> mDocumentArrayList) {
		String pid = "";
		if (mDocumentArrayList.size() > 0) {
			for (int i = 0; i < mDocumentArrayList.size(); i++) {
				pid = mDocumentArrayList.get(i).getPid();
				for (int j = 0; j < IDMApplication.selDocPids.size(); j++) {
					if (pid.equalsIgnoreCase(IDMApplication.selDocPids.get(j))) {
						IDMApplication.exportPDFSelectedDocs.add(mDocumentArrayList.get(i));
					}
				}
			}
		}
	}

	private void exportToPDF(final int menu_id){
		try {

			((MainIDMActivity)requireActivity()).showProgress();
			// The millisecond timestamp gives each export its own file name in the external cache
			// /.IDM/ folder.
			String fileName = "PDF_" + System.currentTimeMillis() + ".pdf";
			File baseDirs = new File(requireActivity().getApplicationContext().getExternalCacheDir() + "/.IDM/");
			final File source = new File(baseDirs, fileName);
			String exportPath = sharedPrefManager.getIonHostURL()
					+ "/" + sharedPrefManager.getTenantID() + "/IDM/api/templates/assemble";

			JSONObject msgItem = new JSONObject();
			JSONArray items = new JSONArray();
			// The body is built from selDocPids, not from the deduplicated document list. Pids p1
			// and p2 give {"items":{"item":[{"pid":"p1"},{"pid":"p2"}]}}.
			for (String item : IDMApplication.selDocPids) {
				items.put(new JSONObject().put("pid",item));
			}
			msgItem.put("item",items);

			JSONObject jRequestObj = new JSONObject();
			jRequestObj.put("items",msgItem);
			String requestBody = jRequestObj.toString();

			ExportToPDF exportToPDF = new ExportToPDF(requireActivity(),this,exportPath,fileName,mIdmApplication,requestBody);

			// The two-argument callback handles the finished PDF; the request-code callback only
			// hides the progress indicator.
			exportToPDF.setListener(new IFileOpenListener() {
				@Override
				public void onFileDownloadComplete(File mFile, String mFileName) {

					if (mActionMode != null) {
						mActionMode.finish();
					}
					((MainIDMActivity)requireActivity()).hideProgress();

					// Export shares the PDF; stitch passes its content URI as a string to
					// CreateDocumentActivity with isArray false.
					if (menu_id == R.id.menu_export_to_pdf) {
						String mime = getMimeType(mFileName);
						sharePDFDocument(source, mime);
					}else if (menu_id == R.id.menu_stitch_doc) {
						ArrayList<Uri> attachment = new ArrayList<>();
						// The authority <package>.fileprovider must match the FileProvider
						// declared for the app, or getUriForFile throws.
						attachment.add(FileProvider.getUriForFile(requireActivity(), getActivity().getApplicationContext().getPackageName() + ".fileprovider", source));
						boolean isArray = false;
						Intent newAttachment = new Intent(getActivity(), CreateDocumentActivity.class);
						newAttachment.putExtra("isArray", isArray);
						newAttachment.putExtra("attachment_uri", attachment.get(0).toString());
						startActivity(newAttachment);
					}
				}

				@Override
				public void onFileDownloadComplete(int requestCode, File file) {
					((MainIDMActivity)getActivity()).hideProgress();
				}


			});

			exportToPDF.startExecution();
		}catch (Exception e) {
			e.printStackTrace();
		}

	}



	private void sharePDFDocument(File source, String type) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);

		// The content URI is placed in both ClipData and EXTRA_STREAM so the grant flags on the
		// intent cover the attached file.
		Uri contentUri = FileProvider.getUriForFile(requireActivity(), requireActivity().getApplicationContext().getPackageName() + ".fileprovider", source);
		shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		shareIntent.setClipData(ClipData.newRawUri(null, contentUri));
		shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
		shareIntent.setType(type);
		ContentResolver cr = requireActivity().getContentResolver();

		requireActivity().grantUriPermission(requireActivity().getPackageName(), contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

		Intent mainShareIntent = Intent.createChooser(shareIntent, requireActivity().getResources().getString(R.string.export_to_pdf));
		List<ResolveInfo> resInfoList = MAMPackageManagement.queryIntentActivities(requireActivity().getPackageManager(), mainShareIntent, PackageManager.MATCH_DEFAULT_ONLY);

		// Read and write access is granted to every package that resolves the chooser intent, as
		// listed by MAMPackageManagement.
		for (ResolveInfo resolveInfo : resInfoList) {

			String packageName = resolveInfo.activityInfo.packageName;
			requireActivity().grantUriPermission(packageName, contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		}
		// Availability is checked on the inner ACTION_SEND intent; with no matching app a toast is
		// shown instead.
		if (isAvailable(requireActivity(), shareIntent)) {
			startActivity(mainShareIntent);
		} else {
			Toast.makeText(getActivity(), "No Application installed for this file to Open", Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * Returns null when no type is known for the extension; "PDF_1.pdf" yields "pdf", which maps
	 * to application/pdf.
	 */
	private String getMimeType(String url) {
		String type = null;
		String extension = MimeTypeMap.getFileExtensionFromUrl(url);
		if (extension != null) {
			MimeTypeMap mime = MimeTypeMap.getSingleton();
			type = mime.getMimeTypeFromExtension(extension.toLowerCase());
		}
		return type;
	}
	/**
	 * True when at least one activity resolves the intent with MATCH_DEFAULT_ONLY.
	 */
	private boolean isAvailable(Context context, Intent intent) {
		final PackageManager packageManager = context.getPackageManager();
		List<ResolveInfo> list = MAMPackageManagement.queryIntentActivities(packageManager, intent, PackageManager.MATCH_DEFAULT_ONLY);
		return list.size() > 0;
	}

	/**
	 * A non-static inner class, so it can reset the fragment's mActionMode and call bindData when
	 * the bar closes.
	 */
	class CABDocuments implements ActionMode.Callback {
		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			mode.getMenuInflater().inflate(R.menu.cab_menu, menu);
			return true;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			mode.setTitle("items is selected");
			// Returning false means the menu itself was not changed by this call.
			return false;
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			// Both actions drop duplicate selections and refuse with a dialog if any selected file
			// is a video. Otherwise they assemble the PDF, differing only in what happens to the
			// result.
			if (item.getItemId() == R.id.menu_export_to_pdf) {
				removeDuplicates();
				if (isSelectedExportDocContainsVideoFormat()) {
					new AlertDialog.Builder(requireActivity())
							.setTitle(R.string.operation_failed)
							.setMessage(R.string.pdf_could_not_be_generated)
							.setNegativeButton(android.R.string.ok, (dialog, which) -> dialog.cancel())
							.create().show();
				} else {
					exportToPDF(R.id.menu_export_to_pdf);
				}
			} else if (item.getItemId() == R.id.menu_stitch_doc) {
				removeDuplicates();
				if (isSelectedExportDocContainsVideoFormat()) {
					new AlertDialog.Builder(requireActivity())
							.setTitle(R.string.operation_failed)
							.setMessage(R.string.pdf_could_not_be_generated)
							.setNegativeButton(android.R.string.ok, (dialog, which) -> dialog.cancel())
							.create().show();
				} else {
					exportToPDF(R.id.menu_stitch_doc);
				}
			}
			return false;
		}
		@Override
		public void onDestroyActionMode(ActionMode mode) {
			// Clears the shared selection and rebuilds the pager from docList, so the next
			// selection starts from zero.
			mActionMode = null;
			IDMApplication.selDocPids.clear();
			bindData();
		}
	}

	/**
	 * Only each file name's extension is used; documents with a null file name are skipped, and
	 * the first video match, compared ignoring case, ends the scan.
	 */
	private boolean isSelectedExportDocContainsVideoFormat() {
		boolean isSelectedDocContainsVideoFile = false;
		for (Document doc : IDMApplication.exportPDFSelectedDocs) {
			if (doc.getFilename() != null) {
				File baseDirs = new File(Environment.getExternalStorageDirectory()
						+ "/.IDM/");

				String ext = Utils.getFileExtension(new File(baseDirs,
						doc.getFilename()));
				if (ext.equalsIgnoreCase("mov") || ext.equalsIgnoreCase("mp4") || ext.equalsIgnoreCase("AVI")
						|| ext.equalsIgnoreCase("MP4") || ext.equalsIgnoreCase("OGG") || ext.equalsIgnoreCase("WMV")
						|| ext.equalsIgnoreCase("WEBM") || ext.equalsIgnoreCase("FLV") || ext.equalsIgnoreCase("3GP")) {
					isSelectedDocContainsVideoFile = true;
					break;
				}
			}
		}
		return isSelectedDocContainsVideoFile;
	}

	/**
	 * The IO dispatcher is passed to every getDbAdapter call; as a field initialiser it is set
	 * before onCreate runs.
	 */
	CoroutineContext coroutineContext = Dispatchers.getIO();
}
