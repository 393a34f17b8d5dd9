/*
 * Shows a bottom sheet with four add-document options. Each tap posts a fixed integer to
 * EventRepo's floating option position and dismisses the sheet, so the choice travels through that
 * shared holder rather than through a callback to whoever opened the sheet.
 */
package com.branerix.idm.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.branerix.idm.R;
import com.branerix.idm.repository.EventRepo;

public class FloatingOptionsBottomSheet extends BottomSheetDialogFragment {

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // Set in onCreate, before the dialog is built, so the bottom sheet theme applies to it.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.AppBottomSheetDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_add_document_bottom_sheet, container, false);

        AppCompatTextView tvImageCapture = view.findViewById(R.id.tv_image_capture);
        AppCompatTextView tvVideoCapture = view.findViewById(R.id.tv_video_capture);
        AppCompatTextView tvLibraryVideo = view.findViewById(R.id.tv_photo_video_library);
        AppCompatTextView tvLibraryDocument = view.findViewById(R.id.tv_documents_library);

        // Values are fixed per option and not in layout order: image capture posts 2, video
        // capture 3, document library 4, photo and video library 5.
        tvImageCapture.setOnClickListener(view1 -> {
            EventRepo.INSTANCE.getFloatingOptionPosition().postValue(2);
            dismiss();
        });
        tvVideoCapture.setOnClickListener(view1 -> {
            EventRepo.INSTANCE.getFloatingOptionPosition().postValue(3);
            dismiss();
        });
        tvLibraryVideo.setOnClickListener(view1 -> {
            EventRepo.INSTANCE.getFloatingOptionPosition().postValue(5);
            dismiss();
        });
        tvLibraryDocument.setOnClickListener(view1 -> {
            EventRepo.INSTANCE.getFloatingOptionPosition().postValue(4);
            dismiss();
        });

        return view;
    }


}
