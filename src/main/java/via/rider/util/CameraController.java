/*
 * Scans camera frames for a QR code. startScanning attaches a frame processor to a CameraView and
 * opens the camera; the processor decodes each byte-array frame with ZXing on the frame thread and
 * posts the text it finds to the callback on the main thread. The volatile scanning flag is shared
 * between those threads; it stops further decoding once a code is found, and after stopScanning.
 */
package via.rider.util;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.frame.Frame;
import com.otaliastudios.cameraview.frame.FrameProcessor;

/**
 * Reads QR codes from the frames of a camera view and reports the first one found.
 */
public class CameraController {

    public interface ScanCallback {
        void onQrCodeDetected(String qrCodeVal);
    }

    private final ScanCallback callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final QRCodeReader reader = new QRCodeReader();
    /**
     * Written on the caller's thread and read on the frame-processing thread, hence volatile.
     */
    private volatile boolean scanning;

    private final FrameProcessor frameProcessor = new FrameProcessor() {
        @Override
        public void process(@NonNull Frame frame) {
            // PlanarYUVLuminanceSource needs the raw bytes, so frames carrying any other data
            // class are skipped.
            if (!scanning || frame.getDataClass() != byte[].class) {
                return;
            }
            byte[] data = frame.getData();
            int width = frame.getSize().getWidth();
            int height = frame.getSize().getHeight();
            String text = decode(data, width, height);
            if (text != null) {
                // Cleared before posting, so frames arriving later return at the check above.
                scanning = false;
                mainHandler.post(() -> callback.onQrCodeDetected(text));
            }
        }
    };

    public CameraController(@NonNull ScanCallback callback) {
        this.callback = callback;
    }

    public void startScanning(@NonNull CameraView cameraView) {
        scanning = true;
        // Removing the processor before adding it means that repeated startScanning calls don't
        // register it twice.
        cameraView.removeFrameProcessor(frameProcessor);
        cameraView.addFrameProcessor(frameProcessor);
        cameraView.open();
    }

    public void stopScanning(@NonNull CameraView cameraView) {
        scanning = false;
        cameraView.removeFrameProcessor(frameProcessor);
        cameraView.close();
    }

    private String decode(byte[] yuvData, int width, int height) {
        // The crop is the whole frame (left 0, top 0, full width and height), not mirrored; only
        // the luminance plane at the start of the YUV data is read.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(yuvData, width, height, 0, 0, width, height, false);
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (NotFoundException | ChecksumException | FormatException e) {
            // A frame with no code, a bad checksum or a malformed format all count as not found,
            // and scanning goes on with the next frame.
            return null;
        } finally {
            // QRCodeReader keeps internal state between decodes, so it is reset after every
            // attempt, hit or miss.
            reader.reset();
        }
    }
}
