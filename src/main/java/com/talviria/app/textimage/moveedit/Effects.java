/*
 * Holds one text's whole-text styling as plain values: colour, pixel size, font id and six boolean
 * style switches. Each setter stores its value as given, with no range check. The class is
 * Serializable, so an instance can be written out together with the text it belongs to.
 */
package com.talviria.app.textimage.moveedit;

import java.io.Serializable;

/**
 * Whole-text settings of a box editor text (versionCode 1): colour, size in pixels, font and the
 * style switches.
 */
public class Effects implements Serializable {

    /**
     * A fixed serialVersionUID keeps earlier serialized instances readable while the fields stay
     * compatible; changing it makes older data fail to deserialize.
     */
    private static final long serialVersionUID = -3106472580211458935L;

    private int textColor;
    private int textSize;
    private int fontId;
    /**
     * No constructor assigns anything, so every switch starts false and every number starts at 0
     * until a setter runs.
     */
    private boolean highLight, middleLine, bottomLine, italic, bold, titleMode;

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setFontId(int fontId) {
        this.fontId = fontId;
    }

    public boolean isHighLight() {
        return highLight;
    }

    public void setHighLight(boolean highLight) {
        this.highLight = highLight;
    }

    public boolean isMiddleLine() {
        return middleLine;
    }

    public void setMiddleLine(boolean middleLine) {
        this.middleLine = middleLine;
    }

    public boolean isBottomLine() {
        return bottomLine;
    }

    public void setBottomLine(boolean bottomLine) {
        this.bottomLine = bottomLine;
    }

    public boolean isItalic() {
        return italic;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public boolean isTitleMode() {
        return titleMode;
    }

    public void setTitleMode(boolean titleMode) {
        this.titleMode = titleMode;
    }
}
