/*
 * Always treats the given certificate as a SHA-256 digest of a signer and ignores type. The
 * platform instead compares raw bytes when type is CERT_INPUT_RAW_X509.
 */
package device;

import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

/**
 * Stand-in for the device's package manager where Robolectric has none: checks a package's signing
 * certificates against a SHA-256 fingerprint, as androidx.browser's Token.matches asks.
 */
@Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
public class ShadowSigningPackageManager extends ShadowApplicationPackageManager {
    @Implementation
    protected boolean hasSigningCertificate(String packageName, byte[] certificate, int type)
            throws PackageManager.NameNotFoundException, NoSuchAlgorithmException {
        for (Signature signer : getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES)
                .signingInfo.getApkContentsSigners()) {
            if (Arrays.equals(certificate, MessageDigest.getInstance("SHA-256").digest(signer.toByteArray()))) {
                return true;
            }
        }
        return false;
    }
}
