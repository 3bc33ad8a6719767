/*
 * Login page that accepts any phone number that is not blank. It records the number in the phone
 * table, saves a new random token with the time it was issued, and opens the home page.
 */
package com.ly.image.view.other;

import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.StringUtils;
import com.ly.image.R;
import com.ly.image.sqlite.PhoneDatabaseHelper;
import com.ly.image.utils.CacheHelper;
import com.ly.image.view.BaseActivity;
import com.ly.image.view.main.MainActivity;

import java.util.UUID;

/**
 * 登录页：输入手机号登录
 */
public class LoginActivity extends BaseActivity {

    @BindView(R.id.et_phone)
    EditText etPhone;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @OnClick(R.id.bt_login)
    public void onViewClicked() {
        String phone = etPhone.getText().toString().trim();
        // Input made only of spaces also counts as empty, since the text is trimmed first.
        if (StringUtils.isEmpty(phone)) {
            showToast("请输入手机号");
            return;
        }
        PhoneDatabaseHelper dbHelper = new PhoneDatabaseHelper(this);
        // Each login adds a row, even for a number entered before, and the helper is closed right
        // after.
        dbHelper.insertPhoneNumber(phone);
        dbHelper.close();
        String token = UUID.randomUUID().toString();
        CacheHelper.saveToken(token);
        CacheHelper.saveTokenTime(token, System.currentTimeMillis());
        startActivity(MainActivity.class);
        // Finishing removes the login page from the back stack.
        finish();
    }
}
