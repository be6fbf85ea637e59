/*
 * Packs every file from the app's logs folder into one AES-encrypted zip under the app files
 * directory and remembers where it was written. compressLogs resolves source and destination,
 * removes any earlier archive, has addFilesToZip write the entries, and stores the resulting path,
 * which getLastArchivePath returns until the next call.
 */
package via.rider.util;

import androidx.annotation.Nullable;

import de.idyl.winzipaes.AesZipFileEncrypter;
import de.idyl.winzipaes.impl.AESEncrypterBC;

import java.io.File;

import pickup.carts.R;

import via.rider.ViaRiderApplication;
import via.rider.infra.logging.ViaLogger;

public class LogArchiver {
    /**
     * Shared by all callers; stays null until compressLogs first gets past its directory checks.
     */
    private static String lastArchivePath;
    private static final ViaLogger logger = ViaLogger.getLogger(via.rider.util.LogArchiver.class);

    private static void setLastArchivePath(String path) {
        lastArchivePath = path;
    }

    @Nullable
    public static String getLastArchivePath() {
        return lastArchivePath;
    }

    @Nullable
    public static String compressLogs() {
        String newFilePath = ViaRiderApplication.getInstance().getFilesDir() + "/" + "logs" + "/";
        File srcDir = new File(newFilePath);
        // Without a logs folder there is nothing to archive, so null is returned and the last
        // archive path is left as it was.
        if (!srcDir.exists()) {
            logger.error("compressLogs fail: no src file");
            return null;
        }
        File dstDir = null;
        String[] srcFiles = srcDir.list();
        File appDir = ViaRiderApplication.getInstance().getFilesDir();
        if (appDir != null) {
            String destination = appDir.toString()
                + "/"
                + ViaRiderApplication.getInstance().getResources().getString(R.string.app_name)
                + "/"
                + ViaRiderApplication.getInstance().getResources().getString(R.string.logs_folder_name);
            dstDir = new File(destination);
            dstDir.mkdirs();
            File zipFile = new File(dstDir, "logs.zip");
            // An earlier logs.zip is deleted so the archive holds only the current files.
            if (zipFile.exists()) zipFile.delete();
            // addFilesToZip swallows its own exceptions, so the path is recorded and returned even
            // if writing the archive threw.
            addFilesToZip(newFilePath, srcFiles, zipFile.getAbsolutePath());
            setLastArchivePath(zipFile.getAbsolutePath());
            return zipFile.getAbsolutePath();
        } else {
            logger.error("compressLogs fail: no external files dir");
            return null;
        }
    }

    private static void addFilesToZip(String path, String[] files, String dest) {
        try {
            AESEncrypterBC parameters = new AESEncrypterBC();
            parameters.init("ZIP_PASSWORD_PLACEHOLDER", 0);
            AesZipFileEncrypter zipFile = new AesZipFileEncrypter(dest, parameters);
            for (String file1 : files) {
                File file = new File(path + file1);
                zipFile.add(file,file1,"ZIP_PASSWORD_PLACEHOLDER");
            }
            zipFile.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
