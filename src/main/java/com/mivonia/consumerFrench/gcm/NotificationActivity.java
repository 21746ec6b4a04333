package com.mivonia.consumerFrench.gcm;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shell: its screen is written by a later step.
 */
public class NotificationActivity extends AppCompatActivity {
}
