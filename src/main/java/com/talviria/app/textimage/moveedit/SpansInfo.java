/*
 * Serializable wrapper around one map of int keys to int values; Utils.loadSpans reads one
 * instance per character and switches on its keys.
 */
package com.talviria.app.textimage.moveedit;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SpansInfo implements Serializable {

    private static final long serialVersionUID = 255115598786133853L;

    private Map<Integer,Integer> spansInfoMap = new HashMap<Integer, Integer>();


    /**
     * Returns the live map, so edits made through it change this object.
     */
    public Map<Integer, Integer> getSpansInfoMap() {
        return spansInfoMap;
    }

    public void setSpansInfoMap(Map<Integer, Integer> spansInfoMap) {
        this.spansInfoMap = spansInfoMap;
    }

}
