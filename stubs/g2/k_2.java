package g2;

/** Stand-in for the mobile-ads SDK (not rebuilt): the callback of a full-screen ad. */
public abstract class k_2 {
    /** The ad was dismissed. */
    public void b() {
    }

    /** The ad failed to show. */
    public void c(a_2 error) {
    }

    /** The ad was shown. */
    public void e() {
    }
}
