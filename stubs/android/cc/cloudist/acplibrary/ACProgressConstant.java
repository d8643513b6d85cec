// Stand-in for ACProgressLite (cc.cloudist.acplibrary): the constants the app passes.
package cc.cloudist.acplibrary;

public class ACProgressConstant {

    public static final int DIRECT_CLOCKWISE = 200;
}
