package v4;

/** Stand-in for the push-notification SDK (not rebuilt): the result a continuation gets. */
public class b_2 {
    private final boolean success;
    private final Object data;

    b_2(boolean success, Object data) {
        this.success = success;
        this.data = data;
    }

    /** Whether the call succeeded. */
    public boolean b() {
        return success;
    }

    /** The call's data. */
    public Object a() {
        return data;
    }
}
