package g2;

/** Stand-in for the mobile-ads SDK (not rebuilt): an ad request, made by its builder a_2. */
public class e_2 {
    public static class a_2 {
        /** Builds the request. */
        public e_2 c() {
            return new e_2();
        }
    }
}
