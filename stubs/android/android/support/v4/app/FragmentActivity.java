package android.support.v4.app;

import android.app.Activity;

/**
 * Stand-in for the old support library's FragmentActivity, which no registry here serves: Glide
 * 3.7.0 names it in its API, so javac needs the class. The app hands Glide its application
 * context, never one of these.
 */
public class FragmentActivity extends Activity {
}
