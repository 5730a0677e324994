package unnamed;

import android.app.Activity;

/**
 * Stand-in for androidx ComponentActivity (not served here): a plain Activity.
 */
public class BaseActivity extends Activity {
}
