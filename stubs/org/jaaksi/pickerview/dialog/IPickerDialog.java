// Stand-in for the picker library's dialog interface (org.jaaksi.pickerview.dialog.IPickerDialog):
// the type a global dialog creator returns; the app calls none of its members.
package org.jaaksi.pickerview.dialog;

public interface IPickerDialog {
}
