// Stand-in for androidx.fragment's FragmentActivity (served only by Google's registry):
// a plain Activity subclass, which is all that this app's code needs of it.
package androidx.fragment.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
