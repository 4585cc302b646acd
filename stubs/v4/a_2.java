package v4;

import java.util.function.Consumer;

/** Stand-in for the push-notification SDK (not rebuilt): a continuation that hands a result on. */
public class a_2 {
    final Consumer<b_2> consumer;

    private a_2(Consumer<b_2> consumer) {
        this.consumer = consumer;
    }

    public static a_2 a(Consumer<b_2> consumer) {
        return new a_2(consumer);
    }
}
