package com.britedor;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's activities. Instance state is saved and restored by the framework and the
 * support library (views with ids, fragments), so nothing is added here.
 */
public class BaseActivityAutoInstanceState extends AppCompatActivity {
}
