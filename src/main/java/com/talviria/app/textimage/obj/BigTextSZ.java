/*
 * Lazily built singleton holding two fixed preset lists: twelve 字中字 entries, and fourteen 百变
 * patterns. The first eight patterns wrap the whole text and the last six apply per character.
 * getInstance is synchronized, so concurrent first calls build only one instance. The lists are
 * returned directly, so a change by any caller is seen by all.
 */
package com.talviria.app.textimage.obj;

import java.util.ArrayList;
import java.util.List;

/**
 * The 字中字 and 百变 presets.
 */
public class BigTextSZ {
    private static BigTextSZ bigTextSZ;
    private final List<BigTextObj> ziZhongZiList = new ArrayList<>();
    private final List<BigTextObj> baiBianList = new ArrayList<>();

    private BigTextSZ() {
        String[] bigTexts = new String[]{"快乐", "爱", "福", "囍", "心", "赞", "好", "笑", "加油", "晚安", "生日快乐", "520"};
        for (String text : bigTexts) {
            ziZhongZiList.add(new BigTextObj(text));
        }
        String[] patterns = new String[]{"【%s】", "『%s』", "〖%s〗", "♥%s♥", "★彡%s彡★", "✿%s✿", "～%s～", "“%s”"};
        for (String pattern : patterns) {
            baiBianList.add(new BigTextObj(pattern, false));
        }
        String[] charPatterns = new String[]{"[%s]", "%s♡", "%s\u0336", "%s\u0332", "%s\u0303", "%s·"};
        for (String pattern : charPatterns) {
            baiBianList.add(new BigTextObj(pattern, true));
        }
    }

    public static synchronized BigTextSZ getInstance() {
        if (bigTextSZ == null) {
            bigTextSZ = new BigTextSZ();
        }
        return bigTextSZ;
    }

    /**
     * Index 0 is 快乐, the first entry of bigTexts; reordering that array changes this default.
     */
    public BigTextObj getKuaiLe() {
        return ziZhongZiList.get(0);
    }

    public List<BigTextObj> getZiZhongZiList() {
        return ziZhongZiList;
    }

    public List<BigTextObj> getBaiBianList() {
        return baiBianList;
    }
}
