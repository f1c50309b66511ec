/*
 * Exposes the package-specific C2D_MESSAGE permission name as a constant.
 */
package co.peltavio.tflservicestatus;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "co.peltavio.tflservicestatus.permission.C2D_MESSAGE";
    }
}
