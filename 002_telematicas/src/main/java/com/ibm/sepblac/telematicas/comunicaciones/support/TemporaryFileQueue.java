/*
 * Keeps one shared list of file paths awaiting deletion: push adds a path, and process tries to
 * delete each one, so paths that fail stay queued for the next call. Both methods lock the same
 * object, so a push never interleaves with a processing pass.
 */
package com.ibm.sepblac.telematicas.comunicaciones.support;

import java.io.File;
import java.util.Iterator;
import java.util.Vector;

public class TemporaryFileQueue {

    private static TemporaryFileQueue temporaryFileQueue = new TemporaryFileQueue();

    private Object lockObject;
    private Vector filenameVector;

    private TemporaryFileQueue() {
        lockObject = new Object();
        filenameVector = new Vector();
    }

    public static TemporaryFileQueue getInstance() {
        return TemporaryFileQueue.temporaryFileQueue;
    }

    public void push(String _filenameString) {
        synchronized (lockObject) {
            filenameVector.add(_filenameString);
        }
    }

    public void process() {
        synchronized (lockObject) {
            Iterator _iterator = filenameVector.iterator();
            while (_iterator.hasNext()) {
                String _filenameString = (String) _iterator.next();
                File _file = new File(_filenameString);
                // Removal goes through the iterator rather than the vector, so the loop can drop
                // entries while it walks the list.
                boolean _bRemoved = _file.delete();
                if (_bRemoved)
                    _iterator.remove();
            }
        }
    }

}
