// Replacement for the boundary cast helper: hands on to androidx.webkit's boundary library.
package boundary;

import org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil;

import java.lang.reflect.InvocationHandler;

public class ProxyCaster {

    public static <T> T cast(Class<T> clazz, InvocationHandler handler) {
        return BoundaryInterfaceReflectionUtil.castToSuppLibClass(clazz, handler);
    }
}
