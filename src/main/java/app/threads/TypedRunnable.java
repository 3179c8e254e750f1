/*
 * Tags a Runnable with a type; TaskExecutor.execute sends TYPE_LOG tasks to its low-priority pool,
 * and run itself does nothing.
 */
package app.threads;

public class TypedRunnable implements Runnable {

    public static String TYPE_BIZ = "business";
    public static String TYPE_LOG = "log";

    private String type;

    public TypedRunnable(String type) {
        this.type = type;
    }

    public String getRunnableType() {
        return type;
    }

    @Override
    public void run() {
    }

}
