/*
 * Runnable whose run method has an empty body, so running it changes nothing.
 */
package io.terminus.rnamapbase;

public class LazyInit implements Runnable {

    @Override
    public void run() {
    }
}
