/*
 * Computes colon-separated uppercase hex digests (MD5, SHA1 or SHA256) of the signing certificates
 * of the app's own package, caching one list per algorithm name, and exposes the first SHA1 entry
 * through getSha1. The other methods open external apps through fixed deep-link URIs with
 * ACTION_VIEW, showing a toast when no app handles the link or the start fails. The static cache,
 * filled by getSignInfo on first use of each algorithm name, is the only shared state.
 */
package com.talviria.app.textimage.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 获取签名
 */
public class AppSigning {
    /**
     * Keyed only by algorithm name, not by package, so the first list computed for a name is
     * returned for every later call in the process, whatever Context is passed.
     */
    private static HashMap<String, ArrayList<String>> mSignMap = new HashMap<>();
    public static final String MD5 = "MD5";
    public static final String SHA1 = "SHA1";
    public static final String SHA256 = "SHA256";

    public static ArrayList<String> getSignInfo(Context context, String sType) {
        // Null comes back only for a null context, type or package name; all other paths return a
        // list, possibly empty.
        if (context == null || sType == null)
            return null;
        String name = context.getPackageName();
        if (name == null) {
            return null;
        }
        if (mSignMap.get(sType) != null) {
            return mSignMap.get(sType);
        } else {
            ArrayList<String> signInfo = new ArrayList<>();
            try {
                Signature[] signatures = getSignatures(context, name);
                // If getSignatures returned null, iterating throws NullPointerException, which the
                // catch below absorbs, so an empty list is cached for this type.
                for (Signature signature : signatures) {
                    // A type matching none of the three constants still yields one literal
                    // "error!" entry per signature.
                    String sign = "error!";
                    if (AppSigning.MD5.equals(sType)) {
                        sign = getSignatureByteString(signature, MD5);
                    } else if (AppSigning.SHA1.equals(sType)) {
                        sign = getSignatureByteString(signature, SHA1);
                    } else if (AppSigning.SHA256.equals(sType)) {
                        sign = getSignatureByteString(signature, SHA256);
                    }
                    signInfo.add(sign);
                }
            } catch (Exception e) {
            }
            // Stored even when empty, so a lookup that failed is not tried again.
            mSignMap.put(sType, signInfo);
            return signInfo;
        }
    }

    /**
     * Returns the first SHA1 fingerprint, or an empty string when none could be read; with several
     * signers the rest are ignored.
     */
    public static String getSha1(Context context) {
        ArrayList<String> list = AppSigning.getSignInfo(context, AppSigning.SHA1);
        if (list == null || list.size() == 0) {
            return "";
        }
        return list.get(0);
    }

    @SuppressLint("PackageManagerGetSignatures")
    private static Signature[] getSignatures(Context context, String packageName) {
        Signature[] sigs;
        try {
            // GET_SIGNATURES asks the package manager for the signing certificates; any exception
            // here makes the method return null.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);
            sigs = packageInfo.signatures;
        } catch (Exception e) {
            return null;
        }
        return sigs;
    }

    /**
     * Same digest as getSignatureByteString but lowercase and without separators, e.g. bytes 0x0A,
     * 0xFF give "0aff".
     */
    private static String getSignatureString(Signature signature, String algorithm) {
        byte[] sig = signature.toByteArray();
        String hexString = "error!";
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            if (digest == null)
                return "error!";
            byte[] digestByte = digest.digest(sig);
            StringBuilder result = new StringBuilder();
            for (byte temp : digestByte) {
                // OR-ing 0x100 forces three hex digits so substring(1, 3) keeps a zero-padded
                // pair: byte 0x0A becomes 0x10A, "10a", then "0a".
                result.append(Integer.toHexString((0x000000FF & temp) | 0x100).substring(1, 3));
            }
            return result.toString();
        } catch (Exception e) {
        }
        return hexString;
    }

    private static String getSignatureByteString(Signature signature, String algorithm) {
        byte[] sig = signature.toByteArray();
        String hexString = "error!";
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            if (digest == null)
                return "error!";
            byte[] digestByte = digest.digest(sig);
            StringBuilder result = new StringBuilder();
            for (byte temp : digestByte) {
                result.append(Integer.toHexString((0x000000FF & temp) | 0x100).substring(1, 3).toUpperCase());
                // A colon follows every byte and the last one is cut off below, so 0x0A, 0xFF end
                // as "0A:FF".
                result.append(":");
            }
            result = new StringBuilder(result.substring(0, result.length() - 1));
            return result.toString();
        } catch (Exception e) {
        }
        return hexString;

    }

    /**
     * Builds a VIEW intent for a fixed deep-link URI; ActivityNotFoundException means no installed
     * app handles the scheme and gets an install toast, while any other failure from startActivity
     * gets a generic toast and a printed stack trace.
     */
    public static void jumpToDouYin(Context context) {
        String url = "snssdk1128://user/profile/100000000001?refer=web&gd_label=click_wap_profile_follow&type=need_follow&needlaunchlog=1";
        try {
            Uri uri = Uri.parse(url);  //指定网址
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);   //指定Action
            // setFlags replaces the intent's flags with just FLAG_ACTIVITY_RESET_TASK_IF_NEEDED.
            intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(intent);

        } catch (ActivityNotFoundException e) {
            ToolUtils.showToast(context, "请确保手机已经下载了抖音");
        } catch (Exception e) {
            ToolUtils.showToast(context, "跳转失败，请加入官方群联系开发者");
            e.printStackTrace();
        }
    }

    /**
     * Same flow as jumpToDouYin with a different URI and install message.
     */
    public static void jumpToTouTiao(Context context) {
        String url = "snssdk143://profile?uid=1000000000000001&source=WXShareNew&refer=header&_t=1615014960809";
        try {
            Uri uri = Uri.parse(url);  //指定网址
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);   //指定Action
            intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(intent);

        } catch (ActivityNotFoundException e) {
            ToolUtils.showToast(context, "请确保手机已经下载了今日头条");
        } catch (Exception e) {
            ToolUtils.showToast(context, "跳转失败，请加入官方群联系开发者");
            e.printStackTrace();
        }
    }

    /**
     * Follows the jumpToDouYin flow; only the URI and the install message differ.
     */
    public static void jumpToKuaiShou(Context context) {
        String url = "kwai://profile/100000001";
        try {
            Uri uri = Uri.parse(url);  //指定网址
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);   //指定Action
            intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(intent);

        } catch (ActivityNotFoundException e) {
            ToolUtils.showToast(context, "请确保手机已经下载了快手");
        } catch (Exception e) {
            ToolUtils.showToast(context, "跳转失败，请加入官方群联系开发者");
            e.printStackTrace();
        }
    }

    /**
     * Same flow but takes an Activity and returns silently, without a toast, when it is null.
     */
    public static void openWeiBo(Activity activity){
        if (activity==null)return;
        String url = "sinaweibo://userinfo?uid=1000000001";
        try {
            Uri uri = Uri.parse(url);  //指定网址
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);   //指定Action
            intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToolUtils.showToast(activity,"请确保手机已经安装了新浪微博");
        }catch (Exception e){
            ToolUtils.showToast(activity,"跳转失败，请加入官方群联系开发者");
            e.printStackTrace();
        }
    }
}
