package com.mivonia.consumerFrench.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.mivonia.consumerFrench.R;
import com.mivonia.consumerFrench.ui.home.HomeActivity;

/**
 * The search screen: the search field and SearchFragment's results. Its A–Z button opens the A–Z
 * list in HomeActivity, whose search icon then comes back here.
 */
public class SearchActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        findViewById(R.id.alphabet_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SearchActivity.this, HomeActivity.class);
                intent.putExtra("SearchActivity", "alphabetList");
                intent.putExtra("PopOnSearch", true);
                startActivity(intent);
            }
        });

        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.search_container, SearchFragment.newInstance(), "SearchFragment")
                    .commit();
        }
    }
}
