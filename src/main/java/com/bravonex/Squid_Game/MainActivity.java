package com.bravonex.Squid_Game;

import android.app.Activity;

/**
 * The main screen, opened by the launcher and by the daily reminder.
 */
public class MainActivity extends Activity {
}
