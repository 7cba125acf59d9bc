/*
 * Collects a search query and passes it to SearchResultActivity under the "search" extra. It then
 * closes itself, so back returns to the screen that opened it. Both the opening and closing
 * animations are turned off.
 */
package com.rennodor.base.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.food.hottv7.R;
import com.rennodor.base.BaseActivity;

public class SearchOptionActivity extends BaseActivity {

    private EditText searchInput;
    private TextView searchButton;








    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns off the enter animation, matching the finish override.
        overridePendingTransition(0, 0);
        setContentView(R.layout.activity_searchoption);
        searchButton = findViewById(R.id.search_btn);
        searchInput = findViewById(R.id.input_edit);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // toString() never returns null, so only the exact empty text triggers the hint; a
                // query of spaces is still sent.
                if (searchInput.getText().toString() == null || searchInput.getText().toString().equals("")) {
                    Toast.makeText(SearchOptionActivity.this, getResources().getString(R.string.search_hint), Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(SearchOptionActivity.this, SearchResultActivity.class);
                    intent.putExtra("search", searchInput.getText().toString());
                    startActivity(intent);
                    // Finishing after the start keeps this screen out of the back stack behind the
                    // results.
                    finish();
                }
            }
        });
    }





}
