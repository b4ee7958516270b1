/*
 * Static helpers for the editor screens: phone number checking, mapping a touch point to a camera
 * focus rectangle, screen and navigation bar metrics, restoring per-character spans from SpansInfo
 * maps onto a TextView, reading asset files, and trimming or reordering search-history lists.
 * getString and getEmoji form an encode/decode pair: the first rewrites chars outside the
 * XML-allowed ranges as {hex} groups, the second turns such groups back into chars. No state is
 * shared apart from TAG in log text, so calls can come in any order.
 */
package com.talviria.app.textimage.moveedit;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {

    public static final int TYPE_NO_COUPONS                 = 0;
    public static final int TYPE_NO_SEARCH_RESULT           = 1;
    public static final int TYPE_NO_HISTORY                 = 2;
    public static final int TYPE_NO_COURSEWARE              = 3;
    public static final int TYPE_NO_COLLECTIONS             = 4;
    public static final int TYPE_NO_NETWORK                 = 5;
    public static final int TYPE_NO_MESSAGE                 = 6;
    public static final int TYPE_NO_COURSEWARE_IN_HOMEPAGE  = 7;
    public static final int TYPE_NO_PARTNER                 = 8;
    public static final int TYPE_NO_ACCOUNT_RECORD          = 9;

    private static final String TAG = Utils.class.getSimpleName();

    /**
     * Null or empty input returns false before matching. matches needs the whole string to fit: a
     * listed three-character prefix starting with 1 followed by exactly eight digits, eleven
     * characters in all; 13812345678 passes, while a leading +86 or spaces fail.
     */
    public static boolean isMobileNO(final String phone) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        } else {
            String reg = "^((13[0-9])|(14[5,7,9])|(15[0-35-9])|(16[0-9])|(18[0-9])|(17[0,1,3,5,6,7,8]))\\d{8}$";
            return phone.matches(reg);
        }
    }

    /**
     * 获取当前时间戳，以秒为单位
     * @return
     */
    public static int getCurrentTimeSeconds() {
        // Dividing the milliseconds by 1000 truncates to whole seconds before the cast to int.
        return (int) (System.currentTimeMillis() / 1000);
    }

    public static boolean isListEmpty(List list) {
        return list == null || list.size() <= 0;
    }

    /**
     * Keeps only the text after the last '/', e.g. prefix "img_" with "a/b/c.png" gives
     * "img_c.png". split drops trailing empty strings, so "a/b/" yields "b", while a path made
     * only of slashes leaves an empty array and the index -1 throws.
     */
    public static String getResourceFileName(String prefix, String filePath) {
        String[] strArray = filePath.split("/");
        return prefix + strArray[strArray.length - 1];
    }

    //获取屏幕的宽高

    /**
     * @param context
     * @return DisplayMetrics dm = new DisplayMetrics(); dm.widthPixels;dm.heightPixels
     */
    public static DisplayMetrics getScreenWH(Context context){
        return context.getResources().getDisplayMetrics();
    }

    /**
     * 将手指在屏幕上的触摸位置转换为Camera.mFocusAreas里面用来设置focus area的位置
     * @param focusWidth 自己定义 建议使用 dm.widthPixels/2  (dm获取屏幕宽高的地方）
     * @param focusHeight 自己定义
     *
     * @param areaMultiple 自定义 焦点大小，建议使用：dm.densityDpi
     * @param x 屏幕上焦点位置左边距离
     * @param y 屏幕上焦点位置的上边距
     * @param previewleft 屏幕上preview左边距
     * @param previewRight 屏幕上preview的右边距
     * @param previewTop 屏幕上preview的上边距
     * @param previewBottom 屏幕上的preview的下边距
     * @return 转换之后的focus区域（坐标范围-1000~1000）
     */
    public static Rect calculateTapArea(int focusWidth, int focusHeight, float areaMultiple, float x, float y, int previewleft, int
            previewRight, int previewTop, int previewBottom) {
        // The area is the focus size scaled by areaMultiple; the preview is mapped so its centre
        // is 0 and its edges are -1000 and 1000, one unit being the preview width or height over
        // 2000.
        int areaWidth = (int) (focusWidth * areaMultiple);
        int areaHeight = (int) (focusHeight * areaMultiple);
        int centerX = (previewleft + previewRight) / 2;
        int centerY = (previewTop + previewBottom) / 2;

        //以preview中心为原点，把preview映射到-1000~1000的坐标系
        double unitX = ((double) previewRight - previewleft) / 2000;
        double unitY = ((double) previewBottom - previewTop) / 2000;
        // Example: a preview 0..1000 wide gives centerX 500 and unitX 0.5; with areaWidth 100 and
        // a tap at x 500, left is (500 - 50 - 500) / 0.5 = -100 and right is -100 + 100 / 0.5 =
        // 100, a box centred on 0.
        int left = clamp((int) ((x - areaWidth / 2 - centerX) / unitX), -1000, 1000);
        int top = clamp((int) ((y - areaHeight / 2 - centerY) / unitY), -1000, 1000);
        // right and bottom are built from the already clamped left and top, so a tap at x 0 gives
        // left -1000 and right -800, keeping the full width shifted inward.
        int right = clamp((int) (left + areaWidth / unitX), -1000, 1000);
        int bottom = clamp((int) (top + areaHeight / unitY), -1000, 1000);

        return new Rect(left, top, right, bottom);

    }

    /**
     * Expects min <= max; the upper bound is tested first.
     */
    public static int clamp(int x, int min, int max) {
        if (x > max) {
            return max;
        }
        if (x < min) {
            return min;
        }
        return x;
    }

    //获取textversion

    public static int getTextVersionCode(Context ctx) {
        return 0;
    }

    /**
     * 屏幕的宽度px
     *
     * @param context
     * @return
     */
    public static final int getWidthInPx(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * * 屏幕高度px
     *
     * @param context
     * @return
     */
    public static final int getHeightInPx(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }



    /**
     * True for chars outside the ranges XML 1.0 allows: controls other than tab, LF and CR, the
     * surrogate halves 0xD800 to 0xDFFF that form supplementary characters such as most emoji, and
     * 0xFFFE and 0xFFFF. A char never exceeds 0xFFFF, so the last range test never matches.
     */
    private static boolean isEmojiCharacter(char codePoint) {

        return !((codePoint == 0x0) ||

                (codePoint == 0x9) ||

                (codePoint == 0xA) ||

                (codePoint == 0xD) ||

                ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||

                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) ||

                ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF)));

    }

    /**
     * Element i of the frame's spans list describes character i of the view's text; each map key
     * picks a span type and its value is the argument (pixel size, color int or StyleSpan style).
     * Returns unchanged when the text is empty or the list is null or empty.
     */
    public static void loadSpans(EditFrameInfo frameInfo, TextView textViewTemp) {
        if (TextUtils.isEmpty(textViewTemp.getText()) || isListEmpty(frameInfo.getSpansInfoList())){
            LogUtil.e(TAG + " loadSpansInfo : editableText is null");
            return;
        }

        Map<Integer,Integer> spansInfoMap;

          // Spans go onto a copy of the current text, which keeps any spans it already carried,
          // and are applied with one setText at the end.
          SpannableString spannableString = new SpannableString(textViewTemp.getText());
        for (int i = 0;i < textViewTemp.getText().length();i++){
            // A list shorter than the text stops styling at that index; entries beyond the text
            // length are ignored.
            if (frameInfo.getSpansInfoList().size() <= i){
                LogUtil.e(TAG + " !!!!!loadSpans error : spansInfoSize <= index!!!!");
                break;
            }
            spansInfoMap = frameInfo.getSpansInfoList().get(i).getSpansInfoMap();

            for(int key : spansInfoMap.keySet()){

                // Keys other than the three constants add nothing; a null map value fails unboxing
                // with NullPointerException.
                switch (key){
                    case CustomsEditText.TEXT_SIZE: //字号
                        // Each span covers only [i, i+1); SPAN_INCLUSIVE_EXCLUSIVE lets text
                        // inserted at i take the span but not text inserted at i+1.
                        spannableString.setSpan(new AbsoluteSizeSpan(spansInfoMap.get(key)), i, i + 1,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        break;
                    case CustomsEditText.TEXT_COLOR: //文字颜色
                        spannableString.setSpan(new ForegroundColorSpan(spansInfoMap.get(key)), i, i + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        break;
                    case CustomsEditText.TEXT_STYLE: //字体样式
                        spannableString.setSpan(new StyleSpan(spansInfoMap.get(key)), i, i + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        break;
                }
            }
        }
        textViewTemp.setText(spannableString);
    }

    public static String getString(String s) {


        int emojiCount = 0;

        StringBuilder en = new StringBuilder();

        for (int index = 0; index < s.length(); ) {

            char emoji = s.charAt(index);

            if (isEmojiCharacter(emoji)) {

                emojiCount++;

                // toHexString gives lowercase digits without padding, e.g. char 0x1 becomes {1}.
                String spanStr = "{" + Integer.toHexString(emoji) + "}";

                en.append(spanStr);

            } else {

                en.append(emoji);

            }

            index++;

        }


        if (emojiCount > 0) {

            return en.toString();

        } else {

            return s;
        }

    }

    /**
     * Finds each shortest {...} group, parses its inside as hex and replaces every occurrence of
     * that group with the char, so {d83d}{de00} becomes the two halves of one emoji again.
     */
    public static String getEmoji(String strs) {

        Pattern p = Pattern.compile("\\{(.*?)\\}");
        Matcher m = p.matcher(strs);

        // The matcher keeps scanning the original input even though strs is reassigned, so earlier
        // replacements do not shift later matches.
        while (m.find()){
            String s = m.group().toString();
            s = s.substring(1, s.length() -1);

            try {
                // Non-hex or empty content throws NumberFormatException, which is printed and
                // leaves the group in place; a value over 0xFFFF is cut to its low 16 bits by the
                // char cast.
                int res = Integer.parseInt(s, 16);
                strs = strs.replace("{" +s+ "}", String.valueOf((char)res));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return strs;
    }

    /**
     * 工具类  assets目录下   字符串 json 转换
     *
     * @param context
     * @return
     */
    public static String readAssetsFile2String(Context context, String  fileUrl) {
        InputStream inputStreamText;
        InputStreamReader inputStreamReaderText;
        StringBuilder stringBuilderText = new StringBuilder();
        try {
            inputStreamText = context.getResources().getAssets().open(fileUrl);
            inputStreamReaderText = new InputStreamReader(inputStreamText);
            String line;
            BufferedReader reader = new BufferedReader(inputStreamReaderText);
            while ((line = reader.readLine()) != null) {
                stringBuilderText.append(line);
            }
            reader.close();
            inputStreamReaderText.close();
            inputStreamText.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        String textJson = stringBuilderText.toString();
        LogUtil.i(TAG + " readAssetsFile2String : json : " + textJson);
        return textJson;
    }

    /**
     * 检查设备是否有虚拟导航栏
     *
     * @param context
     * @return
     */
    public static boolean checkDeviceHasNavigationBar(Context context) {
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        // getIdentifier returns 0 when the framework has no such resource, leaving the default
        // false.
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            // SystemProperties is not public API, so it is reached by reflection. A
            // qemu.hw.mainkeys value of 1 overrides to false, 0 overrides to true, and any other
            // value or any failure keeps the resource result.
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {

        }
        return hasNavigationBar;
    }

    /**
     * 获取NavigationBar的高度
     *
     * @param context
     * @return
     */
    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        // Reports the framework dimension whether or not a bar is shown; a missing identifier
        // gives resourceId 0, and getDimensionPixelSize then throws Resources.NotFoundException.
        int resourceId = resources.getIdentifier("navigation_bar_height",
                "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        LogUtil.d(TAG + " NavigationBar height : " + height);
        return height;
    }

    /**
     * More than eight items gives a new list of the first eight; otherwise the same list instance
     * is returned, so changes to the result reach the caller's list.
     */
    public static List<String> getEightItems(List<String> searchHistoryList) {

        if (searchHistoryList.size() > 8) {
            List<String> sampleList = new ArrayList<>();
            for (int i = 0; i < 8; i++) {
                sampleList.add(searchHistoryList.get(i));
            }
            return sampleList;
        }

        return searchHistoryList;
    }

    /**
     * Finds the last index equal to autoKeyWord; when it lies past the front it is moved to index
     * 0 in the caller's list, which is returned, e.g. [a, b, c] with c becomes [c, a, b]. Returns
     * null when the word is absent and also when it is already first.
     */
    public static List<String> checkIsItemExist(List<String> searchHistories, String autoKeyWord) {
        int index = -1;
        for (int i = 0; i < searchHistories.size(); i++) {
            if (searchHistories.get(i).equals(autoKeyWord)) {
                index = i;
            }
        }

        if (index > 0) {
            searchHistories.remove(index);
            searchHistories.add(0, autoKeyWord);
            return searchHistories;
        } else {
            return null;
        }
    }

    public static boolean isHigherThanM() {
        // M is Android 6.0, API level 23.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
