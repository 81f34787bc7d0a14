package com.ibm.sepblac.telematicas.comunicaciones.support;

/**
 * Esta clase implementa el thread que se ejecuta en la aplicación de manera constante y sirve únicamente
 * para eliminar los ficheros temporales que no se ha podido borrar en el momento de su utilización,
 * por estar asociados con algún descriptor abierto.
 */
public class FileDeleterThread implements Runnable {

    public static final int TIMER = 5000;

    private boolean bRunning;

    public FileDeleterThread() {
        bRunning = false;
    }

    public void run() {
        bRunning = true;
        // bRunning is not volatile, so the change from stop() is only seen reliably through the
        // synchronization on this.
        while (bRunning) {
            synchronized (this) {
                try {
                    // Waits up to 5000 ms between passes; notify() from stop() cuts the wait
                    // short.
                    wait(FileDeleterThread.TIMER);
                } catch (InterruptedException _interruptedException) {
                    _interruptedException.printStackTrace();
                }
            }
            // Runs one last pass even after stop().
            TemporaryFileQueue.getInstance().process();
        }
    }

    public void stop() {
        bRunning = false;
        synchronized (this) {
            this.notify();
        }
    }
}
