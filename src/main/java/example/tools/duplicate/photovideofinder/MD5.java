/*
 * Computes MD5 digests of files as 32-character lowercase hex and compares them with an expected
 * value. checkMD5 delegates to calculateMD5 and treats a null result as a mismatch.
 */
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
     * Returns true only for a non-empty md5, a non-null file, and a digest equal to md5 ignoring
     * case, so upper- and lowercase hex both match.
     */
    public static boolean checkMD5(String md5, File file) {
        if (!TextUtils.isEmpty(md5) && file != null) {
            String calculatedDigest = calculateMD5(file);
            if (calculatedDigest != null) {
                return calculatedDigest.equalsIgnoreCase(md5);
            }
        }
        return false;
    }

    public static String calculateMD5(File file) {
        String output = null;
        MessageDigest digest;
        try {
            // Returns null if the platform lacks MD5, which checkMD5 then reports as false.
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "Exception while getting digest", e);
            return output;
        }
        InputStream inputStream;
        try {
            inputStream = new FileInputStream(file);
        } catch (IOException e) {
            // A file that cannot be opened is reported as an unchecked exception rather than null,
            // and that exception also escapes checkMD5.
            throw new RuntimeException("Unable to process ", e);
        }

        // The stream is closed on every path out of this block; an IOException while reading
        // leaves output null.
        try (inputStream) {
            byte[] buffer = new byte[8192];
            while (true) {
                int read = inputStream.read(buffer);
                // Stops at end of stream (-1), and also on a zero-length read.
                if (read <= 0) {
                    break;
                }
                digest.update(buffer, 0, read);
            }
            // Signum 1 keeps the digest positive. BigInteger drops leading zero digits, so a
            // digest starting with byte 0x0f yields 31 hex characters and needs one pad zero.
            String hex = new BigInteger(1, digest.digest()).toString(16);
            // left-pad the hex digest to 32 characters with zeros
            output = String.format("%32s", hex).replace(' ', '0');
        } catch (IOException e) {
            Log.e(TAG, "Exception on closing MD5 input stream", e);
        }
        return output;
    }

}
