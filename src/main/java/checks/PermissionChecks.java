package checks;

import android.content.Context;

import androidx.core.content.ContextCompat;

public class PermissionChecks {

    public static int check(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
