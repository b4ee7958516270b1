package com.talviria.app.textimage.obj;

/**
 * A 字中字 or 百变 preset. 字中字: textToBig holds the big characters that the line's own text is
 * laid out into. 百变: textToBig is a pattern in which %s stands for the text, or, with
 * isEachChar, for each character.
 */
public class BigTextObj {
    public String textToBig;
    public boolean isBaiBian;
    public boolean isEachChar;

    public BigTextObj(String textToBig) {
        this.textToBig = textToBig;
    }

    public BigTextObj(String pattern, boolean isEachChar) {
        this.textToBig = pattern;
        this.isBaiBian = true;
        this.isEachChar = isEachChar;
    }
}
