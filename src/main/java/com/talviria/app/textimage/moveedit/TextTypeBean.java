/*
 * Serializable record of one text style: an int font type code plus flags for title, bold, italic,
 * underline, strikethrough and highlight. Every field defaults to 0 or false, and the class only
 * stores the values and reports them through getters, setters and toString.
 */
package com.talviria.app.textimage.moveedit;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime computes one from the class shape; adding,
 * removing or retyping a field makes earlier serialized instances unreadable.
 */
public class TextTypeBean implements Serializable{
    //字体类型
    private int fontType;
    //是否为标题
    private boolean isTitleType;
    //加粗
    private boolean isBold;
    //斜体
    private boolean isItalic;
    //下划线
    private boolean isUnderline;
    //删除线
    private boolean isStrikeThru;
    //文字高亮
    private boolean isHightLight;

    public int getFontType() {
        return fontType;
    }

    public void setFontType(int fontType) {
        this.fontType = fontType;
    }

    public boolean isBold() {
        return isBold;
    }

    public void setBold(boolean bold) {
        isBold = bold;
    }

    public boolean isTitleType() {
        return isTitleType;
    }

    public void setTitleType(boolean titleType) {
        isTitleType = titleType;
    }

    public boolean isItalic() {
        return isItalic;
    }

    public void setItalic(boolean italic) {
        isItalic = italic;
    }

    public boolean isUnderline() {
        return isUnderline;
    }

    public void setUnderline(boolean underline) {
        isUnderline = underline;
    }

    public boolean isStrikeThru() {
        return isStrikeThru;
    }

    public void setStrikeThru(boolean strikeThru) {
        isStrikeThru = strikeThru;
    }

    public boolean isHightLight() {
        return isHightLight;
    }

    public void setHightLight(boolean hightLight) {
        isHightLight = hightLight;
    }

    @Override
    public String toString() {
        // Lists every field for debugging; fontType is printed in single quotes although it is an
        // int, e.g. fontType='2'.
        return "TextTypeBean{" +
                "fontType='" + fontType + '\'' +
                ", isTitleType=" + isTitleType +
                ", isBold=" + isBold +
                ", isItalic=" + isItalic +
                ", isUnderline=" + isUnderline +
                ", isStrikeThru=" + isStrikeThru +
                ", isHightLight=" + isHightLight +
                '}';
    }
}
