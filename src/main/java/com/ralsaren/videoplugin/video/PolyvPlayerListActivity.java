/*
 * Lists videos passed as a Serializable list of string maps, showing each map's "title" in a
 * one-line platform row. Tapping a row opens the player in landscape for that map's "vid", with
 * seeking allowed, no dots and no check-in, so nothing is returned.
 */
package com.ralsaren.videoplugin.video;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.Map;

/**
 * 视频列表页："list" 中每项的 "title" 为标题，点击后播放其 "vid"
 */
public class PolyvPlayerListActivity extends ListActivity {

    private ArrayList<Map<String, String>> list;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same list backs both the adapter and the click lookup, so a row's position indexes
        // its own map.
        list = (ArrayList<Map<String, String>>) getIntent().getSerializableExtra("list");
        setListAdapter(new SimpleAdapter(this, list, android.R.layout.simple_list_item_1,
                new String[]{"title"}, new int[]{android.R.id.text1}));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        startActivity(PolyvPlayerActivity.newIntent(this, PolyvPlayerActivity.PlayMode.landScape,
                list.get(position).get("vid"), true, false, null));
    }
}
