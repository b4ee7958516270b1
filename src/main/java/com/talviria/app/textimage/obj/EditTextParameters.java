/*
 * Mutable bundle of the edit screen's text-effect state: which effects are switched on, which
 * entry of each was picked, colour lists, outline widths, the background size and the list of
 * per-line text objects. The picked-entry fields bigTextChoosePos and wordImgBgChoosePos start at
 * -1, while the other int positions start at Java's default 0.
 */
package com.talviria.app.textimage.obj;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑界面控制文字参数等的对象
 */
public class EditTextParameters {

    public String lastTextString;//之前使用的当行字符串
    public String userSetBigText;//用户自己输入的首部文字

    public int liTiDirection = 1;
    public List<Integer> litiColors = new ArrayList<>();//立体字符串的颜色数组

    public float secondBianWidth = 0.2f;
    public float thirdBianWidth = 0.2f;
    public List<Integer> miaoBianColors = new ArrayList<>();

    /**
     * Filled from the BigTextSZ singleton when the object is created, so that singleton must be
     * usable before any EditTextParameters is constructed.
     */
    public BigTextObj lastBigTextObj = BigTextSZ.getInstance().getKuaiLe();
    public int bigTextChoosePos = -1;//用户选择的是哪个首部文字

    /**
     * Two-element array read as width then height, 1080 by 1920 until a background is picked.
     */
    public int[] lastBgWH = new int[]{1080, 1920};//之前选中的 背景的宽高

    public boolean isWordImgBg;//选择了填充文字的背景图
    public int wordImgBgChoosePos = -1;// 填充文字的背景图的哪一个，-1为未选

    public boolean isThirdColor; //立体颜色外层是否可以选择 1, 颜色 2 硅胶
    public boolean isSecondColor; //立体颜色中间层是否可以选择颜色 1, 颜色 2 硅胶

    public boolean isRandom3DChoosed;//是否选择了随机3D
    public boolean isWordJianBian;//是否选择了文字渐变

    public boolean is3DColorRandom; //随机3D的颜色是否随机
    public boolean is3DoneColorRandom; //单色3D中的颜色是否随机

    public boolean isNiHongLiuLiChoosed; //是否选择了霓虹流离
    public boolean isDuoCaiLiuLiChoosed; //是否选择了多彩流离
    public boolean isTextColorRandom; //霓虹和多彩里面的颜色是否随机


    public boolean isthreeMiaoNH;
    public int threeMiaoNHPos;

    public boolean isTextureMiao; //是否选择了三层描边2
    public int textureMiaoChoosePos;//三层描边2 的哪个材质

    public int textureChoosePos;//材质选择

    public boolean isDouYinStyleChoosed;//是否选择了抖音体
    public int douYinStyleChoosePos;//选择了抖音体中哪一个材质

    public boolean isoneColor3DChoosed;//是否选择了"单色3D"
    public int oneColor3DChoosePos, oneColor3DBaseChoosePos;//选择了"单色3D"中的哪一个底色,哪一个描边颜色

    /**
     * Seeds litiColors with three Color.BLACK entries; field initializers, including oneTextList
     * declared below, run before this body whatever their position in the class.
     */
    public EditTextParameters() {
        for (int i = 0; i < 3; i++) {
            litiColors.add(Color.BLACK);
        }
    }

    public List<OneTextObj> oneTextList = new ArrayList<>();

}
