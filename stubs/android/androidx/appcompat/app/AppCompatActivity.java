// Stand-in for androidx.appcompat's AppCompatActivity: the app uses nothing beyond android.app.Activity.
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
