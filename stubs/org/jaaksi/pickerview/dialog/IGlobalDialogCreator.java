// Stand-in for the picker library's global dialog factory (org.jaaksi.pickerview.dialog.IGlobalDialogCreator).
package org.jaaksi.pickerview.dialog;

import android.content.Context;

public interface IGlobalDialogCreator {
    IPickerDialog create(Context context);
}
