package g2;

/** Stand-in for the mobile-ads SDK (not rebuilt): the error of an ad load that failed. */
public class l_2 extends a_2 {
    public l_2(int code, String message) {
        super(code, message);
    }
}
