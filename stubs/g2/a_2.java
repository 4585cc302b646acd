package g2;

/** Stand-in for the mobile-ads SDK (not rebuilt): an ad error, its code and message. */
public class a_2 {
    public final int code;
    public final String message;

    public a_2(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
