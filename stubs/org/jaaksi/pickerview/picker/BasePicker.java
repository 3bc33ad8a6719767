// Stand-in for the picker library's base picker (org.jaaksi.pickerview.picker.BasePicker): only the
// process-wide default dialog creator that the app sets.
package org.jaaksi.pickerview.picker;

import org.jaaksi.pickerview.dialog.IGlobalDialogCreator;

public class BasePicker {
    public static IGlobalDialogCreator sDefaultDialogCreator;
}
