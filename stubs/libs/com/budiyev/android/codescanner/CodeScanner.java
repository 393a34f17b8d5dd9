// Stand-in for code-scanner (com.budiyev.android.codescanner; not served by any registry): startPreview opens the back camera and
// decodes its preview frames with zxing on a worker thread, one at a time; each code read goes to the decode
// callback (on the worker thread), and a camera that can't be opened goes to the error callback.
package com.budiyev.android.codescanner;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Unlike the library, whose default single scan mode stops the preview once a code is read,
 * decoding here goes on for every free frame, so the same code can reach the decode callback again
 * and again, and the view shows no preview.
 */
public class CodeScanner {
    private final MultiFormatReader reader = new MultiFormatReader();
    private final AtomicBoolean decoding = new AtomicBoolean();
    private DecodeCallback decodeCallback;
    private ErrorCallback errorCallback;
    private Camera camera;
    private SurfaceTexture previewTexture;
    private ExecutorService decoder;

    /** The frames are read off screen, so neither the context nor the view is needed here. */
    public CodeScanner(Context context, CodeScannerView view) {
    }

    public void setDecodeCallback(DecodeCallback callback) {
        decodeCallback = callback;
    }

    public void setErrorCallback(ErrorCallback callback) {
        errorCallback = callback;
    }

    public void startPreview() {
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
            if (camera == null) {
                throw new IllegalStateException("No back camera");
            }
            previewTexture = new SurfaceTexture(0);
            camera.setPreviewTexture(previewTexture);
            decoder = Executors.newSingleThreadExecutor();
            camera.setPreviewCallback(this::onFrame);
            camera.startPreview();
        } catch (Exception e) {
            releaseResources();
            if (errorCallback != null) {
                errorCallback.onError(e);
            }
        }
    }

    public void releaseResources() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        if (previewTexture != null) {
            previewTexture.release();
            previewTexture = null;
        }
        if (decoder != null) {
            decoder.shutdownNow();
            decoder = null;
        }
    }

    private void onFrame(byte[] frame, Camera source) {
        ExecutorService worker = decoder;
        if (frame == null || worker == null || !decoding.compareAndSet(false, true)) {
            return;
        }
        Camera.Size size = source.getParameters().getPreviewSize();
        worker.execute(() -> {
            try {
                Result result = decode(frame, size.width, size.height);
                if (result != null && decodeCallback != null) {
                    decodeCallback.onDecoded(result);
                }
            } finally {
                decoding.set(false);
            }
        });
    }

    /** Reads a code from an NV21 preview frame; null when the frame holds none. */
    private Result decode(byte[] frame, int width, int height) {
        PlanarYUVLuminanceSource source =
                new PlanarYUVLuminanceSource(frame, width, height, 0, 0, width, height, false);
        try {
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            return null;
        } finally {
            reader.reset();
        }
    }
}
