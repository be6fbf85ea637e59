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
import com.otaliastudios.cameraview.size.Size;

/**
 * Reads QR codes from the preview frames of a {@link CameraView} and reports the first one found.
 */
public class CameraController implements FrameProcessor {

    public interface ScanCallback {
        void onQrCodeDetected(String qrCodeVal);
    }

    private final ScanCallback callback;
    private final QRCodeReader reader = new QRCodeReader();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean scanning;

    public CameraController(ScanCallback callback) {
        this.callback = callback;
    }

    public void startScanning(CameraView cameraView) {
        scanning = true;
        cameraView.addFrameProcessor(this);
    }

    public void stopScanning(CameraView cameraView) {
        scanning = false;
        cameraView.removeFrameProcessor(this);
    }

    @Override
    public void process(@NonNull Frame frame) {
        if (!scanning || frame.getDataClass() != byte[].class) {
            return;
        }
        byte[] data = frame.getData();
        Size size = frame.getSize();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.getWidth(), size.getHeight(),
                0, 0, size.getWidth(), size.getHeight(), false);
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            scanning = false;
            String qrCodeVal = result.getText();
            mainHandler.post(() -> callback.onQrCodeDetected(qrCodeVal));
        } catch (NotFoundException | ChecksumException | FormatException e) {
            // no readable QR code in this frame
        } finally {
            reader.reset();
        }
    }
}
