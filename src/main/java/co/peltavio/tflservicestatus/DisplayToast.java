/*
 * Shows short or long toasts using a context held in a static field, so each new instance replaces
 * the context every instance uses.
 */
package co.peltavio.tflservicestatus;

import android.content.Context;
import android.widget.Toast;

public class DisplayToast {

    private static Context context;

    public DisplayToast(Context c) {
        context = c;
    }

    public void LongToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public void ShortToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
