/*
 * Lets the user review, reorder and extend a set of attachment URIs before they go on to document
 * creation. The URIs arrive in the launching intent and are wrapped as id/URI pairs. They are
 * shown in a draggable grid whose column count depends on the tablet and landscape resource flags.
 * A chooser dialog adds media from the document picker, a video capture app or the in-app camera
 * after runtime permission checks; returned URIs pass a size limit and updateImageArray appends
 * them with fresh ids and rebuilds the adapter. Next sends the ordered URIs back as a result or on
 * to CreateDocumentActivity, depending on the fromCreateDoc extra.
 */
package com.branerix.idm.activities;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.GridLayoutManager;

import com.branerix.idm.R;
import com.branerix.idm.adapter.ItemAdapter;
import com.branerix.idm.helpers.listeners.IImageListener;
import com.microsoft.intune.mam.client.content.MAMContentResolverManagement;
import com.woxthebox.draglistview.DragListView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ImageReviewActivity extends ApplicationBaseActivity implements IImageListener {
    /**
     * Request codes for requestPermissions, matched in onRequestPermissionsResult; the two camera
     * codes reopen the chooser on grant, while the storage codes only warn on denial.
     */
    private final int IDM_CAMERA_PERMISSION = 1001;
    private final int IDM_CAMERA_VIDEO_PERMISSION = 1002;
    private final int IDM_READ_PERMISSION = 1003;
    private final int IDM_WRITE_PERMISSION = 1004;
    /**
     * URIs handed in through the attachment_uri extra; action_next clears and refills this same
     * list in the grid's current order before sending it on.
     */
    private ArrayList<Uri> mUriArrayList;
    private ItemAdapter listAdapter;
    private File cameraFile;
    private TextView tvNoPhotos;
    /**
     * Number of grid items as last synced; when it is zero outside drag mode the Next action is
     * disabled and the empty-state text is shown.
     */
    private int mDocumentCount;
    private DragListView mDragListView;
    /**
     * Static, so the value outlives any one instance; onMAMCreate resets it to false so a new
     * screen never starts in drag mode.
     */
    public static boolean mIsDragStarted = false;
    /**
     * Grid data: each URI paired with a numeric id. Ids start as the original positions and later
     * additions get ids above the current maximum, so no two pairs share an id even if the same
     * URI is added twice.
     */
    private List<Pair<Long, Uri>> mItemArray;
    /**
     * Read from the fromCreateDoc extra; decides whether Next returns a result and whether Back
     * asks for confirmation first.
     */
    private boolean mIsFromCreateDoc;
    /**
     * Same value as the request code in startVideoCameraIntent, so picker results and video
     * capture results both arrive in case 1 of onMAMActivityResult.
     */
    private final int FILE_SELECT_CODE = 1;

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);

        // Phones are locked to portrait and use the review layout directly; tablets keep rotation
        // and inflate the review layout inside the card container, so the views looked up below
        // exist either way.
        if (!getResources().getBoolean(R.bool.isTablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.activity_image_review);
        } else {
            setContentView(R.layout.mingle_cardview);
            ViewGroup parent = (ViewGroup) findViewById(R.id.card_view_content);
            ViewGroup.inflate(this, R.layout.activity_image_review, parent);

        }

        // Reset the static flag, which may still be true from an earlier instance.
        mIsDragStarted = false;
        // The launching intent must carry extras with an attachment_uri list; they are read here
        // without null checks.
        Bundle bundle = getIntent().getExtras();
        mUriArrayList = bundle.getParcelableArrayList("attachment_uri");
        mIsFromCreateDoc = bundle.getBoolean("fromCreateDoc");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.review);

        tvNoPhotos = (TextView) findViewById(R.id.tvNoPhotos);
        tvNoPhotos.setVisibility(View.GONE);
        mDragListView = (DragListView) findViewById(R.id.dlvLayout);
        mDragListView.getRecyclerView().setVerticalScrollBarEnabled(true);

        // Starting a drag turns on drag mode: the menu is rebuilt so Close replaces Next, and
        // every item is rebound. Nothing happens on drag end; the new order is read from the
        // adapter only when Next is chosen or the grid is rebuilt.
        mDragListView.setDragListListener(new DragListView.DragListListenerAdapter() {

            @Override
            public void onItemDragStarted(int position) {
                mIsDragStarted = true;
                invalidateOptionsMenu();
                listAdapter.notifyDataSetChanged();
            }

            @Override
            public void onItemDragEnded(int fromPosition, int toPosition) {
            }
        });
        // Ids equal the starting positions, so three incoming URIs get ids 0, 1 and 2.
        mItemArray = new ArrayList<>();
        for (int i = 0; i < mUriArrayList.size(); i++) {
            mItemArray.add(new Pair<>((long) i, mUriArrayList.get(i)));
        }

        // Two columns on phones, four on landscape tablets, three on portrait tablets.
        if (!getResources().getBoolean(R.bool.isTablet)) {
            mDragListView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
        } else {

            if (getResources().getBoolean(R.bool.is_landscape)) {
                mDragListView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 4));
            } else {
                mDragListView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
            }
        }

        listAdapter = new ItemAdapter(this, this, mItemArray, R.layout.review_grid_item, R.id.item_layout, true);
        mDragListView.setAdapter(listAdapter, true);
        mDragListView.setCanDragHorizontally(true);
        mDragListView.setCustomDragItem(null);
        // Seed the count and refresh the menu so Next is disabled and the empty text shown when no
        // URIs were passed in.
        mDocumentCount = mItemArray.size();
        invalidateOptionsMenu();
    }

    /**
     * Takes a View so it can be bound as a click handler; it only opens the add-media chooser.
     */
    public void btnActionButton(View v) {
        showFloatingOptions();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_review, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMAMPrepareOptionsMenu(Menu menu) {
        // Drag mode shows only Close; normal mode shows only Next.
        if (mIsDragStarted) {
            menu.findItem(R.id.action_next).setVisible(false);
            menu.findItem(R.id.action_close).setVisible(true);
        } else {
            menu.findItem(R.id.action_next).setVisible(true);
            menu.findItem(R.id.action_close).setVisible(false);
        }
        // With zero items outside drag mode, Next is disabled and the empty text shown; in drag
        // mode the else branch runs, so the empty text is hidden whatever the count.
        if (mDocumentCount <= 0 && !mIsDragStarted) {
            menu.findItem(R.id.action_next).setEnabled(false);
            tvNoPhotos.setVisibility(View.VISIBLE);
        } else {
            menu.findItem(R.id.action_next).setEnabled(true);
            tvNoPhotos.setVisibility(View.GONE);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // When opened from document creation, Back simply closes the screen; otherwise it asks
        // first, since leaving discards the reviewed items.
        if (!mIsFromCreateDoc) {
            new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.IDMAlertTheme))
                    .setTitle(R.string.warning)
                    .setMessage(R.string.contents_lost_msg)
                    .setPositiveButton(R.string.yes, (dialog, which) -> {
                        dialog.cancel();
                        finish();
                    })
                    .setNegativeButton(R.string.no, (dialog, which) -> dialog.cancel())
                    .create()
                    .show();
        } else {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id == R.id.action_next) {
            Intent intent;
            // Rebuild the URI list from the adapter so it follows the order the user dragged items
            // into; the ids are dropped at this point.
            mUriArrayList.clear();
            mItemArray = listAdapter.getItemList();
            for (int i = 0; i < mItemArray.size(); i++) {
                mUriArrayList.add(i, mItemArray.get(i).second);
            }
            // With more than one URI the whole list goes as a parcelable extra and isArray is
            // true; with exactly one it goes as the URI's string form and isArray is false, so the
            // receiver must check isArray to know which type to read. Both destinations get
            // identical extras.
            if (mIsFromCreateDoc) {
                intent = new Intent();
                if (mUriArrayList.size() > 1) {
                    intent.putExtra("isArray", true);
                    intent.putParcelableArrayListExtra("attachment_uri", mUriArrayList);
                } else {
                    intent.putExtra("isArray", false);
                    intent.putExtra("attachment_uri", mUriArrayList.get(0).toString());
                }
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else {
                intent = new Intent(this, CreateDocumentActivity.class);
                if (mUriArrayList.size() > 1) {
                    intent.putExtra("isArray", true);
                    intent.putParcelableArrayListExtra("attachment_uri", mUriArrayList);
                } else {
                    intent.putExtra("isArray", false);
                    intent.putExtra("attachment_uri", mUriArrayList.get(0).toString());
                }
                startActivity(intent);
                finish();
            }
            return true;
        } else if (id == R.id.action_close) {
            // Close leaves drag mode: clear the flag, rebind the items and rebuild the menu so
            // Next comes back.
            mIsDragStarted = false;
            listAdapter.notifyDataSetChanged();
            invalidateOptionsMenu();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void noDocumentsResetUI() {
        mIsDragStarted = false;
        mDocumentCount = listAdapter.getItemCount();
        invalidateOptionsMenu();
    }

    @Override
    public void onConfigurationChanged(final Configuration config) {
        // Android calls this only for changes the activity declares it handles itself; otherwise
        // the activity is recreated and onMAMCreate runs again.
        super.onConfigurationChanged(config);
        // Take the adapter's current list before replacing the adapter, so reordering and added
        // items survive the rebuild.
        mItemArray = listAdapter.getItemList();
        // Resource flags are read again under the new configuration: two columns on phones and
        // portrait tablets, four on landscape tablets.
        if (!getResources().getBoolean(R.bool.isTablet)) {
            mDragListView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
        } else {

            if (getResources().getBoolean(R.bool.is_landscape)) {
                mDragListView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 4));
            } else {
                mDragListView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
            }
        }
        // A fresh adapter is built over the same list and reattached with the same drag settings
        // as in onMAMCreate.
        listAdapter = new ItemAdapter(this, this, mItemArray, R.layout.review_grid_item, R.id.item_layout, true);
        mDragListView.setAdapter(listAdapter, true);
        mDragListView.setCanDragHorizontally(true);
        mDragListView.setCustomDragItem(null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The camera codes reopen the chooser when granted, so the user picks the capture option
        // again rather than the camera starting at once. Storage grants trigger nothing further;
        // only a denial is reported.
        switch (requestCode) {
            case IDM_CAMERA_PERMISSION:
                // An empty result array, as from an interrupted request, counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showFloatingOptions();
                } else {
                    Toast.makeText(this, "Please grant camera permission to use the Camera", Toast.LENGTH_SHORT).show();
                }
                return;

            case IDM_CAMERA_VIDEO_PERMISSION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showFloatingOptions();
                } else {
                    Toast.makeText(this, "Please grant camera permission to use the Camera", Toast.LENGTH_SHORT).show();
                }
                return;
            case IDM_READ_PERMISSION:
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Please grant read permission to use the SDcard", Toast.LENGTH_SHORT).show();
                }
                return;
            case IDM_WRITE_PERMISSION:
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Please grant write permission to use the Sdcard", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Builds a four-entry chooser; the order of the adapter entries fixes the which index: 0 photo
     * library, 1 video library, 2 capture image, 3 capture video.
     */
    private void showFloatingOptions() {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.IDMAlertTheme));
        ArrayAdapter<String> arr = new ArrayAdapter<>(
                this,
                R.layout.file_dialog);
        arr.add(getResources().getString(R.string.photo_library));
        arr.add(getResources().getString(R.string.video_library));
        arr.add(getResources().getString(R.string.capture_image));
        arr.add(getResources().getString(R.string.capture_video));

        builder.setAdapter(
                arr,
                (dialog, which) -> {
                    Intent intent;
                    switch (which) {
                        case 0:
                            // Library picks need read permission, then write permission, each
                            // requested on a separate tap with no automatic retry after a grant;
                            // with neither granted, the picker opens only on the third tap.
                            int iPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
                            if (iPermission != PackageManager.PERMISSION_GRANTED) {
                                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, IDM_READ_PERMISSION);
                            } else {
                                int iPermission1 = ContextCompat.checkSelfPermission(this, Manifest.permission
                                        .WRITE_EXTERNAL_STORAGE);
                                if (iPermission1 != PackageManager.PERMISSION_GRANTED) {
                                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            IDM_WRITE_PERMISSION);
                                } else {
                                    // Document picker for images, allowing several selections and
                                    // local content only; its result comes back under
                                    // FILE_SELECT_CODE.
                                    intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                                    intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                                    intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    intent.setType("image/*");
                                    startActivityForResult(intent, FILE_SELECT_CODE);
                                    // Leaves the switch; the break below is reached only on the
                                    // paths that requested a permission.
                                    break;
                                }

                            }
                            break;
                        case 1:
                            iPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
                            if (iPermission != PackageManager.PERMISSION_GRANTED) {
                                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, IDM_READ_PERMISSION);
                            } else {
                                int iPermission1 = ContextCompat.checkSelfPermission(this, Manifest.permission
                                        .WRITE_EXTERNAL_STORAGE);
                                if (iPermission1 != PackageManager.PERMISSION_GRANTED) {
                                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            IDM_WRITE_PERMISSION);
                                } else {
                                    intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                                    intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                                    intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    // Only the MIME type differs from the photo-library branch.
                                    intent.setType("video/*");
                                    startActivityForResult(intent, FILE_SELECT_CODE);
                                    break;
                                }

                            }
                            break;
                        case 2:
                            // Image capture goes to the in-app camera screen and video capture to
                            // an external capture app; each needs CAMERA, requested under its own
                            // code so onRequestPermissionsResult can reopen the chooser.
                            iPermission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);
                            if (iPermission != PackageManager.PERMISSION_GRANTED) {
                                requestPermissions(new String[]{Manifest.permission.CAMERA}, IDM_CAMERA_PERMISSION);
                            } else {
                                startSingleBatchCameraIntent();
                            }
                            break;
                        case 3:
                            iPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
                            if (iPermission != PackageManager.PERMISSION_GRANTED) {
                                requestPermissions(new String[]{Manifest.permission.CAMERA}, IDM_CAMERA_VIDEO_PERMISSION);
                            } else {
                                startVideoCameraIntent();
                            }
                            break;
                    }
                });

        builder.setNegativeButton(
                R.string.cancel,
                (dialog, id) -> dialog.dismiss());
        builder.show();
    }

    private void startVideoCameraIntent() {
        // Uses request code 1, the same as FILE_SELECT_CODE, so its result is handled by case 1 of
        // onMAMActivityResult, including the size check.
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, 1);
    }

    private void startSingleBatchCameraIntent() {
        // Request code 548 routes the result to the case that reads the mImagesArray extra.
        Intent singleBatchIntent = new Intent(this, com.branerix.idm.activities.IDMCameraActivity.class);
        startActivityForResult(singleBatchIntent, 548);
    }

    @Override
    public void onMAMActivityResult(int requestCode, int resultCode, Intent intent) {
        // imagePaths collects accepted URIs from either picker branch; moreThanFive is set when
        // any multi-select item is over the size limit.
        ArrayList<Uri> imagePaths = new ArrayList<>();
        boolean moreThanFive = false;
        Uri imagePath = null;

        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    if (cameraFile != null) {

                        final ArrayList<Uri> cameraArray = new ArrayList<>();
                        MediaScannerConnection.scanFile(this, new String[]{
                                        cameraFile.getPath()}, new String[]{"image/jpeg"},
                                (path1, uri) -> {
                                    ContentResolver resolver = getContentResolver();
                                    grantUriPermission(getPackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    resolver.takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    cameraArray.add(uri);
                                    updateImageArray(cameraArray);
                                });
                        cameraFile = null;
                    } else {
                        // A single pick or a recorded video arrives as the intent's data URI; a
                        // multi-select from the picker arrives as ClipData instead.
                        Uri uri = intent.getData();

                        if (uri != null) {
                            InputStream input;
                            // Size is counted in whole kilobytes from available(), which gives the
                            // bytes readable without blocking. If the stream cannot be opened or
                            // read, fileSize stays 0 and the URI is accepted.
                            long fileSize = 0;
                            ContentResolver resolver = getContentResolver();
                            try {
                                input = MAMContentResolverManagement.openInputStream(resolver, uri);
                                try {
                                    fileSize = input.available() / 1024;
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                            // The limit is 50000000 / 1024 = 48828 KB by integer division: a
                            // stream reporting 50,000,000 bytes gives 48828 and passes, while one
                            // reporting 50,001,000 bytes gives 48829 and is rejected. Rejection
                            // returns at once, so the cameraFile reset and the super call at the
                            // end are not reached.
                            if (fileSize > 50000000 / 1024) {
                                new AlertDialog.Builder(ImageReviewActivity.this)
                                        .setTitle(R.string.message_error)
                                        .setMessage(getString(R.string.attachment_size_exeeded))
                                        .setNegativeButton(android.R.string.ok,
                                                (dialog, which) -> dialog.cancel())
                                        .create().show();
                                return;
                            }
                            imagePath = uri;
                            imagePaths.add(imagePath);
                            updateImageArray(imagePaths);
                            cameraFile = null;
                        } else {
                            ClipData clipData = intent.getClipData();
                            if (clipData != null) {
                                // Size is kept from the previous item when a stream cannot be read
                                long fileSize = 0;
                                for (int i = 0; i < clipData.getItemCount(); i++) {
                                    ContentResolver resolver = getContentResolver();
                                    // Each picked URI gets read permission granted and a
                                    // persistable grant taken, so access lasts beyond this
                                    // activity, before its size is checked.
                                    grantUriPermission(getPackageName(), clipData.getItemAt(i).getUri(), Intent
                                            .FLAG_GRANT_READ_URI_PERMISSION);
                                    resolver.takePersistableUriPermission(clipData.getItemAt(i).getUri(), Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                    InputStream input;
                                    try {
                                        input = MAMContentResolverManagement.openInputStream(resolver, clipData.getItemAt(i).getUri());
                                        try {
                                            fileSize = input.available() / 1024;
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                    // Items over the limit are dropped one by one while the rest
                                    // are kept; the error dialog then appears once, however many
                                    // were dropped.
                                    if (fileSize <= 50000000 / 1024) {
                                        imagePaths.add(clipData.getItemAt(i).getUri());
                                    } else {
                                        moreThanFive = true;
                                    }
                                }
                                if (moreThanFive) {
                                    new AlertDialog.Builder(ImageReviewActivity.this)
                                            .setTitle(R.string.message_error)
                                            .setMessage(getString(R.string.attachment_size_exeeded))
                                            .setNegativeButton(android.R.string.ok,
                                                    (dialog, which) -> dialog.cancel())
                                            .create().show();
                                }
                            }
                            // Runs even when neither data nor ClipData is present, in which case
                            // an empty list is appended and the grid is only rebuilt.
                            updateImageArray(imagePaths);
                        }
                    }
                }
                break;

            // Result from IDMCameraActivity
            case 548:
                // The in-app camera returns its URIs as a serializable ArrayList under
                // mImagesArray; a result without extras adds nothing.
                if (intent != null && intent.getExtras() != null) {
                    Bundle bundle = intent.getExtras();
                    ArrayList<Uri> mImagePathArray = (ArrayList) bundle.getSerializable("mImagesArray");
                    updateImageArray(mImagePathArray);
                }

                break;
        }
        cameraFile = null;
        super.onMAMActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Appends URIs to the adapter's list and rebuilds the grid. nextId is one more than the
     * largest existing id, or 0 for an empty list: ids 0, 3 and 1 give nextId 4, so two new URIs
     * get ids 4 and 5.
     */
    private void updateImageArray(ArrayList<Uri> imagePaths) {
        mItemArray = listAdapter.getItemList();
        long nextId = 0;
        for (Pair<Long, Uri> item : mItemArray) {
            nextId = Math.max(nextId, item.first + 1);
        }
        for (int i = 0; i < imagePaths.size(); i++) {
            // New ids start above the largest existing id to keep them apart from the existing
            // ones.
            mItemArray.add(new Pair<>(nextId + i, imagePaths.get(i)));
        }
        // Adding items leaves drag mode and resyncs the count, so a grid that was empty re-enables
        // Next once the menu is rebuilt.
        mIsDragStarted = false;
        mDocumentCount = mItemArray.size();
        invalidateOptionsMenu();
        // The adapter is replaced rather than notified, as in onConfigurationChanged, with the
        // same drag settings reapplied.
        listAdapter = new ItemAdapter(this, this, mItemArray, R.layout.review_grid_item, R.id.item_layout, true);
        mDragListView.setAdapter(listAdapter, true);
        mDragListView.setCanDragHorizontally(true);
        mDragListView.setCustomDragItem(null);
    }

}
