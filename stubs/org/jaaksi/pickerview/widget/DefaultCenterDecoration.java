// Stand-in for the picker library's centre-line decoration (org.jaaksi.pickerview.widget.DefaultCenterDecoration):
// only the process-wide defaults that the app sets.
package org.jaaksi.pickerview.widget;

public class DefaultCenterDecoration {
    public static float sDefaultLineWidth;
    public static int sDefaultLineColor;
}
