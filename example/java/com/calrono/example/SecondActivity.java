package com.calrono.example;

import android.app.Activity;

/** A second, non-launcher screen of the host app: the FAQ feedback view shows on it. */
public class SecondActivity extends Activity {
}
