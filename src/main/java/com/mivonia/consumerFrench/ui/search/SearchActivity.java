package com.mivonia.consumerFrench.ui.search;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shell: its screen is written by a later step.
 */
public class SearchActivity extends AppCompatActivity {
}
