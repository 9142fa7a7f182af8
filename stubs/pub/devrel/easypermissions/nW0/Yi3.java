// Stands in for EasyPermissions' permission checker under its obfuscated name.
package pub.devrel.easypermissions.nW0;

import android.content.Context;
import android.content.pm.PackageManager;

public class Yi3 {

    /** True when every one of the permissions is granted. */
    public boolean nW0(Context context, String... permissions) {
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
