/*
 * Home page. It lists news titles read from the bundled news.json and opens a tapped item in
 * ShowNewsActivity. It also checks the version at start and on demand, and lets the user pick a
 * gallery image; the request code decides which page receives the image's file path.
 */
package com.ly.image.view.main;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.UriUtils;
import com.ly.image.R;
import com.ly.image.utils.GetJsonDataUtil;
import com.ly.image.view.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页：线稿、老照片、检查更新、新闻列表
 */
public class MainActivity extends BaseActivity {

    /**
     * Request codes tell onActivityResult which entry started the pick.
     */
    private static final int PICK_XIANGAO = 1;
    private static final int PICK_LAOZHAOPIAN = 2;

    @BindView(R.id.news_list)
    ListView newsList;

    private JSONArray news;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        // Expects a JSON array whose objects carry title and content strings.
        news = JSON.parseArray(new GetJsonDataUtil().getJson(this, "news.json"));
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < news.size(); i++) {
            titles.add(news.getJSONObject(i).getString("title"));
        }
        // Titles are added in array order, so a list position is also the index into news.
        newsList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
    }

    @Override
    protected void initData() {
        // Passes "main" here and "mine" from the update button to the BaseActivity version check.
        checkVersion("main");
    }

    @Override
    protected void initListener() {
        newsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the whole entry again by position, because the adapter holds only titles.
                JSONObject item = news.getJSONObject(position);
                Intent intent = new Intent(MainActivity.this, ShowNewsActivity.class);
                intent.putExtra("title", item.getString("title"));
                intent.putExtra("content", item.getString("content"));
                startActivity(intent);
            }
        });
    }

    @OnClick({R.id.main_xiangao, R.id.main_laozhaopian, R.id.main_gengxin})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.main_xiangao:
                pickImage(PICK_XIANGAO);
                break;
            case R.id.main_laozhaopian:
                pickImage(PICK_LAOZHAOPIAN);
                break;
            case R.id.main_gengxin:
                checkVersion("mine");
                break;
        }
    }

    // 从相册选图
    private void pickImage(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, and results without an image URI, open nothing.
        if (resultCode != RESULT_OK || data == null || data.getData() == null)
            return;
        // PICK_LAOZHAOPIAN goes to Old2NewImageAiActivity; any other code, including PICK_XIANGAO,
        // goes to ShowImageActivity.
        Intent intent = new Intent(this, requestCode == PICK_LAOZHAOPIAN ? Old2NewImageAiActivity.class : ShowImageActivity.class);
        File file = UriUtils.uri2File(data.getData());
        // When the URI cannot be mapped to a file, the next page still starts but receives a null
        // path.
        intent.putExtra("path", file == null ? null : file.getPath());
        startActivity(intent);
    }
}
