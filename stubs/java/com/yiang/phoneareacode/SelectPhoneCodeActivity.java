// Stand-in for the area-code picker library's list screen: regions and calling codes from libphonenumber.
package com.yiang.phoneareacode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class SelectPhoneCodeActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PhoneNumberUtil util = PhoneNumberUtil.createInstance(this);
        final List<AreaCodeModel> models = new ArrayList<>();
        for (String region : util.getSupportedRegions()) {
            models.add(new AreaCodeModel(new Locale("", region).getDisplayCountry(Locale.CHINA),
                    String.valueOf(util.getCountryCodeForRegion(region))));
        }
        final Collator collator = Collator.getInstance(Locale.CHINA);
        Collections.sort(models, (a, b) -> collator.compare(a.getName(), b.getName()));
        List<String> rows = new ArrayList<>();
        for (AreaCodeModel m : models) rows.add(m.getName() + "  +" + m.getTel());

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra("title"));
        title.setTextSize(17);
        title.setPadding(32, 32, 32, 32);
        String bg = getIntent().getStringExtra("titleBgColor");
        String fg = getIntent().getStringExtra("titleTextColor");
        if (bg != null) title.setBackgroundColor(Color.parseColor(bg));
        if (fg != null) title.setTextColor(Color.parseColor(fg));
        root.addView(title);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener((parent, view, position, id) -> {
            setResult(RESULT_OK, new Intent().putExtra("AreaCodeModel", models.get(position)));
            finish();
        });
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }
}
