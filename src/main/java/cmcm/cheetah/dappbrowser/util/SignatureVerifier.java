/*
 * Checks whether an APK file was signed with the same key as the running app by comparing modulus
 * strings. Both sides take only the first signing certificate, parse it as X.509, and pull the
 * modulus out of the public key's toString text through extractModulus. verifyApkSignature reads
 * the archive's certificate first, then reads the installed app's through getSignatureHash. It
 * returns true only when both keys are non-empty and equal; any failure along the way gives an
 * empty string or false.
 */
package cmcm.cheetah.dappbrowser.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SignatureVerifier {


    private static String getSignatureHash(Context ctx) {
        String apkPublicKey = "";
        try {
            // GET_SIGNATURES returns the signing certificates and only the first is used. Any
            // failure, including an empty array, is logged and leaves the result empty.
            Signature[] sigs = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            byte[] certBytes = sigs[0].toByteArray();
            apkPublicKey = publicKeyFromCertBytes(certBytes);
            apkPublicKey = apkPublicKey.toLowerCase();
        } catch (Exception e) {
            Log.e("SecurityUtil", e.getMessage(), e);
        }
        return apkPublicKey;
    }

    private static String publicKeyFromCertBytes(byte[] certBytes) {
        String result = "";
        try {
            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
            X509Certificate cert = (X509Certificate) certFactory.generateCertificate(new ByteArrayInputStream(certBytes));
            PublicKey publicKey = cert.getPublicKey();
            // Only CertificateException is caught here, so a runtime error from extractModulus
            // reaches the caller. The caller's catch of Exception turns it into an empty key or
            // false.
            result = extractModulus(publicKey.toString());
        } catch (CertificateException e) {
            Log.e("SecurityUtil", e.getMessage(), e);
        }
        return result;
    }

    private static String extractModulus(String key) {
        String result = "";
        if (!TextUtils.isEmpty(key)) {
            key = removeWhitespace(key);
            // With whitespace and commas removed and the text lowercased, the modulus is the text
            // between "modulus" plus one following character (seven letters and a separator, hence
            // +8) and "publicexponent". A key text lacking these labels makes substring throw.
            key = key.replace(",", "").toLowerCase();
            int iMod = key.indexOf("modulus");
            int iPubEx = key.indexOf("publicexponent");
            return key.substring(iMod + 8, iPubEx);
        }
        return result;
    }

    private static String removeWhitespace(String key) {
        Pattern pattern = Pattern.compile("\\s*|\t|\r|\n");
        Matcher matcher = pattern.matcher(key);
        return matcher.replaceAll("");
    }

    private static String publicKeyFromStream(InputStream is) {
        String result = "";
        if (is == null)
            return result;
        try {
            // Uses the "BC" provider explicitly. Any exception, including a missing provider, is
            // logged and yields an empty string.
            CertificateFactory certFactory = CertificateFactory.getInstance("X.509", "BC");
            X509Certificate cert = (X509Certificate) certFactory.generateCertificate(is);
            PublicKey publicKey = cert.getPublicKey();
            result = extractModulus(publicKey.toString());
            Log.e("SecurityUtil", "key：" + result);
        } catch (Exception e) {
            Log.e("SecurityUtil", "get Public Key error");
            e.printStackTrace();
        }
        return result;
    }

    /** 比较两个的公钥是否一致 */
    public static boolean verifyApkSignature(Context ctx, File apkPath) {
        if (ctx == null || apkPath == null) {
            return false;
        }
        String certPublicKey;
        String originalPublicKey;
        try {
            PackageInfo archiveInfo = ctx.getPackageManager().getPackageArchiveInfo(apkPath.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0) {
                return false;
            }
            certPublicKey = publicKeyFromCertBytes(archiveInfo.signatures[0].toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        if (TextUtils.isEmpty(certPublicKey)) {
            return false;
        }
        originalPublicKey = getSignatureHash(ctx);
        // Both strings are lowercased, so the comparison ignores case in effect. An empty
        // installed key never equals the non-empty archive key.
        if (originalPublicKey == null || (originalPublicKey != null && !originalPublicKey.equals(certPublicKey))) {
            return false;
        }

        return true;
    }
}
