/*
 * Declares an empty public class with no fields or methods.
 */
package com.talviria.app.textimage.widgt;

public class BubbleInfo {
}
