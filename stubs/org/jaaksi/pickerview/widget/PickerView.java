// Stand-in for the picker library's wheel view (org.jaaksi.pickerview.widget.PickerView): only the
// process-wide defaults that the app sets.
package org.jaaksi.pickerview.widget;

public class PickerView {
    public static int sDefaultVisibleItemCount;
    public static int sDefaultItemSize;
    public static boolean sDefaultIsCirculation;
    public static int sOutTextSize;
    public static int sCenterTextSize;
    public static int sCenterColor;
    public static int sOutColor;
}
