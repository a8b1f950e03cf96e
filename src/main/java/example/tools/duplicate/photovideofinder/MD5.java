package example.tools.duplicate.photovideofinder;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
    private static final String TAG = "MD5";

    /**
     * Returns true only for a non-empty str, a non-null file, and a digest equal to str ignoring
     * case, so upper- and lowercase hex both match.
     */
    public static boolean checkMD5(String str, File file) {
        if (!TextUtils.isEmpty(str) && file != null) {
            String calculateMD5 = calculateMD5(file);
            if (calculateMD5 != null) {
                return calculateMD5.equalsIgnoreCase(str);
            }
        }
        return false;
    }

    /**
     * Returns lowercase hex, or null if MD5 is unavailable or reading fails. A file that cannot be
     * opened throws RuntimeException instead.
     */
    public static String calculateMD5(File file) {
        String str = null;
        MessageDigest instance;
        try {
            instance = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e4) {
            Log.e(TAG, "Exception while getting digest", e4);
            return str;
        }
        InputStream inputStream;
        try {
            inputStream = new FileInputStream(file);
        } catch (IOException e) {
            throw new RuntimeException("Unable to process ", e);
        }

        try (inputStream) {
            byte[] bArr = new byte[8192];
            while (true) {
                int read = inputStream.read(bArr);
                // A read of 0 is treated as end of stream, the same as -1.
                if (read <= 0) {
                    break;
                }
                instance.update(bArr, 0, read);
            }
            // Signum 1 keeps the value positive. BigInteger drops leading zeros, so a digest
            // starting with byte 0x0f gives only 31 digits before padding.
            String format = new BigInteger(1, instance.digest()).toString(16);
            // left-pad the hex digest to 32 characters with zeros
            str = String.format("%32s", format).replace(' ', '0');
        } catch (IOException e2) {
            Log.e(TAG, "Exception on closing MD5 input stream", e2);
        }
        return str;
    }

}
