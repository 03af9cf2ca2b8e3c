/*
 * Package queries through the app's PackageManager: system, stopped and installed status,
 * device-admin status, version, icon, label, source path, installer and signer details. Signature
 * checks go through the OS-specific handler chosen by OsHelper, hash each signature with SHA-1,
 * and look the hex thumbprints up in CertWhiteListHelper. isAppInstalled has a side effect: a
 * package that is not found is removed from the PmFileHelper database asynchronously. Most failed
 * lookups log and return false, null or an empty string instead of throwing, while isStopped
 * returns true.
 */
package com.jalbenex.android.Helpers;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.jalbenex.android.Database.CertWhiteListHelper;
import com.jalbenex.android.Database.PmFileHelper;
import com.jalbenex.android.application.App;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PackageHelper {

  public static final String PACKAGE = "package";
  private static final String TAG = "PackageHelper";
  private static final String PLAY_STORE = "com.android.vending";

  /**
   * Returns the text between the first and second colon; for example, "package:com.example.app"
   * gives "com.example.app". Input without a colon throws ArrayIndexOutOfBoundsException.
   */
  public static String parsePackageName(String input) {
    return input.split(":")[1];
  }

  public static boolean isUserApp(PackageInfo info) {
    return (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0;
  }

  public static boolean isPackageSystemApp(String packageName) {
    try {
      PackageManager packageManager = App.getInstance().getPackageManager();

      ApplicationInfo app = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
      // actually check if system flag exists
      return (app.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    } catch (PackageManager.NameNotFoundException e) {
      JalbeNexLogger.addException(e);
      return false;
    }
  }

  public static boolean isAppInstalled(String packageName) {
    PackageManager pm = App.getInstance().getPackageManager();
    boolean installed;
    try {
      pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
      installed = true;
    } catch (PackageManager.NameNotFoundException e) {
      // A not-found result doubles as cleanup: the stale database row for this package is deleted
      // in the background, with no callback.
      PmFileHelper.getInstance().deleteFromDbAsync(packageName, null);
      installed = false;
    }
    return installed;
  }

  public static boolean isPackageDeviceAdmin(String packageName) {
    DevicePolicyManager devicePolicyManager = getDevicePolicyManager();
    List<ComponentName> activeAdmins = devicePolicyManager.getActiveAdmins();
    // getActiveAdmins returns null when no admin is active, which is treated as "not an admin".
    if (activeAdmins == null) return false;
    for (ComponentName admin : activeAdmins) {
      String adminPackageName = admin.getPackageName();
      if (adminPackageName.equals(packageName)) {
        return true;
      }
    }
    return false;
  }

  public static DevicePolicyManager getDevicePolicyManager() {
    Context context = App.getInstance();
    return (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
  }

  public static String getPackageName(PackageInfo packageInfo) {
    return packageInfo != null ? packageInfo.packageName : "";
  }

  public static PackageInfo getPackageInfoForPackageBySignature(String packageName) {
    // A new OsHelper and a new handler are built on each call.
    return new OsHelper().getOsSpecificHandler().getSignaturePackageInfoForPackageName(packageName);
  }

  public static Signature[] getSignaturesFromPackageInfo(PackageInfo packageInfo) {
    return new OsHelper().getOsSpecificHandler().getSignaturesFromPackageInfo(packageInfo);
  }

  public static String getVersionName(String packageName) {
    String version = null;
    PackageInfo packageInfo = null;
    try {
      packageInfo = App.getInstance().getApplicationContext().getPackageManager().getPackageInfo(packageName, 0);
    } catch (PackageManager.NameNotFoundException e) {
      JalbeNexLogger.addException(e);
    }

    if (packageInfo != null) {
      version = packageInfo.versionName;
    }
    return version;
  }

  public static Drawable getAppIcon(String packageName) {
    Context context = App.getInstance();
    PackageManager pm = context.getPackageManager();
    Drawable icon = null;
    try {
      icon = pm.getApplicationIcon(packageName);
    } catch (PackageManager.NameNotFoundException e) {
      JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "getAppIcon() exception: PackageManager.NameNotFoundException on packageName = %s", packageName));
      JalbeNexLogger.addException(e);
    }

    return icon;
  }

  public static String getPackageSigner(String packageName) {
    try {
      int flag;
      // From API 28 the signer details are requested with GET_SIGNING_CERTIFICATES; older releases
      // use GET_SIGNATURES.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        flag = PackageManager.GET_SIGNING_CERTIFICATES;
      else
        flag = PackageManager.GET_SIGNATURES;
      PackageInfo packageInfo = App.getInstance().getPackageManager().getPackageInfo(packageName, flag);
      Signature[] signatures;
      // with GET_SIGNING_CERTIFICATES the signers are reported in signingInfo, not in signatures
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && packageInfo.signingInfo != null)
        signatures = packageInfo.signingInfo.getApkContentsSigners();
      else
        signatures = packageInfo.signatures;
      // Returns the issuer distinguished name of the first certificate whose issuer name is
      // non-empty. If there are no signatures, no such name, or a parsing error, the result is an
      // empty string.
      if (signatures != null) {

        for (Signature signature : signatures) {
          byte[] signatureBytes = signature.toByteArray();
          InputStream in = new ByteArrayInputStream(signatureBytes);
          // Each signature's bytes are parsed as an encoded X.509 certificate.
          CertificateFactory certFactory = CertificateFactory
              .getInstance("X509");
          X509Certificate cert = (X509Certificate) certFactory
              .generateCertificate(in);
          final String signer = cert.getIssuerDN().getName();

          if (!TextUtils.isEmpty(signer)) {
            return signer;
          }
        }
      }
    } catch (Exception e) {
      JalbeNexLogger.addException(e);
    }

    return "";
  }

  public static String getSourceDir(String packageName) {
    try {
      ApplicationInfo applicationInfo = App.getInstance().getPackageManager()
          .getApplicationInfo(packageName, PackageManager.GET_META_DATA);
      return applicationInfo.sourceDir;
    } catch (PackageManager.NameNotFoundException e) {
      JalbeNexLogger.addLog(TAG, "NameNotFoundException for package name: " + packageName);
      // An unknown package yields an empty string rather than null.
      return "";
    }
  }

  public static void uninstall(String packageName) {
    Context context = App.getInstance();
    // For example, "com.example.app" becomes the URI package:com.example.app, which names the app
    // to the system uninstaller.
    Uri packageUri = Uri.parse("package:" + packageName);
    Intent uninstallIntent =
        new Intent(Intent.ACTION_UNINSTALL_PACKAGE, packageUri);
    // NEW_TASK is required because the activity is started from the application context, not from
    // an activity.
    uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(uninstallIntent);
  }

  /**
   * Builds the same intent as uninstall but returns it for the caller to launch.
   */
  public static Intent getUninstallIntent(String packageName) {
    Uri packageUri = Uri.parse("package:" + packageName);
    Intent uninstallIntent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE, packageUri);
    uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    return uninstallIntent;
  }

  /**
   * return true if package is in certWhiteList (not malicious)
   *
   * @param packageName package to check
   */
  public static boolean isPackageNameSignatureInCertWhiteList(String packageName) {
    // Starts as false and stays false when there are no signatures or anything throws; it becomes
    // true only when the whitelist lookup returns at least one match.
    Boolean isFileMalicious = false;
    // check if certificate thumbprint is in cert whitelist
    try {
      // get fileSignature
      PackageInfo packageInfo = getPackageInfoForPackageBySignature(packageName);
      Signature[] fileSignatures = getSignaturesFromPackageInfo(packageInfo);

      // Could be that the file isnt signed. Dev might not be legit but still ok
      if (fileSignatures != null) {
        JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "isPackageNameSignatureInCertWhiteList() package: %s contains %d Signatures", packageName, fileSignatures.length));

        List<String> fileThumbprints = new ArrayList<String>();
        for (Signature signature : fileSignatures) {
          // "SHA" selects SHA-1, so each thumbprint is 40 lowercase hex characters, which is the
          // form passed to the whitelist lookup.
          MessageDigest md = MessageDigest.getInstance("SHA");
          md.update(signature.toByteArray());
          final String signatureSha1 = bytesToHex(md.digest());
          JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "isPackageNameSignatureInCertWhiteList() extracted file's thumbprint: %s", signatureSha1));
          fileThumbprints.add(signatureSha1);
        }


        String[] fileThumbprintsArray = new String[fileThumbprints.size()];
        // The presized array is filled with one thumbprint per signature, in signature order.
        fileThumbprintsArray = fileThumbprints.toArray(fileThumbprintsArray);

        // check if certThumbprint is in the whitelist
        final List<String> stringsFound = CertWhiteListHelper.getInstance().isHashExists(fileThumbprintsArray);

        if ((stringsFound != null) && (stringsFound.size() > 0)) {
          isFileMalicious = true;
          JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "isPackageNameSignatureInCertWhiteList() package: %s found match for %d Signatures in certWhiteList", packageName, stringsFound.size()));
        }
      }
    } catch (Exception e) {
      // Not bad file but exception thrown
      JalbeNexLogger.addException(e);
    }

    JalbeNexLogger.addLog(TAG, String.format("isPackageNameSignatureInCertWhiteList() Signature for package: %s %s in CertWhiteList", packageName, isFileMalicious ? "is" : "isn't"));
    return isFileMalicious;
  }

  /**
   * Two lowercase hex digits per byte; for example, bytes 0x0f and 0xa0 give "0fa0".
   */
  public static String bytesToHex(byte[] in) {
    final StringBuilder builder = new StringBuilder();
    for (byte b : in) {
      builder.append(String.format("%02x", b));
    }
    return builder.toString();
  }


  public static String getAppName(String packageName) {
    // get application name from package name
    final PackageManager packageManager = App.getInstance().getPackageManager();

    String applicationName = null;

    try {
      applicationName = (String) packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA));
    } catch (PackageManager.NameNotFoundException e) {
      JalbeNexLogger.addException(e);
    }

    // If the lookup failed, the package name itself is returned in place of a label.
    if (applicationName == null) {
      applicationName = packageName;
    }

    return applicationName;
  }

  public static boolean isFromGooglePlay(String packageName) {
    boolean isFromGooglePlay = false;
    try {
      final String origin = getOrigin(packageName);
      // The installer is compared exactly with the Play Store package name; an unrecorded
      // installer comes back from getOrigin as "" and so gives false.
      isFromGooglePlay = origin.equals(PLAY_STORE);
    } catch (Exception e) {
      JalbeNexLogger.addException(e);
    }
    return isFromGooglePlay;
  }
  public static String getOrigin(String packageName) {
    final PackageManager packageManager = App.getInstance().getPackageManager();
    // The installer name is null when the system recorded no installer, and that case is mapped to
    // an empty string.
    final String installerPackageName = packageManager.getInstallerPackageName(packageName);
    return installerPackageName == null ? "" : installerPackageName;
  }

  public static boolean isStopped(String packageName) {
    try {
      PackageManager packageManager = App.getInstance().getPackageManager();
      ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
      // FLAG_STOPPED is set while the app is in the stopped state, for example after a force stop;
      // an unknown package is also reported as stopped.
      return (applicationInfo.flags & ApplicationInfo.FLAG_STOPPED) != 0;
    } catch (PackageManager.NameNotFoundException e) {
      return true;
    }
  }
}
