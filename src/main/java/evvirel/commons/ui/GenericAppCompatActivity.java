package evvirel.commons.ui;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the library's screens.
 */
public class GenericAppCompatActivity extends AppCompatActivity {
}
