package g2;

/** Stand-in for the mobile-ads SDK (not rebuilt): the banner's listener. */
public abstract class b_2 {
    /** The ad failed to load. */
    public void e(l_2 error) {
    }

    /** The ad loaded. */
    public void g() {
    }
}
