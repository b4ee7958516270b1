package com.just.wholewriter.utils;

import android.graphics.Paint;

import com.just.wholewriter.obj.PagingText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Splits text into pages that fit a view. Layout rule (a page view draws it the same way): each
 * character takes its measured width at textSize plus spaceW; a line wraps before the character
 * that would pass width; '\n' ends a line and starts a paragraph, whose first line is indented by
 * two characters (2 * textSize); a line is textSize + spaceH high and a page holds
 * height / (textSize + spaceH) lines. A page's first line is indented when isFirstIndentation.
 */
public class TextUtils {

	/**
	 * Every page from startPos on. Map: "pages" → List of PagingText, "lastPos" → the position
	 * after the last page.
	 */
	public static Map<String, Object> getPageTextAllPage(String text, int textSize, int spaceW, int spaceH,
			int width, int height, int totalPage, int startPos) {
		return paging(text, textSize, spaceW, spaceH, width, height, Integer.MAX_VALUE, startPos);
	}

	/**
	 * At most pageCount pages from startPos on, same map as getPageTextAllPage.
	 */
	public static Map<String, Object> getPageTextBySize(String text, int textSize, int spaceW, int spaceH,
			int width, int height, int pageCount, int startPos) {
		return paging(text, textSize, spaceW, spaceH, width, height, pageCount, startPos);
	}

	private static Map<String, Object> paging(String text, int textSize, int spaceW, int spaceH,
			int width, int height, int maxPages, int startPos) {
		if (text == null) {
			text = "";
		}
		Paint paint = new Paint();
		paint.setTextSize(textSize);
		int linesPerPage = Math.max(1, height / Math.max(1, textSize + spaceH));
		List<PagingText> pages = new ArrayList<PagingText>();
		int pos = Math.max(0, Math.min(startPos, text.length()));
		boolean paragraphStart = pos == 0 || text.charAt(pos - 1) == '\n';
		while (pos < text.length() && pages.size() < maxPages) {
			PagingText page = new PagingText();
			page.isFirstIndentation = paragraphStart;
			int pageStart = pos;
			for (int line = 0; line < linesPerPage && pos < text.length(); line++) {
				pos = lineEnd(text, pos, paint, spaceW, width, paragraphStart ? 2 * textSize : 0);
				paragraphStart = text.charAt(pos - 1) == '\n';
			}
			page.text = text.substring(pageStart, pos);
			pages.add(page);
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("pages", pages);
		map.put("lastPos", pos);
		return map;
	}

	/**
	 * Where the line starting at pos ends (after its '\n' if it has one). A line holds at least one
	 * character.
	 */
	private static int lineEnd(String text, int pos, Paint paint, int spaceW, int width, float indent) {
		float x = indent;
		while (pos < text.length()) {
			char c = text.charAt(pos);
			if (c == '\n') {
				return pos + 1;
			}
			float w = paint.measureText(String.valueOf(c)) + spaceW;
			if (x + w > width && x > indent) {
				return pos;
			}
			x += w;
			pos++;
		}
		return pos;
	}
}
