// Stand-in for Material Dialogs' button ids (com.afollestad.materialdialogs.DialogAction).
package com.afollestad.materialdialogs;

public enum DialogAction {
    POSITIVE, NEGATIVE
}
