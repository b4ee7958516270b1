/*
 * One piece of paged text, with a flag for indenting its first line.
 */
package com.just.wholewriter.obj;

public class PagingText {
   public boolean isFirstIndentation;
   public String text;
}
