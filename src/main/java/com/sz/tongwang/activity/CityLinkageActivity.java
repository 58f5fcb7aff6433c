/*
 * Loads each raw city line that has a colon into a [province, city, areas] array. The user then
 * picks from one ListView reused for three levels. The first tap sets province, the second sets
 * city, and the third writes all three plus Mark into the static CityLinkage fields and finishes.
 */
package com.sz.tongwang.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.sz.tongwang.activity.base.BaseActivity;
import com.tw.torranor.CityLinkage;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.e.annotation.EOnClick;
import org.e.annotation.EViewById;
import org.e.base.E;

/**
 * 省市区联动：依次选省、市、区，结果放在 CityLinkage，调用页在 onResume 读取。
 * 数据 res/raw/city：每行一个市，"省/市:区,区,..."
 */
public class CityLinkageActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	@EOnClick
	@EViewById
	public Button bt_return;
	@EViewById
	public TextView txt;
	@EViewById
	public ListView listView1;
	private List<String[]> lines = new ArrayList<String[]>();
	private List<String> items = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	private String province, city;

	@Override
	public E getThis() {
		return this;
	}

	@Override
	public int getResId() {
		return R.layout.activity_city_linkage;
	}

	@Override
	public void beforInjectViews() {
	}

	@Override
	public void afterInjectViews(Bundle savedInstanceState) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(getResources().openRawResource(R.raw.city), "UTF-8"));
			for (String line; (line = reader.readLine()) != null;) {
				// indexOf > 0 needs a colon that is not the first character, so blank or header
				// lines are skipped.
				if (line.indexOf(':') > 0) {
					// Splitting on slash or colon turns "P/C:a,b" into ["P", "C", "a,b"]; the
					// areas are split later in show.
					lines.add(line.trim().split("[/:]"));
				}
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		adapter = new ArrayAdapter<String>(this, R.layout.city_linkage_list, items);
		listView1.setAdapter(adapter);
		listView1.setOnItemClickListener(this);
		show();
	}

	/** 列出当前一级：未选省时列省，选了省列市，选了市列区 */
	private void show() {
		items.clear();
		// Lines are scanned in file order, so each level lists names in the order they first
		// appear.
		for (String[] line : lines) {
			if (province == null) {
				add(line[0]);
			} else if (city == null) {
				if (line[0].equals(province)) add(line[1]);
			} else if (line[0].equals(province) && line[1].equals(city)) {
				for (String area : line[2].split(",")) add(area);
			}
		}
		adapter.notifyDataSetChanged();
		txt.setText(province == null ? "请选择省份" : province + (city == null ? "" : " " + city));
	}

	private void add(String item) {
		// add drops duplicates because a province repeats on every one of its city lines.
		if (!items.contains(item)) items.add(item);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped name is read before province or city change, because show then rebuilds
		// items.
		String item = items.get(position);
		if (province == null) {
			province = item;
		} else if (city == null) {
			city = item;
		} else {
			CityLinkage.province = province;
			CityLinkage.city = city;
			CityLinkage.area = item;
			CityLinkage.Mark = true;
			finish();
			return;
		}
		show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_return:
			// Leaving by the return button leaves CityLinkage untouched, with Mark not set by this
			// screen.
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			finish();
			break;
		}
	}
}
