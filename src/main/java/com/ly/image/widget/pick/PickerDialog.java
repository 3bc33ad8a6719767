package com.ly.image.widget.pick;

import org.jaaksi.pickerview.dialog.IPickerDialog;

/**
 * 选择器的默认弹窗（SplashActivity 设为全局默认）。IPickerDialog 没有成员，这里也没有要实现的
 */
public class PickerDialog implements IPickerDialog {
}
