/*
 * Stand-in for cc.cloudist.acplibrary.ACProgressConstant (ACProgressLite library, not served).
 * Only the constants the app passes to ACProgressFlower.Builder.direction(int).
 */
package cc.cloudist.acplibrary;

public final class ACProgressConstant {
    public static final int DIRECT_CLOCKWISE = 100;
    public static final int DIRECT_ANTI_CLOCKWISE = 101;

    private ACProgressConstant() {
    }
}
