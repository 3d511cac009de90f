/*
 * Lists countries read from a string-array resource and, on a tap, returns the chosen name and
 * dialling code to the caller with RESULT_OK. The array is parsed once in onCreate into countries,
 * which both the inline adapter and the click handler index by position.
 */
package com.pelnovel.guide.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnovel.guide.R;
import com.pelnovel.guide.bean.country.CountryModel;

import java.util.ArrayList;

/**
 * 选择国家和地区，返回 "countryName" 和 "countryNumber"（如 "+86"）
 */
public class ChooseCountryActivity extends Activity {

    ArrayList<CountryModel> countries = new ArrayList<CountryModel>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_country_activity);
        ActionBarHelper.setActionbar(this, "选择国家和地区", null, null);
        // 每项为 "国家名,区号"
        for (String item : getResources().getStringArray(R.array.country_codes)) {
            // An entry must contain a comma or parts[1] throws, and any further parts are ignored;
            // for example "Ruritania,+99" becomes name "Ruritania" and number "+99".
            String[] parts = item.split(",");
            countries.add(new CountryModel(parts[0], parts[1], parts[0]));
        }
        ListView listView = (ListView) findViewById(R.id.choose_country_list);
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return countries.size();
            }

            @Override
            public Object getItem(int position) {
                return countries.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Inflates only when no recycled row is given; both texts are then set on every
                // call, so a reused row never keeps an old country.
                if (convertView == null) {
                    convertView = LayoutInflater.from(ChooseCountryActivity.this).inflate(R.layout.choose_country_item, parent, false);
                }
                CountryModel country = countries.get(position);
                ((TextView) convertView.findViewById(R.id.choose_country_name)).setText(country.countryName);
                ((TextView) convertView.findViewById(R.id.choose_country_number)).setText(country.countryNumber);
                return convertView;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Click positions match indices in countries, since the adapter maps each position
                // to the same list.
                CountryModel country = countries.get(position);
                Intent data = new Intent();
                data.putExtra("countryName", country.countryName);
                data.putExtra("countryNumber", country.countryNumber);
                // Finishing right after setResult delivers the pick; leaving with back returns
                // RESULT_CANCELED with no data.
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
