// Stand-in for the ACProgressLite library (cc.cloudist.acplibrary): constants for ACProgressFlower.
package cc.cloudist.acplibrary;

public final class ACProgressConstant {
    public static final int DIRECT_CLOCKWISE = 100;

    private ACProgressConstant() {}
}
