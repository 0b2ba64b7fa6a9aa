package app.talritra.tanglepro;

final class Threads {
    private Threads() {
    }

    /** Waits until no thread that the given class started (as an inner Thread class) still runs. */
    static void awaitThreadsOf(Class<?> owner) throws InterruptedException {
        boolean waited;
        do {
            waited = false;
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread.getClass().getEnclosingClass() == owner) {
                    thread.join();
                    waited = true;
                }
            }
        } while (waited);
    }
}
